// Stand-in for the Unity Ads SDK, not Unity's code: serves the placements of PLACEMENTS, each ready
// 100 ms after initialize; a show starts, completes and is ready again, 100 ms apart.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    // the placements of this stand-in's dashboard
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener mListener;
    // the placement of the last show
    public static String lastShownPlacement = null;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        mListener = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        for (String p : PLACEMENTS)
            handler.postDelayed(() -> setReady(p), 100);
    }

    private static void setReady(String placementId) {
        ready.add(placementId);
        mListener.onUnityAdsReady(placementId);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * Every show finishes COMPLETED; the real SDK can also report SKIPPED or ERROR.
     */
    public static void show(Activity activity, String placementId) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!ready.remove(placementId)) {
            handler.postDelayed(() -> mListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready"), 100);
            return;
        }
        lastShownPlacement = placementId;
        handler.postDelayed(() -> mListener.onUnityAdsStart(placementId), 100);
        handler.postDelayed(() -> mListener.onUnityAdsFinish(placementId, FinishState.COMPLETED), 200);
        handler.postDelayed(() -> setReady(placementId), 300);
    }
}
