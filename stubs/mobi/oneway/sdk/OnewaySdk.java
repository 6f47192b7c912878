// Stand-in for the Oneway SDK, not Oneway's code: one video placement, ready 100 ms after init; a
// show starts, completes and is ready again, 100 ms apart.
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OnewaySdk {
    private static final String PLACEMENT = "video";
    private static boolean inited = false;
    private static boolean playable = false;
    private static OnewaySdkListener mListener;

    public static boolean isInited() {
        return inited;
    }

    public static void init(Activity activity, String publishId, OnewaySdkListener listener) {
        inited = true;
        mListener = listener;
        new Handler(Looper.getMainLooper()).postDelayed(OnewaySdk::setReady, 100);
    }

    private static void setReady() {
        playable = true;
        mListener.onAdReady(PLACEMENT);
    }

    public static boolean isPlacementAdPlayable() {
        return playable;
    }

    /**
     * Nothing is drawn and only the listener calls are posted, where the Oneway SDK plays a video
     * ad on screen.
     */
    public static void showAdVideo(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!playable) {
            handler.postDelayed(() -> mListener.onSdkError(OnewaySdkError.SHOW_ERROR, "ad is not ready"), 100);
            return;
        }
        playable = false;
        handler.postDelayed(() -> mListener.onAdStart(PLACEMENT), 100);
        handler.postDelayed(() -> mListener.onAdFinish(PLACEMENT, OnewayVideoFinishType.COMPLETED), 200);
        handler.postDelayed(OnewaySdk::setReady, 300);
    }
}
