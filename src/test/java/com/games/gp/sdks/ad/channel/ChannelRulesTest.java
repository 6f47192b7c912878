/*
 * Checks channel-level rules: cha.chg values reaching unity, the error count and no-fill that stop
 * a type until it loads, the 30 s init timeout, and channel-name parsing under a Turkish default
 * locale.
 */
package com.games.gp.sdks.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkTest;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;

import java.util.Locale;

public class ChannelRulesTest extends SdkTest {
    @Test
    public void chaChgValuesReachAChannel() throws Exception {
        CreateActivity();
        // cha.chg holds unityPlacementId; a key that is absent returns the caller's default.
        assertEquals("rewardedVideo", DataCenter.GetStringFromConfig("unityPlacementId", ""));
        assertEquals("-", DataCenter.GetStringFromConfig("noSuchKey", "-"));
        BaseChannel unity = UnityManager.getInstance();
        // Unity cannot play video until InitVideo has run, and can right after, without running
        // the looper.
        assertFalse(unity.CanPlay(PushType.Video));
        unity.InitVideo();
        assertTrue(unity.CanPlay(PushType.Video));
    }

    @Test
    public void failuresAndNoFillStopATypeUntilItLoads() throws Exception {
        Start();
        BaseChannel unity = ChannelManager.GetChannel(ChannelType.unity);
        unity.OnError(PushType.Video, "1");
        unity.OnError(PushType.Video, "2");
        // Two errors still leave video playable; the third reaches the error limit.
        assertTrue(unity.CanPlay(PushType.Video));
        unity.OnError(PushType.Video, "3");
        assertTrue(unity.IsErrorMax(PushType.Video));
        assertFalse(unity.CanPlay(PushType.Video));
        // A successful load clears the error state, so the type plays again.
        unity.OnLoaded(PushType.Video);
        assertTrue(unity.CanPlay(PushType.Video));

        // A single no-fill report stops the type.
        unity.OnNoFill(PushType.Video);
        assertFalse(unity.CanPlay(PushType.Video));
        // the position signed to unity is played by the next in the order
        assertEquals("[OnSuccess 2]", Show(-1).toString());
    }

    @Test
    public void initThatNeverAnswersTimesOutAfter30s() throws Exception {
        Start();
        // admob's banner loads only when shown, so its init does not answer
        BaseChannel admob = ChannelManager.GetChannel(ChannelType.admob);
        assertTrue(admob.GetStatus(PushType.Banner).mIsIntializing);
        // At 29.9 s the timeout has not fired; 0.2 s later, at 30.1 s, it has and the init counts
        // as not successful.
        Idle(29900);
        assertFalse(admob.GetStatus(PushType.Banner).isIntializedTimeout);
        Idle(200);
        assertTrue(admob.GetStatus(PushType.Banner).isIntializedTimeout);
        assertFalse(admob.GetStatus(PushType.Banner).isInitializedSuccess);
        // and the next channel's init starts
        assertTrue(ChannelManager.GetChannel(ChannelType.facebook).GetStatus(PushType.Banner).mIsIntializing);
    }

    @Test
    public void channelNamesParseWhateverTheDeviceLanguage() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(ChannelType.unity, ChannelType.ParesType("UNITY"));
            // An unknown name gives Null.
            assertEquals(ChannelType.Null, ChannelType.ParesType("nothing"));
        } finally {
            // The previous default is restored in finally, so later tests keep it even when an
            // assert fails.
            Locale.setDefault(locale);
        }
    }
}
