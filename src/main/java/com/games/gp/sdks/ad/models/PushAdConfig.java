/*
 * One show request: push type, the game's result callback, position, whether it came from a video,
 * and a signed channel.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

/**
 * 一次显示请求
 */
public class PushAdConfig {
    public ShowData.PushType type = ShowData.PushType.Null;
    public AdResultCallback callback;
    public int position;
    public boolean isConvertFromVideo = false;
    public ChannelType signChannel = ChannelType.Null;
}
