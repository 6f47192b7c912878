// Stand-in for Vungle's publisher SDK, not Vungle's code: an ad is playable 100 ms after init; a play
// starts, ends as a full view and is playable again, 100 ms apart.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private EventListener[] mListeners = {};
    private boolean mPlayable = false;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> setPlayable(true), 100);
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners = listeners;
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    private void setPlayable(boolean playable) {
        mPlayable = playable;
        for (EventListener l : mListeners)
            l.onAdPlayableChanged(playable);
    }

    /**
     * Nothing is shown on screen and only the listener calls are posted, unlike the Vungle SDK,
     * which plays the ad full screen.
     */
    public void playAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!mPlayable) {
            handler.postDelayed(() -> {
                for (EventListener l : mListeners)
                    l.onAdUnavailable("no ad is playable");
            }, 100);
            return;
        }
        mPlayable = false;
        handler.postDelayed(() -> {
            for (EventListener l : mListeners)
                l.onAdStart();
        }, 100);
        handler.postDelayed(() -> {
            for (EventListener l : mListeners)
                l.onAdEnd(true, false);
        }, 200);
        handler.postDelayed(() -> setPlayable(true), 300);
    }
}
