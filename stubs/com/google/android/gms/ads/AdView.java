// Stand-in for the Google Mobile Ads SDK, not Google's code: a plain coloured banner view that loads in 100 ms.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private String mAdUnitId;
    private AdSize mSize;

    public AdView(Context context) {
        super(context);
        // a plain bar that shows: green, 50dp high
        setBackgroundColor(0xFF34A853);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setAdSize(AdSize size) {
        mSize = size;
    }

    public void loadAd(AdRequest request) {
        mHandler.postDelayed(() -> mListener.onAdLoaded(), 100);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
