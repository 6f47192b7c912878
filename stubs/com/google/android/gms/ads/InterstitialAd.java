// Stand-in for the Google Mobile Ads SDK, not Google's code: loads in 100 ms, a show opens and closes 100 ms apart.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Always loads; the real SDK can call onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        mHandler.postDelayed(() -> {
            mLoaded = true;
            mListener.onAdLoaded();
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
        mHandler.postDelayed(() -> mListener.onAdOpened(), 100);
        mHandler.postDelayed(() -> mListener.onAdClosed(), 200);
    }
}
