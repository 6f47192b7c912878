/*
 * Callbacks a channel makes while playing an ad, each naming the channel and push type; completion
 * and error also pass the position.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

/**
 * 渠道播放的回馈
 */
public interface AdPlayCallback {
    void onStart(ChannelType _channel, PushType _type);

    void onCompletion(ChannelType _channel, PushType _type, int _position);

    void onError(ChannelType _channel, PushType _type, String _message, int _position);

    void onClose(ChannelType _channel, PushType _type);
}
