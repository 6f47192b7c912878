// Stand-in for the Facebook Audience Network SDK, not Facebook's code: a banner view, 50dp high, that loads in 100 ms and is then a plain coloured bar.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final AdSize mSize;
    private AdListener mListener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        // as high as the banner: 50dp
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        mPlacementId = placementId;
        mSize = size;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Always loads after 100 ms; the real SDK can call onError instead, for example with NO_FILL.
     */
    public void loadAd() {
        mHandler.postDelayed(() -> {
            // draws nothing until loaded, then a plain blue bar
            setBackgroundColor(0xFF3B5998);
            mListener.onAdLoaded(this);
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
