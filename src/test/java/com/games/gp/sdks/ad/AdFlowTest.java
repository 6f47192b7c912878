/*
 * Show flows through AdSDKApi with the real channel managers and the server's rules: VIP skipping,
 * interstitial and video success, position limits and cooldown, falling through the channel order
 * when a channel fails, the loading dialog that holds a video show, and banner show, hide, resume
 * and destroy. The number in each recorded result is the push type: 1 interstitial, 2 video, 3
 * banner.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.gp.sdks.SdkTest;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class AdFlowTest extends SdkTest {
    @Test
    public void vipSkipsEveryShowUntilSwitchedOff() throws Exception {
        CreateActivity();
        AdSDKApi.SetIsVip(true);
        // VIP answers at once, even before any rules: positions 1 and 0 report type 1, the
        // negative position reports type 2.
        assertEquals("[OnVIPSkip 1]", Show(1).toString());
        assertEquals("[OnVIPSkip 1]", Show(0).toString());
        assertEquals("[OnVIPSkip 2]", Show(-1).toString());
        Result banner = new Result();
        // The result is read without running the looper, so the VIP skip for a banner is reported
        // synchronously.
        AdSDKApi.ShowBanner(0, banner);
        assertEquals("[OnVIPSkip 3]", banner.toString());
        AdSDKApi.SetIsVip(false);
        // no rules yet: the position has none
        assertEquals("[OnFail 1]", Show(1).toString());
    }

    @Test
    public void interstitialSucceedsWhenItsAdClosesAndFailsWithoutARule() throws Exception {
        Start();
        assertEquals("[OnSuccess 1]", Show(1).toString());
        // hasViewShown is back to false once the success has been reported.
        assertFalse(BaseChannel.hasViewShown);
        // Position 99 has no server rule, and an interstitial without a rule fails, while a video
        // without one still plays (Show(-9) below).
        assertEquals("[OnFail 1]", Show(99).toString());
    }

    @Test
    public void facebookPlaysOneInterstitialAfterAnother() throws Exception {
        // With the Facebook app registered as installed, Facebook's channel can initialise; two
        // shows in a row at position 4 both succeed, so its interstitial is ready again after each
        // play.
        Install("com.facebook.katana");
        Start();
        Fail(ChannelType.admob, PushType.AD);
        // position 4 goes to the order's first playable channel, now Facebook
        assertEquals("[OnSuccess 1]", Show(4).toString());
        assertEquals("[OnSuccess 1]", Show(4).toString());
    }

    /** The network's ready ad is lost, as when its load failed; gives the listener to tell. */
    private static Object LoseLoad(Object ad) throws Exception {
        // Reads the fields by name on the ad's runtime class, so it works on any ad object that
        // declares both mLoaded and mListener.
        Field loaded = ad.getClass().getDeclaredField("mLoaded");
        loaded.setAccessible(true);
        loaded.set(ad, false);
        return Get(ad, "mListener");
    }

    @Test
    public void aShowAfterAFailedLoadLoadsAgain() throws Exception {
        Install("com.facebook.katana");
        Start();
        AdMobManager admob = AdMobManager.getInstance();
        ((AdListener) LoseLoad(Get(admob, "mInterstitialAd"))).onAdFailedToLoad(0);
        // After admob's interstitial reports a failed load, the show at position 4 still succeeds.
        assertEquals("[OnSuccess 1]", Show(4).toString());
        ((RewardedVideoAdListener) LoseLoad(Get(admob, "mVideo"))).onRewardedVideoAdFailedToLoad(0);
        // With admob's video load lost and unity, oneway and vungle failed, the video at -9 still
        // succeeds.
        for (ChannelType channel : new ChannelType[]{ChannelType.unity, ChannelType.oneway, ChannelType.vungle})
            Fail(channel, PushType.Video);
        assertEquals("[OnSuccess 2]", Show(-9).toString());
        // Runs 200 ms of looper time so tasks posted after the video's success have run before the
        // next step.
        Idle(200);

        Fail(ChannelType.admob, PushType.AD);
        InterstitialAd facebook = (InterstitialAd) Get(FacebookManager.getInstance(), "interstitialAd");
        // The AdError constructor is reached through reflection and made accessible to build the
        // error passed to onError.
        Constructor<AdError> error = AdError.class.getDeclaredConstructor(int.class, String.class);
        error.setAccessible(true);
        ((InterstitialAdListener) LoseLoad(facebook)).onError(facebook, error.newInstance(2000, "Server Error"));
        // Even with admob's interstitial failed and Facebook's load lost to error 2000, position 4
        // still succeeds.
        assertEquals("[OnSuccess 1]", Show(4).toString());
    }

    @Test
    public void videoSucceedsAfterTheRewardedViewWithOrWithoutARule() throws Exception {
        Start();
        assertEquals("[OnSuccess 2]", Show(-1).toString());
        // Unity played the video with the placement read from cha.chg, the value ChannelRulesTest
        // reads.
        assertEquals("rewardedVideo", UnityAds.lastShownPlacement);
        // Half a second of looper time gives unity's placement time to load again before the next
        // video.
        Idle(500);
        // Position -9 has no rule, yet the video still succeeds.
        assertEquals("[OnSuccess 2]", Show(-9).toString());
    }

    @Test
    public void showAppliesThePositionRules() throws Exception {
        Start();
        assertEquals("[OnSuccess 1]", Show(2).toString());
        // Position 2 allows one play; the second show answers OnLimit.
        assertEquals("[OnLimit 1]", Show(2).toString());
        // Position 1 has not played in this test, yet answers OnCD right after position 2's play,
        // so the cooldown started by that play applies to position 1 as well.
        assertEquals("[OnCD 1]", Show(1).toString());
        // Position 3's rule makes the show fail at once.
        assertEquals("[OnFail 1]", Show(3).toString());
        // signed to oneway, which has no interstitial: the order's admob plays it
        assertEquals("[OnSuccess 1]", Show(4).toString());
        // After 30 s of looper time the cooldown has run out and position 1 plays.
        Idle(30000);
        assertEquals("[OnSuccess 1]", Show(1).toString());
    }

    @Test
    public void withoutInterstitialsAConvertedPositionPlaysTheVideoAndOthersHaveNoData() throws Exception {
        Start();
        Fail(ChannelType.admob, PushType.AD);
        // gmg without ads, Facebook without its app
        SetStatic(MobiGame.class, "mAdItems", new ArrayList<>());
        // With admob's interstitial failed, gmg's ad list emptied and Facebook not installed, no
        // interstitial channel is left; position -2 still succeeds as a video.
        assertEquals("[OnSuccess 2]", Show(-2).toString());
        // Position 1 answers OnNoData rather than OnFail when no channel has an interstitial.
        assertEquals("[OnNoData 1]", Show(1).toString());
    }

    @Test
    public void videoWaitsBehindTheLoadingDialogForItsLoad() throws Exception {
        Start();
        assertEquals("[OnSuccess 2]", Show(-1).toString());
        // unity's placement loads again 100 ms after its finish
        Result result = new Result();
        // Called right after the first video, before unity's reload is due, so the show has to
        // wait.
        AdSDKApi.Show(-1, result);
        Idle(20);
        // Only 20 ms have passed, so the latest dialog is the loading dialog opened by this show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // meanwhile another channel's interstitial loads and another video channel fails
        AdSDKApi.HideLoading(ChannelType.admob, PushType.AD);
        AdController.getInstance().onError(ChannelType.oneway, PushType.Video, "3", 0);
        Idle(20);
        // An AD load from admob and a Video error from oneway leave the dialog open and no result
        // reported, so the wait ignores events for any other channel and type.
        assertTrue(dialog.isShowing());
        assertTrue(result.isEmpty());
        // Until gives unity's reload real time to arrive; the video then plays, succeeds and the
        // dialog closes.
        Until(() -> !result.isEmpty());
        assertEquals("[OnSuccess 2]", result.toString());
        assertFalse(dialog.isShowing());

        // a placement that the network never loads
        SetStatic(UnityManager.class, "placementId", "notServed");
        Result never = new Result();
        AdSDKApi.Show(-1, never);
        // 100 ms before the cancelable and auto-close times added together, nothing is reported;
        // 200 ms more passes that total by 100 ms and the show fails with type 2.
        Idle(AdSDKApi.TIME_WAITDIALOG_CANCELABLE + AdSDKApi.TIME_WAITDIALOG_AUTO_CLOSE - 100);
        assertTrue(never.isEmpty());
        Idle(200);
        assertEquals("[OnFail 2]", never.toString());
    }

    @Test
    public void bannerShowsHidesResumesAndIsDestroyed() throws Exception {
        Start();
        Result result = new Result();
        AdSDKApi.ShowBanner(0, result);
        Until(() -> !result.isEmpty());
        assertEquals("[OnSuccess 3]", result.toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is the last child added to the activity's content view, and its
        // first child is admob's AdView.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertTrue(AdSDKApi.HasBannerShow());
        AdSDKApi.HideBanner();
        // Hide, resume and destroy take effect only after a looper turn, hence Idle(10) before
        // each check.
        Idle(10);
        assertFalse(AdSDKApi.HasBannerShow());
        AdSDKApi.ResumeBanner();
        Idle(10);
        assertTrue(AdSDKApi.HasBannerShow());
        AdSDKApi.DestroyBanner();
        Idle(10);
        assertFalse(AdSDKApi.HasBannerShow());
        // Destroying the banner removes the AdView from its container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void facebookBannerShowsAgainAfterItWasDestroyed() throws Exception {
        Start();
        Fail(ChannelType.admob, PushType.Banner);
        // admob's banner init times out, then Facebook's runs
        Idle(31000);
        // Two rounds show that a banner shown after DestroyBanner succeeds again.
        for (int i = 0; i < 2; i++) {
            Result result = new Result();
            AdSDKApi.ShowBanner(0, result);
            Until(() -> !result.isEmpty());
            assertEquals("[OnSuccess 3]", result.toString());
            AdSDKApi.DestroyBanner();
            Idle(10);
        }
    }

    @Test
    public void channelsInitialiseOneAfterAnotherAndVunglePlaysLikeTheOthers() throws Exception {
        CreateActivity();
        AdSDKApi.initAd(activity);
        // Waits only for the rules, so channel init is caught while it runs.
        Until(() -> AdController.getInstance().HasData(PushType.Null));
        BaseChannel admob = ChannelManager.GetChannel(ChannelType.admob);
        BaseChannel gmg = ChannelManager.GetChannel(ChannelType.gmg);
        // admob's interstitial is still initialising while gmg's has not begun, so channels
        // initialise one at a time.
        assertTrue(admob.GetStatus(PushType.AD).mIsIntializing);
        assertTrue(gmg.NeedInitialize(PushType.AD));
        // By the time gmg's video init has finished, its interstitial init has succeeded.
        Until(() -> gmg.GetStatus(PushType.Video).mHasInited);
        assertTrue(gmg.GetStatus(PushType.AD).isInitializedSuccess);

        Fail(ChannelType.unity, PushType.Video);
        Fail(ChannelType.oneway, PushType.Video);
        // the next in the order
        assertEquals("[OnSuccess 2]", Show(-1).toString());
    }
}
