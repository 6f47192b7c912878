/*
 * Checks start-up: channel status text before and after initAd, that loading the rules waits for a
 * logged-in uid, and that SendLog reaches the server.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;

public class StartTest extends SdkTest {
    @Test
    public void initAdLogsInLoadsTheRulesAndInitialisesTheChannels() throws Exception {
        CreateActivity();
        String status = AdSDKApi.GetStatus();
        // Before initAd, GetStatus lists every channel except Null as not yet started.
        for (ChannelType channel : ChannelType.values())
            if (channel != ChannelType.Null)
                assertTrue(status, status.contains(channel.name() + " 还没有开始初始化"));

        AdSDKApi.initAd(activity);
        Until(() -> AdSDKApi.GetStatus().contains("admob 初始化成功"));
        assertFalse(GPSDK.getUid().isEmpty());
        // the Facebook app is not installed
        assertTrue(AdSDKApi.GetStatus().contains("facebook 初始化失败"));
    }

    @Test
    public void loadDataWaitsForTheUid() throws Exception {
        CreateActivity();
        Until(() -> !GPSDK.getUid().isEmpty());
        // The uid is cleared after login so initAd finds none; 6 s of looper time later the rules
        // are still absent, and only quickLogin lets them load.
        SetStatic(GPSDK.class, "mUid", "");
        AdSDKApi.initAd(activity);
        Idle(6000);
        assertFalse(AdController.getInstance().HasData(PushType.Null));

        GPSDK.quickLogin();
        Until(() -> AdController.getInstance().HasData(PushType.Null));
    }

    @Test
    public void sendLogReachesTheServer() throws Exception {
        CreateActivity();
        Until(() -> !GPSDK.getUid().isEmpty());
        AdController.getInstance().SendLog("start_test", 7, "a b");
        // The expected event joins the name, the number, the text and the uid with spaces.
        Until(() -> server.events.contains("start_test 7 a b " + GPSDK.getUid()));
    }
}
