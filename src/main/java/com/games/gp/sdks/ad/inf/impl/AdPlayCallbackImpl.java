/*
 * Passes each channel playback event unchanged to the AdController singleton, which decides the
 * outcome.
 */
package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData.PushType;

/**
 * 渠道的回馈交给AdController
 */
public class AdPlayCallbackImpl implements AdPlayCallback {
    @Override
    public void onStart(ChannelType _channel, PushType _type) {
        // getInstance() is looked up on every event rather than kept, so the event reaches
        // whichever AdController instance is current then; SdkTest replaces that instance through
        // reflection between tests.
        AdController.getInstance().onStart(_channel, _type);
    }

    @Override
    public void onCompletion(ChannelType _channel, PushType _type, int _position) {
        AdController.getInstance().onCompletion(_channel, _type, _position);
    }

    @Override
    public void onError(ChannelType _channel, PushType _type, String _message, int _position) {
        AdController.getInstance().onError(_channel, _type, _message, _position);
    }

    @Override
    public void onClose(ChannelType _channel, PushType _type) {
        AdController.getInstance().onClose(_channel, _type);
    }
}
