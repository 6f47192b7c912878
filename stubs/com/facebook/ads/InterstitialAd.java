// Stand-in for the Facebook Audience Network SDK, not Facebook's code: loads in 100 ms, a show is
// displayed and dismissed 100 ms apart.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * Never fails, unlike the real SDK, which can call onError.
     */
    public void loadAd() {
        mHandler.postDelayed(() -> {
            mLoaded = true;
            mListener.onAdLoaded(this);
        }, 100);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    // not loaded: does nothing; one show per load
    public void show() {
        if (!mLoaded)
            return;
        mLoaded = false;
        mHandler.postDelayed(() -> mListener.onInterstitialDisplayed(this), 100);
        mHandler.postDelayed(() -> mListener.onInterstitialDismissed(this), 200);
    }
}
