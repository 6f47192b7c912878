/*
 * Base class for Robolectric tests of the ad SDK. ResetProcess runs before each test, starting one
 * shared SdkServer the first time and clearing the static state of the listed classes;
 * CreateActivity then builds the game activity and new singletons, and Start adds initAd and waits
 * for rules and channel init. The other helpers advance the main looper's clock, register
 * installed packages, read and write private fields, and record game callbacks as strings so tests
 * compare whole lists.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.DefaultChannel;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiVideoPage;
import com.games.gp.sdks.ad.channel.oneway.OnewayManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.oneway.sdk.OnewaySdk;
import server.SdkServer;

/**
 * Each test starts as a fresh game process would: the statics that Robolectric keeps between tests are
 * set back, the game's activity is created and, with Start(), the SDK is initialised against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Static and outside STATEFUL, so the server started by the first test is kept for every later
     * test in the run.
     */
    protected static SdkServer server;
    protected Activity activity;

    /**
     * Classes whose static fields ResetProcess clears and whose self-typed static fields
     * CreateActivity refills; a class left out keeps its state from an earlier test.
     */
    private static final Class<?>[] STATEFUL = {AdSDKApi.class, AdController.class, BaseChannel.class,
            AdMobManager.class, FacebookManager.class, UnityManager.class, OnewayManager.class,
            MobiGameManager.class, VungleManager.class, DefaultChannel.class, MobiGame.class,
            MobiAdGamePage.class, MobiVideoPage.class, DataCenter.class, GPSDK.class, Global.class,
            SDKMainActivity.class, SDKDrawableUtil.class, UnityAds.class, OnewaySdk.class};

    @Before
    public void ResetProcess() throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
            System.setProperty("gpsdk.server.root", server.root());
        }
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                int modifiers = f.getModifiers();
                // Skips instance fields, the field of the class's own type (refilled by
                // CreateActivity) and Handler or Runnable fields, which keep their values.
                if (!Modifier.isStatic(modifiers) || f.getType() == c
                        || Handler.class.isAssignableFrom(f.getType()) || Runnable.class.isAssignableFrom(f.getType()))
                    continue;
                f.setAccessible(true);
                // Non-final fields get a type default: an empty string for String, false, 0, a new
                // ArrayList for List, and null otherwise; final collection fields cannot be
                // reassigned, so they are emptied in place instead.
                if (!Modifier.isFinal(modifiers)) {
                    f.set(null, f.getType() == String.class ? "" : f.getType() == boolean.class ? false
                            : f.getType() == int.class ? 0 : f.getType() == List.class ? new ArrayList<>() : null);
                } else if (Collection.class.isAssignableFrom(f.getType())) {
                    ((Collection<?>) f.get(null)).clear();
                }
            }
        }
    }

    /** The game's activity, then fresh singletons (FacebookManager needs the activity when it is built). */
    protected void CreateActivity() throws Exception {
        // setup() takes the activity through its create, start and resume steps before any
        // singleton is rebuilt.
        activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                // A non-final static field of the class's own type counts as its singleton and
                // gets a new instance from the no-argument constructor, made accessible even when
                // private.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    try {
                        // getDeclaredConstructor throws NoSuchMethodException without a
                        // no-argument constructor, and newInstance throws InstantiationException
                        // for an abstract class; either case sets the field to null.
                        Constructor<?> constructor = c.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        f.set(null, constructor.newInstance());
                    } catch (NoSuchMethodException | InstantiationException e) {
                        // not a singleton: the last page shown, the banner's channel
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /**
     * initAd as the game calls it, then waits until the rules are in and the interstitial and video
     * channels of the rules are initialised.
     */
    protected void Start() throws Exception {
        CreateActivity();
        AdSDKApi.initAd(activity);
        // Banner channels are not waited for, so a banner init may still be running when Start
        // returns; ChannelRulesTest checks admob's banner in exactly that state.
        Until(() -> {
            if (!AdController.getInstance().HasData(PushType.Null))
                return false;
            for (PushType type : new PushType[]{PushType.AD, PushType.Video})
                for (ChannelType channel : AdController.getInstance().GetOrder(type))
                    if (!ChannelManager.GetChannel(channel).GetStatus(type).mHasInited)
                        return false;
            return true;
        });
    }

    /**
     * Registers the package with Robolectric's shadow PackageManager, so code that queries it
     * finds the app, as com.facebook.katana does for Facebook's channel in AdFlowTest.
     */
    protected static void Install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper for that much of its clock. */
    protected static void Idle(long ms) {
        // idleFor advances the looper clock and runs every task due in that span, including
        // delayed posts such as init timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads answer and the main looper run, until the condition holds. */
    protected static void Until(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each sleeping 10 ms of real time for worker threads and advancing
        // the looper 20 ms: about 3 s of wall time and 6 s of looper clock before the final assert
        // fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void SetStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Static fields only: the target passed to set is null.
        f.set(null, value);
    }

    protected static Object Get(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Breaks a channel's type as three failures in a row would. */
    protected static void Fail(ChannelType channel, PushType type) {
        // Afterwards CanPlay for that type is false until a successful load, as ChannelRulesTest
        // shows for three OnError calls.
        ChannelManager.GetChannel(channel).GetStatus(type).loadFailTimes = 3;
    }

    /** What C# hears, one entry a call: "OnSuccess 1". */
    public static class Result extends ArrayList<String> implements AdResultCallback {
        /**
         * Each callback appends one entry, so a second callback for the same show would appear as
         * a second list element and break an equality check.
         */
        public void OnSuccess(int _type) { add("OnSuccess " + _type); }
        public void OnVIPSkip(int _type) { add("OnVIPSkip " + _type); }
        public void OnFail(int _type) { add("OnFail " + _type); }
        public void OnNoData(int _type) { add("OnNoData " + _type); }
        public void OnPlaying(int _type) { add("OnPlaying " + _type); }
        public void OnLimit(int _type) { add("OnLimit " + _type); }
        /**
         * The cooldown time is dropped, so OnCD entries compare without depending on the seconds
         * left.
         */
        public void OnCD(float _time, int _type) { add("OnCD " + _type); }
    }

    /** Show at that position as the game does, and run the looper until the answer or 2 s. */
    protected static Result Show(int position) {
        Result result = new Result();
        AdSDKApi.Show(position, result);
        // Polls every 20 ms of looper time for up to 100 rounds and stops at the first callback;
        // unlike Until it never sleeps, so an answer that needs a worker thread gets no real time
        // to arrive and the list can come back empty.
        for (int i = 0; i < 100 && result.isEmpty(); i++)
            Idle(20);
        return result;
    }
}
