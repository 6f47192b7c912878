/*
 * Drives the SDK the way a game would, under Robolectric and against the SdkServer whose root is
 * set as a system property. It builds SDKMainActivity, calls AdSDKApi.initAd and polls until rules
 * and channels are ready. It then requests a video, an interstitial and a banner, and prints the
 * status and push data. Network work runs on real background threads while SDK results are posted
 * to the main looper, so every wait is a Step that sleeps briefly and then advances the main
 * looper by 100 ms.
 */
package com.games.gp.sdks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.SdkServer;

/**
 * 示例：做Unity游戏的那部分（启动、initAd、Show…），不是测试。
 * 运行：mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // Stopped in the finally block, so the server goes down even when a call below throws.
        SdkServer server = SdkServer.start(0);
        //在用到SDK的类之前指向本机的服务器
        System.setProperty("gpsdk.server.root", server.root());
        try {
            Activity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
            AdSDKApi.initAd(activity);
            //等规则加载完、渠道初始化完
            for (int i = 0; i < 600 && !IsReady(); i++) {
                Step();
            }
            // Printed whether or not readiness was reached; the 600 steps cap the wait at 12 s of
            // real sleep plus 60 s of looper time.
            System.out.println("== GetStatus\n" + AdSDKApi.GetStatus());

            System.out.println("== ShowWithCallbackName(-1, \"VideoCallback\")");
            // Each request is followed by Run(50) so channel callbacks posted to the main looper
            // are processed before the next request.
            AdSDKApi.ShowWithCallbackName(-1, "VideoCallback");
            Run(50);
            System.out.println("== ShowWithCallbackName(1, \"AdCallback\")");
            AdSDKApi.ShowWithCallbackName(1, "AdCallback");
            Run(50);
            System.out.println("== ShowBanner(0, \"Banner\")");
            AdSDKApi.ShowBanner(0, "Banner");
            Run(50);

            System.out.println("== GetPushDataJson(false, 0)\n" + AdSDKApi.GetPushDataJson(false, 0));
            Run(10);
            System.out.println("== GetStatus\n" + AdSDKApi.GetStatus());
        } finally {
            server.stop();
        }
    }

    //规则已加载，插屏和视频顺序里的渠道都已初始化完（横幅在ShowBanner时才加载）
    private static boolean IsReady() {
        // HasData(Null) turns true only once the SetData task posted by loadNetData has run on the
        // main looper.
        if (!AdController.getInstance().HasData(PushType.Null))
            return false;
        for (PushType type : new PushType[]{PushType.AD, PushType.Video}) {
            // An empty order list for a type passes this check without any channel.
            for (ChannelType channel : AdController.getInstance().GetOrder(type)) {
                if (!ChannelManager.GetChannel(channel).GetStatus(type).mHasInited)
                    return false;
            }
        }
        return true;
    }

    private static void Run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Step();
        }
    }

    //等子线程一会儿，再让主线程走100毫秒
    private static void Step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
