// Stand-in for the Facebook Audience Network SDK, not Facebook's code: a plain coloured banner view that loads in 100 ms.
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
        // a plain bar that shows: blue, 50dp high
        setBackgroundColor(0xFF3B5998);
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

    public void loadAd() {
        mHandler.postDelayed(() -> mListener.onAdLoaded(this), 100);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
