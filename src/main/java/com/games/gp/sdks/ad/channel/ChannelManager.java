/*
 * Maps a ChannelType to its channel object and starts channel initialization one channel per call.
 * It walks the server order for interstitials, then videos, then banners.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.ShowData.PushType;

public class ChannelManager {
    public static BaseChannel GetChannel(ChannelType _type) {
        return _type.Manager();
    }

    /**
     * 按服务器的顺序初始化下一个渠道，一种类型完成后接着下一种：插屏、视频、横幅
     */
    public static void InitNext(PushType _type) {
        // Suppose AD has the order [A, B] and A needs no init: B.InitAd runs and the call returns.
        // A later InitNext(AD) then moves on to the first Video channel that still needs init.
        for (PushType type = _type; type != PushType.Null; type = NextType(type)) {
            for (ChannelType channelType : AdController.getInstance().GetOrder(type)) {
                BaseChannel channel = GetChannel(channelType);
                if (channel.NeedInitialize(type)) {
                    switch (type) {
                        case AD:
                            channel.InitAd();
                            break;
                        case Video:
                            channel.InitVideo();
                            break;
                        case Banner:
                            channel.InitBanner();
                            break;
                    }
                    // Only one channel is initialized per call; the next one waits for another
                    // InitNext call.
                    return;
                }
            }
        }
    }

    /**
     * Null ends the walk, so starting at Banner checks banners only.
     */
    private static PushType NextType(PushType _type) {
        switch (_type) {
            case AD:
                return PushType.Video;
            case Video:
                return PushType.Banner;
            default:
                return PushType.Null;
        }
    }
}
