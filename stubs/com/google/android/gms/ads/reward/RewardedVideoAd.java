// Stand-in for the Google Mobile Ads SDK, not Google's code: loads in 100 ms; a show opens, starts,
// rewards and closes, 100 ms apart.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Ignores both arguments and never calls onRewardedVideoAdFailedToLoad, unlike the real SDK.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mHandler.postDelayed(() -> {
            mLoaded = true;
            mListener.onRewardedVideoAdLoaded();
        }, 100);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    // not loaded: does nothing; one show per load
    public void show() {
        if (!mLoaded)
            return;
        mLoaded = false;
        mHandler.postDelayed(() -> mListener.onRewardedVideoAdOpened(), 100);
        mHandler.postDelayed(() -> mListener.onRewardedVideoStarted(), 200);
        mHandler.postDelayed(() -> mListener.onRewarded(new RewardItem("reward", 1)), 300);
        mHandler.postDelayed(() -> mListener.onRewardedVideoAdClosed(), 400);
    }
}
