// Stand-in for the Google Mobile Ads SDK, not Google's code: a banner view, 50dp high, that loads in 100 ms and is then a plain coloured bar.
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
        // as high as the banner: 50dp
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

    /**
     * Ignores the request and always loads; the real SDK can call onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        mHandler.postDelayed(() -> {
            // draws nothing until loaded, then a plain green bar
            setBackgroundColor(0xFF34A853);
            mListener.onAdLoaded();
        }, 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
