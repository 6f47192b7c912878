/*
 * Tracks one ad network channel's state for each ad type (AD, Video, Banner): whether it is
 * initializing, whether it has initialized, whether a show is waiting and how many loads have
 * failed. Subclass code starts work through the Init and Show methods, then reports network events
 * through the protected On* methods. Those methods update the status, cancel pending timeouts and
 * pass results on to the AdPlayCallback and to AdController logging. Timeouts and banner
 * visibility changes are posted to a main-looper Handler, so their effects run on the UI thread.
 * The banner container and the current banner owner are static, so all channels share one banner
 * slot.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.HashMap;

public abstract class BaseChannel
{
    public abstract ChannelType GetChannel();

    public abstract boolean HasAdType(ShowData.PushType _type);

    public abstract boolean CanPlay(ShowData.PushType _type);

    /**
     * Static, so it is shared by all channels; ShowBanner uses it to keep a single banner owner at
     * a time.
     */
    public static BaseChannel mCurrentBannerChannel = null;

    private static ChannelType curLoadingForChannel = ChannelType.Null;

    /**
     * Status for one ad type, created lazily by GetStatus. mHasInited is set by OnInitlized and
     * never cleared here, so each type finishes initialization at most once per channel.
     */
    public class ChannelStatus
    {
        public boolean isWaitForShow = false;
        /**
         * Compared with MAX_FAIL_TIME_ALLOW by IsErrorMax; OnLoaded resets it to 0 and OnNoFill
         * sets it to 100.
         */
        public int loadFailTimes = 0;
        public boolean isInitializedSuccess = false;
        public boolean isIntializedTimeout = false;
        public boolean mHasInited = false;
        public boolean mIsIntializing = false;
    }


    private HashMap<ShowData.PushType, ChannelStatus> mStatusMap = new HashMap<>();
    private AdPlayCallback mCallback;
    protected int mPosition;
    private Handler mHandler = null;

    /**
     * Single banner container shared by every channel, attached to the activity content on first
     * use.
     */
    private static RelativeLayout layout = null;
    /**
     * Set by OnStart and cleared by OnClose, whichever channel triggers them.
     */
    public static boolean hasViewShown = false;

    private boolean isBannerLoaded = false;

    /**
     * Creates a full-screen RelativeLayout over the activity from AdSDKApi.GetContext on the first
     * call and attaches it with addContentView; later calls reuse it. Every call makes it visible
     * again, undoing HideBanner or DestroyBanner.
     */
    protected static RelativeLayout GetBannerContainer() {
        if (layout == null) {
            Activity act = AdSDKApi.GetContext();
            layout = new RelativeLayout(act);
            ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            act.addContentView(layout, rootParam);
        }
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    protected static final int MAX_FAIL_TIME_ALLOW = 3;//当最大次数时，不再加载

    /**
     * Message codes handled in GetHandler; the three init timeouts carry their PushType value in
     * arg1.
     */
    private static final int MSG_INTI_VIDEO_TIME_OUT = 1;
    private static final int MSG_HIDE_BANNER = 2;
    private static final int MSG_SHOW_BANNER = 3;
    private static final int MSG_DESTROY_BANNER = 4;
    private static final int MSG_AD_LOAD_TIMEOUT = 5;
    private static final int MSG_VIDEO_LOAD_TIMEOUT = 6;
    private static final int MSG_INTI_AD_TIME_OUT = 8;
    private static final int MSG_INTI_BANNER_TIME_OUT = 9;


    public void SetCallback(AdPlayCallback callback) {
        mCallback = callback;
    }

    //region Init
    public boolean NeedInitialize(ShowData.PushType _type) {
        ChannelStatus status = GetStatus(_type);
        // True only when no init is in progress and none has finished, whether that init
        // succeeded, failed or timed out.
        return !status.mIsIntializing && !status.mHasInited;
    }

    /**
     * Marks Video as initializing and arms a 30 second timeout; unless OnInitlized cancels it
     * first, the handler flags the type as timed out and closes the init as failed.
     */
    public void InitVideo() {
        ChannelStatus status = GetStatus(ShowData.PushType.Video);
        status.mIsIntializing = true;
        Message msg = new Message();
        msg.what = MSG_INTI_VIDEO_TIME_OUT;
        msg.arg1 = ShowData.PushType.Video.value;
        GetHandler().sendMessageDelayed(msg, 30000L);
        Logger.d(this.GetChannel().GetName() + " InitVideo");
    }
    //endregion

    public void InitAd() {
        Logger.d(this.GetChannel().GetName() + " InitAd");
        // Same pattern as InitVideo for the AD type: flag initializing, then a 30 s timeout that
        // OnInitlized removes.
        GetStatus(ShowData.PushType.AD).mIsIntializing = true;
        Message msg = new Message();
        msg.what = MSG_INTI_AD_TIME_OUT;
        msg.arg1 = ShowData.PushType.AD.value;
        GetHandler().sendMessageDelayed(msg, 30000L);
    }

    /**
     * Same 30 s init-timeout pattern for Banner.
     */
    public void InitBanner() {
        Logger.d(this.GetChannel().GetName() + " InitBanner");
        GetStatus(ShowData.PushType.Banner).mIsIntializing = true;
        Message msg = new Message();
        msg.what = MSG_INTI_BANNER_TIME_OUT;
        msg.arg1 = ShowData.PushType.Banner.value;
        GetHandler().sendMessageDelayed(msg, 30000L);

    }

    //region Show
    public void ShowAd(int position) {
        // The saved position is what later callbacks and logs report; the base only starts
        // initialization when this type has not begun it.
        mPosition = position;
        Logger.d(this.GetChannel().GetName() + " ShowAd-" + position);
        if (NeedInitialize(ShowData.PushType.AD)) {
            InitAd();
        }
    }

    public void ShowVideo(int position) {
        // Only the video path records this channel as the one currently loading.
        curLoadingForChannel = this.GetChannel();
        mPosition = position;
        Logger.d(this.GetChannel().GetName() + " ShowVideo-" + position);
        if (NeedInitialize(ShowData.PushType.Video)) {
            InitVideo();
        }
    }

    /**
     * If this channel already owns the banner, it is simply made visible again. Otherwise the
     * previous owner's banner is destroyed and this channel becomes the owner.
     */
    public void ShowBanner(int position) {
        mPosition = position;
        Logger.d(this.GetChannel().GetName() + " ShowBanner-" + position);

        if(mCurrentBannerChannel!=null)
        {
            if(mCurrentBannerChannel == this) {
                ResumeBanner();
                return;
            }
            mCurrentBannerChannel.DestroyBanner();
        }

        mCurrentBannerChannel = this;
    }

    //endregion


    public void HideBanner() {
        GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
    }

    /**
     * The layout is cleared later on the main thread, but ownership is released at once, so a
     * ShowBanner right after finds no current owner.
     */
    public void DestroyBanner() {
        GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
        mCurrentBannerChannel = null;
    }

    public void OnDestroyBanner(){
        isBannerLoaded = false;
    }

    public void ResumeBanner() {
        GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
    }

    /**
     * Requires both a banner loaded by this channel and the shared container visible; HideBanner
     * makes this false without unloading.
     */
    public boolean HasBannerShow() {
        return isBannerLoaded && layout!=null && layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Never returns null: a missing type gets a new status that is stored, so later calls for the
     * same type return that same object.
     */
    public ChannelStatus GetStatus(ShowData.PushType _type) {
        ChannelStatus status;
        if (mStatusMap.containsKey(_type)) {
            status = mStatusMap.get(_type);
        } else {
            status = new ChannelStatus();
            mStatusMap.put(_type, status);
        }
        return status;
    }

    //region 广告回馈，子类需要覆盖，调用
    protected void OnInitlized(ShowData.PushType _type, boolean _isSuccess) {
        // Only the first call per type has effect. It records success or failure, clears the
        // initializing flag, cancels that type's init timeout and lets ChannelManager.InitNext
        // move on. Later calls from the load, error or timeout paths are ignored.
        ChannelStatus status = GetStatus(_type);
        Logger.d("[InitAd]" + GetChannel().GetName() + " > " + _type.name() + " 初始化 " + (_isSuccess ? "成功" : "失败"));
        if (!status.mHasInited) {
            status.mHasInited = true;
            status.mIsIntializing = false;
            status.isInitializedSuccess = _isSuccess;
            switch (_type) {
                case AD:
                    GetHandler().removeMessages(MSG_INTI_AD_TIME_OUT);
                    break;
                case Banner:
                    GetHandler().removeMessages(MSG_INTI_BANNER_TIME_OUT);
                    break;
                case Video:
                    GetHandler().removeMessages(MSG_INTI_VIDEO_TIME_OUT);
                    break;
            }
            ChannelManager.InitNext(_type);
        }
    }

    /**
     * Each error counts toward IsErrorMax, notifies the callback, logs, clears any pending show,
     * and closes a still-open init as failed.
     */
    protected void OnError(ShowData.PushType _type, String message) {
        GetStatus(_type).loadFailTimes++;

        if (mCallback != null)
            mCallback.onError(GetChannel(), _type, message, mPosition);
        AdController.getInstance().SendLog(GetChannel(), mPosition, GetChannel().GetName() + "_" + _type.name() + "_" + message);
        StopWait(_type);
        OnInitlized(_type, false);
    }

    protected void OnCompletion(ShowData.PushType type) {
        if (mCallback != null)
            mCallback.onCompletion(GetChannel(), type, mPosition);
        AdController.getInstance().SendLog(GetChannel(), mPosition, "1");
        StopWait(type);
    }


    /**
     * A skipped video reaches the callback as an error with message "skip", not as a completion,
     * and leaves loadFailTimes unchanged.
     */
    protected void OnSkip() {
        if (mCallback != null)
            mCallback.onError(GetChannel(), ShowData.PushType.Video, "skip", mPosition);
        AdController.getInstance().SendLog(GetChannel(), mPosition, GetChannel().GetName() + "_Video_skip");
        StopWait(ShowData.PushType.Video);
    }

    /**
     * Once an ad starts showing, its pending load-timeout message is removed, so it no longer
     * turns into an error.
     */
    protected void OnStart(ShowData.PushType type) {
        hasViewShown = true;
        if (mCallback != null)
            mCallback.onStart(GetChannel(), type);
        switch (type) {
            case AD:
                GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
                break;
            case Video:
                GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
                break;
        }
        StopWait(type);
    }

    /**
     * A successful load also counts as a successful init and resets the fail counter. If a show
     * was requested while loading (WaitFor), ShowAd or ShowVideo is called again with the saved
     * position; the wait flag is read before that call and cleared after it.
     */
    protected void OnLoaded(ShowData.PushType _type) {
        if(_type == ShowData.PushType.Banner) isBannerLoaded = true;

        AdSDKApi.HideLoading(GetChannel(), _type);
        GetStatus(_type).loadFailTimes = 0;
        OnInitlized(_type, true);
        boolean isWaitForType = IsWait(_type);
        switch (_type) {
            case AD:
                GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
                if(isWaitForType)
                    ShowAd(mPosition);
                break;
            case Video:
                GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
                //加载完视频后才能播放视频
                if(isWaitForType)
                    ShowVideo(mPosition);
                break;
            case Banner:
                break;
        }
        StopWait(_type);
    }

    protected void OnNoFill(ShowData.PushType _type) {
        // 100 is far above MAX_FAIL_TIME_ALLOW (3), so IsErrorMax is true right after a no-fill
        // and stays so until a load succeeds.
        GetStatus(_type).loadFailTimes = 100;
        StopWait(_type);
        OnInitlized(_type, false);
    }
    //endregion

    //region 加载完成后立即播放的机制，用于标记是否有行为等待显示一旦广告加载成功
    protected void WaitFor(ShowData.PushType _type) {
        // Marks a pending show so OnLoaded can replay it; every result method except OnClose
        // clears the flag.
        GetStatus(_type).isWaitForShow = true;
    }

    private boolean IsWait(ShowData.PushType _type) {
        return GetStatus(_type).isWaitForShow;
    }

    private void StopWait(ShowData.PushType _type) {
        GetStatus(_type).isWaitForShow = false;
    }
    //endregion

    public boolean IsErrorMax(ShowData.PushType _type) {
        // With the limit of 3, two errors leave this false and a third makes it true.
        return GetStatus(_type).loadFailTimes >= MAX_FAIL_TIME_ALLOW;
    }

    protected void OnClose(ShowData.PushType _type) {
        hasViewShown = false;
        if (mCallback != null)
            mCallback.onClose(GetChannel(), _type);
    }

    /**
     * Only AD and Video have a load timeout; other types are ignored. The message becomes OnError
     * with "load-time-out" on the main thread.
     */
    public void TimeOut(ShowData.PushType _type) {
        switch (_type) {
            case AD:
                GetHandler().sendEmptyMessage(MSG_AD_LOAD_TIMEOUT);
                break;
            case Video:
                GetHandler().sendEmptyMessage(MSG_VIDEO_LOAD_TIMEOUT);
                break;
        }
    }

    /**
     * Creates the handler once per channel, bound to the main looper, so view changes and timeout
     * handling run on the UI thread whichever thread posted them.
     */
    private Handler GetHandler() {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_INTI_VIDEO_TIME_OUT:
                            // arg1 holds the PushType value that InitVideo stored; OnInitlized
                            // does nothing here if the init has already finished.
                            ShowData.PushType video_type = ShowData.PushType.Parse(msg.arg1);
                            GetStatus(video_type).isIntializedTimeout = true;
                            Logger.d("[InitAd]" + GetChannel().GetName() + " > " + video_type.name() + " 初始化超时");
                            OnInitlized(video_type, false);
                            AdController.getInstance().SendLog(GetChannel(), mPosition, video_type.name() + " Init Timeout(30s)");
                            break;
                        case MSG_INTI_AD_TIME_OUT:
                            ShowData.PushType ad_type = ShowData.PushType.Parse(msg.arg1);
                            GetStatus(ad_type).isIntializedTimeout = true;
                            Logger.d("[InitAd]" + GetChannel().GetName() + " > " + ad_type.name() + " 初始化超时");
                            OnInitlized(ad_type, false);
                            AdController.getInstance().SendLog(GetChannel(), mPosition, ad_type.name() + " Init Timeout(30s)");
                            break;
                        case MSG_INTI_BANNER_TIME_OUT:
                            ShowData.PushType banner_type = ShowData.PushType.Parse(msg.arg1);
                            GetStatus(banner_type).isIntializedTimeout = true;
                            Logger.d("[InitAd]" + GetChannel().GetName() + " > " + banner_type.name() + " 初始化超时");
                            OnInitlized(banner_type, false);
                            AdController.getInstance().SendLog(GetChannel(), mPosition, banner_type.name() + " Init Timeout(30s)");
                            break;
                        case MSG_HIDE_BANNER:
                            if (layout != null) {
                                layout.setVisibility(View.GONE);
                            }
                            break;
                        case MSG_SHOW_BANNER:
                            if (layout != null) {
                                layout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MSG_DESTROY_BANNER:
                            // Views are removed and the container is hidden but kept, so
                            // GetBannerContainer can reuse it.
                            if (layout != null){
                                layout.removeAllViews();
                                layout.setVisibility(View.GONE);
                            }
                            OnDestroyBanner();
                            break;
                        case MSG_AD_LOAD_TIMEOUT:
                            BaseChannel.this.OnError(ShowData.PushType.AD, "load-time-out");
                            BaseChannel.this.StopWait(ShowData.PushType.AD);
                            break;
                        case MSG_VIDEO_LOAD_TIMEOUT:
                            BaseChannel.this.OnError(ShowData.PushType.Video, "load-time-out");
                            BaseChannel.this.StopWait(ShowData.PushType.Video);
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        return mHandler;
    }

}
