/*
 * Channel object for ChannelType.Null that offers no ad type and can never play, so FindChannel
 * never selects it.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.models.ShowData;

/**
 * ChannelType.Null 的渠道，没有任何广告
 */
public class DefaultChannel extends BaseChannel {
    private static DefaultChannel mInstance = new DefaultChannel();

    public static DefaultChannel GetInstance() {
        return mInstance;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean HasAdType(ShowData.PushType _type) {
        return false;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        return false;
    }
}
