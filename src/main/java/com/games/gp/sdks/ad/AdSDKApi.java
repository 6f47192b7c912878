/*
 * Static entry point through which game code, including Unity via named callback objects, sets up
 * ad channels, shows interstitial, video and banner ads, and serves in-house game promotions.
 * initAd posts run_Init to a main-looper Handler; run_Init gives every channel one shared play
 * callback and starts LoadData when the controller has no data. Show checks the VIP flag and the
 * server item for the position (play cap, cooldown, per-mille rate, preferred channel), then posts
 * a PushAdConfig to AdController. Channels call ShowLoading and HideLoading, which drive one
 * loading dialog through handler messages and the shared mCurLoadingChannel and mCurLoadPushType
 * fields.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.inf.impl.AdPlayCallbackImpl;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {
    /**
     * Message codes for GetHandler. A load runs SHOW_LOADING, then SET_CAN_CLOSE, TIME_OUT and
     * HIDE_LOADING unless HideLoading ends it early; LOAD_DATA retries LoadData.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_HIDE_LOADING = 2;
    private static final int MSG_SET_CAN_CLOSE = 3;
    private static final int MSG_LOAD_DATA = 4;
    private static final int MSG_TIME_OUT = 5;

    /**
     * Milliseconds. The close button appears 20000 ms after SHOW_LOADING and the timeout fires
     * 10000 ms after that, so an unanswered load times out about 30 s after ShowLoading.
     */
    public static final int TIME_WAITDIALOG_AUTO_CLOSE = 10000;
    public static final int TIME_WAITDIALOG_CANCELABLE = TIME_WAITDIALOG_AUTO_CLOSE * 2;

    private static Activity mContext = null;

    /**
     * Falls back to SDKMainActivity.mainAct until initAd stores an activity. The loading dialogs
     * read mContext directly, so initAd must run before any ShowLoading.
     */
    public static Activity GetContext() {
        return mContext == null ? SDKMainActivity.mainAct : mContext;
    }

    /**
     * Only the first call has effect; later calls, even with another activity, are ignored.
     * run_Init is posted rather than run, so channel setup happens on the main looper after this
     * call returns.
     */
    public static void initAd(Activity context) {
        if (!isInitialized) {
            isInitialized = true;
            Logger.i("initAd");
            mContext = context;

            labLoading = Res.getString(context, "loading");
            labClose = Res.getString(context, "lab_Close");

            //初始化渠道
            GetHandler().postDelayed(run_Init, 1);
        }
    }

    /**
     * Empty string means the uid is not known yet; getUid fills it on demand.
     */
    private static String uid = "";
    private static String labLoading = "";
    private static String labClose = "";

    /**
     * Asks GPSDK again on each call while the cached value is empty; once it gets a non-empty uid,
     * it keeps and returns that value.
     */
    private static String getUid() {
        if (!"".equals(uid)) {
            return uid;
        } else {
            uid = GPSDK.getUid();
            Logger.e("uid = " + uid);
            return uid;
        }
    }

    /**
     * All channels except ChannelType.Null share one AdPlayCallbackImpl instance. A load is queued
     * only when AdController reports no data for PushType.Null.
     */
    private static Runnable run_Init = new Runnable() {
        @Override
        public void run() {
            //初始化所有渠道的回调
            AdPlayCallbackImpl callbackImpl = new AdPlayCallbackImpl();
            ChannelType[] types = ChannelType.values();
            for (int i = 0; i < types.length; i++) {
                ChannelType channelType = types[i];
                if (channelType != ChannelType.Null) {
                    ChannelManager.GetChannel(channelType).SetCallback(callbackImpl);
                }
            }

            //没有数据时走服务器接口加载
            if(!AdController.getInstance().HasData(PushType.Null)) {
                GetHandler().sendEmptyMessage(MSG_LOAD_DATA);
            }
        }
    };


    /**
     * The single loading dialog; the SHOW_LOADING and SET_CAN_CLOSE cases create it, and
     * HIDE_LOADING or the close button clears it.
     */
    private static ProgressDialog mDialog = null;

    /**
     * Created lazily by GetHandler; always read through that method.
     */
    private static Handler mHander = null;

    private static boolean isInitialized = false;

    /**
     * In-house promotion list. It is replaced only by a non-empty list, so a null or empty update
     * keeps the old entries.
     */
    private static List<GameShowData> innerPushDatas = new ArrayList<>();

    /**
     * Id of the promotion last returned by a single-item GetPushData call, used to rotate through
     * entries; it starts at 0.
     */
    private static int curPushDataId = 0;

    /**
     * 设置内部推广数据
     *
     * @param data
     */
    public static void SetInnerPushDatas(List<GameShowData> data) {
        // The entries are copied into the internal list, so later changes to the caller's list do
        // not change it.
        if (data != null && data.size() != 0) {
            innerPushDatas.clear();
            innerPushDatas.addAll(data);
        }
    }

    /**
     * 获取当前内部推广数据
     *
     * @param _isForOne    是否只请求一个推广数据
     * @param _position    内部推广发生的场景
     * @return
     */
    public static List<GameShowData> GetPushData(boolean _isForOne, int _position) {
        // Returns null when no promotions are stored or none pass the filter. The request log is
        // sent only when the list is not empty.
        List<GameShowData> results = null;
        if (innerPushDatas != null && innerPushDatas.size() != 0) {
            AdController.getInstance().SendLog("gp_promote_request", _position, "");

            results = new ArrayList<>();

            GameShowData temp;
            for (int i = 0; i < innerPushDatas.size(); i++) {
                temp = innerPushDatas.get(i);
                //过滤图标未准备好或已经安装的
                if (temp.IsLogoReady && !Tools.isInstall(GetContext(), temp.packageName)) {
                    results.add(temp);
                }
            }
            if (results.size() == 0) {
                results = null;
            } else {
                //如果需要只显示一个数据
                //找到下一个数据
                if (_isForOne) {
                    // Single-item mode returns the entry after the one whose id equals
                    // curPushDataId, wrapping to the first. Example: kept ids [3, 5, 8] with
                    // current 5 give 8; the next call finds nothing after 8 and gives 3. An id not
                    // in the list, such as the initial 0, gives the first entry.
                    temp = null;
                    boolean foundCurrent = false;
                    List<GameShowData> tempDatas = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        GameShowData data = results.get(i);
                        if (foundCurrent) {
                            temp = data;
                            break;
                        }
                        if (data.id == curPushDataId) {
                            foundCurrent = true;
                        }
                    }
                    //如果没有下一个，则返回第一个
                    if (temp == null && results.size() > 0) {
                        temp = results.get(0);
                    }
                    //保存显示的id
                    if (temp != null) {
                        curPushDataId = temp.id;
                    }

                    // temp is never null here, because results had at least one entry in this
                    // branch.
                    tempDatas.add(temp);
                    results = tempDatas;
                }
            }
        }

        return results;
    }

    /**
     * 对外的导出方法
     *
     * @param _isForOne 是否只请求一个推广数据
     * @param _position 内部推广发生的场景
     * @return
     */
    public static String GetPushDataJson(boolean _isForOne, int _position) {
        // A null result becomes an empty JSON array, "[]", so the caller always gets a valid array
        // string.
        List<GameShowData> results = GetPushData(_isForOne, _position);
        JSONArray array = new JSONArray();

        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                array.put(results.get(i).toJson());
            }
        }
        return array.toString();
    }

    /**
     * 内部推广数据显示
     * @param _position
     * @param value
     */
    public static void SendGamePromotionLog(int _position, String value) {
        AdController.getInstance().SendLog("gp_promote_show", _position, value);
    }

    /**
     * 内部推广点击
     *
     * @param id
     */
    public static void CallPushEvent(int id, int _position) {
        // The id is looked up in the full stored list, not the filtered one; an unknown id does
        // nothing. Only the first match is used.
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData temp = innerPushDatas.get(i);
            if (temp.id == id) {
                if (temp.downloadUrl.startsWith("http")) {
                    Tools.callWebBrowser(Global.gameContext, temp.downloadUrl);
                    AdController.getInstance().SendLog("gp_promote_click", _position, "web");
                } else {
                    Uri uri = Uri.parse("market://details?id=" + temp.downloadUrl);
                    Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                    AdController.getInstance().SendLog("gp_promote_click", _position, "gp");
                }

                break;
            }
        }
    }

    /**
     * 加载数据
     */
    public static void LoadData() {
        // With no uid yet, the load retries every 5 s through MSG_LOAD_DATA until a uid appears.
        if ("".equals(getUid())) {
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_DATA, 5 * 1000);
        } else {
            // Any queued retry is cancelled so the data loads only once. loadNetData runs on a new
            // background thread, while MobiGame.LoadGameInfo runs on the calling thread.
            GetHandler().removeMessages(MSG_LOAD_DATA);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().loadNetData();
                }
            }).start();
            //加载游戏信息
            MobiGame.LoadGameInfo();
        }
    }



    /**
     * Channel and ad type that own the current loading dialog. HideLoading acts only when both
     * match, and MSG_TIME_OUT reports the timeout to this pair.
     */
    private static ChannelType mCurLoadingChannel = null;
    private static PushType mCurLoadPushType = PushType.Video;
    //广告
    private static void ShowAd(final PushAdConfig config) {
        // The type is set here; the controller call is then posted so it runs on the main thread
        // after Show has returned.
        config.type = PushType.AD;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showAd(config);
            }
        }, 1);

    }

    //视频
    private static void ShowVideo(final PushAdConfig config) {
        config.type = PushType.Video;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showVideo(config);
            }
        }, 1);
    }

    /**
     * 设置为vip
     *
     * @param _isVip
     */
    public static void SetIsVip(boolean _isVip) {
        // Stored through DataCenter as 1 or 0 under "is_ad_vip"; IsVip reads it with a default of
        // 0.
        DataCenter.SetIntToSp("is_ad_vip", _isVip ? 1 : 0);
    }

    /**
     * 判断是否为VIP
     *
     * @return
     */
    private static boolean IsVip() {
        return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1;
    }

    /**
     * 获取当前广告SDK 的状态
     * @return
     */
    public static String GetStatus() {
        // Builds a multi-line debug report, one block per channel except Null. The initialisation
        // state always comes from the AD type's status, even though availability is listed for
        // both AD and Video.
        StringBuilder status = new StringBuilder();
        ChannelType[] types = ChannelType.values();
        BaseChannel channel;
        for (int i = 0; i < types.length; i++) {
            ChannelType channelType = types[i];
            if (channelType == ChannelType.Null)
                continue;
            channel = ChannelManager.GetChannel(channelType);
            status.append(channelType.name() + " 是否有插屏广告：" + channel.HasAdType(PushType.AD)).append("\n");
            status.append(channelType.name() + " 是否有视屏广告：" + channel.HasAdType(PushType.Video)).append("\n");
            BaseChannel.ChannelStatus channelStatus = channel.GetStatus(PushType.AD);
            // Checks run in this order: not yet started, initialising, success, timeout, otherwise
            // failure. The waiting flag and the failure count are shown only once initialisation
            // has started.
            if (channel.NeedInitialize(PushType.AD)) {
                status.append(channelType.name() + " 还没有开始初始化").append("\n");
            } else {
                if (channelStatus.mIsIntializing) {
                    status.append(channelType.name() + " 正在初始化中").append("\n");
                } else {
                    if (channelStatus.isInitializedSuccess) {
                        status.append(channelType.name() + " 初始化成功").append("\n");
                    } else if (channelStatus.isIntializedTimeout) {
                        status.append(channelType.name() + " 初始化超时").append("\n");
                    } else {
                        status.append(channelType.name() + " 初始化失败").append("\n");
                    }
                }

                if (channelStatus.isWaitForShow) {
                    status.append(channelType.name() + " 等待显示中...").append("\n");
                }

                status.append(channelType.name() + " 连续调用失败次数:" + channelStatus.loadFailTimes).append("\n");
            }
        }
        return status.toString();
    }

    public static void ShowWithCallbackName(int _position, final String callbackName) {
        Show(_position, CreateNewAdResultCallback(callbackName));
    }

    /**
     * Each event becomes UnitySendMessage to the object named callbackName, with a method named
     * after the event and the type value as text.
     */
    private static AdResultCallback CreateNewAdResultCallback(final String callbackName) {
        return new AdResultCallback() {

            @Override
            public void OnSuccess(int _type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", String.valueOf(_type));
            }

            @Override
            public void OnVIPSkip(int _type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", String.valueOf(_type));
            }

            @Override
            public void OnFail(int _type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnFail", String.valueOf(_type));
            }

            @Override
            public void OnNoData(int _type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnNoData", String.valueOf(_type));
            }

            @Override
            public void OnPlaying(int _type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnPlaying", String.valueOf(_type));
            }

            @Override
            public void OnLimit(int _type) {
                UnityPlayer.UnitySendMessage(callbackName, "OnLimit", String.valueOf(_type));
            }

            @Override
            public void OnCD(float _time, int _type) {
                // The type and the seconds are joined by "_": a type value of 2 and a time of 3.5
                // give "2_3.5".
                UnityPlayer.UnitySendMessage(callbackName, "OnCD", _type + "_" + _time);
            }
        };
    }


    /************** 功能 ************/


    /**
     * 按位置显示广告
     *
     * @param _position
     * @param callback
     */
    public static void Show(int _position, AdResultCallback callback) {
        // VIP users skip all ads. The sign of the position decides the type reported: 0 or above
        // reports AD, negative reports Video.
        if (IsVip()) {
            if (callback != null) {
                callback.OnVIPSkip(_position >= 0 ? PushType.AD.value : PushType.Video.value);
            }
        } else {
            //判断对应的位置是否有数据，有就播放
            ReverseItem targetData = AdController.getInstance().CheckTypeOfPosition(_position);

            // A signChannel of Null leaves the choice of channel to AdController; the server item
            // may replace it below.
            PushAdConfig config = new PushAdConfig();
            config.callback = callback;
            config.position = _position;
            config.isConvertFromVideo = false;
            config.signChannel = ChannelType.Null;
            // With no server item, non-negative positions fail with the AD type, while negative
            // positions still play a video with the default config.
            if (targetData == null) {
                //对应的位置上没有数据
                //视频的话，继续
                if (_position >= 0) {
                    Logger.e(String.format("位置%d的广告不能显示(服务器控制)", _position));
                    //告知开发者，没有数据
                    if (callback != null) {
                        callback.OnFail(PushType.AD.value);
                    }
                } else {
                    //如果是视频播放，直接执行默认逻辑
                    ShowVideo(config);
                }

            } else {
                //同一位置的次数控制
                if (targetData.maxPlayTime > 0) {
                    int curTime = AdController.getInstance().getPositionTimes(_position);

                    if (curTime >= targetData.maxPlayTime) {
                        if (callback != null) {
                            callback.OnLimit(targetData.mPushType.value);
                        }
                        return;
                    }
                }
                //如果是反转广告，需要检测CD 播放的是插屏窗广告才需要检测
                if (targetData.mPushType == PushType.AD) {
                    // A negative position whose server item is an interstitial is a video slot
                    // turned into an interstitial, hence isConvertFromVideo.
                    if (targetData.position < 0) {
                        config.isConvertFromVideo = true;
                    }

                    //增加播放冷却时间的控制
                    float time = AdController.getInstance().GetReverseBannerInCD();
                    // The cooldown applies only when the item's useCd is set. The remaining time
                    // is in milliseconds and is reported in seconds: 4500 gives 4.5.
                    if (targetData.useCd && time > 0) {
                        //显示倒计时
                        if (callback != null) {
                            callback.OnCD(time / 1000, targetData.mPushType.value);
                        }
                        return;
                    }
                }

                //是否需要进行概率播放的判断
                if (targetData.mPushType == PushType.AD) {
                    //生成一个0-999的随机数，不小于播放概率则不显示
                    int rate = new Random().nextInt(1000);
                    if (rate >= targetData.mPushRate) {
                        if (callback != null) {
                            Logger.d("概率控制不显示");
                            callback.OnFail(targetData.mPushType.value);
                        }
                        return;
                    }
                }

                // The server's preferred channel falls back to Null (the default) if it lacks this
                // ad type or has reached its failure limit for it.
                config.signChannel = targetData.signChannel;

                if (config.signChannel != ChannelType.Null) {
                    if (!ChannelManager.GetChannel(config.signChannel).HasAdType(targetData.mPushType)) {
                        //渠道没有对应的广告类型
                        Logger.d(config.signChannel + " 没有 " + targetData.mPushType + " 广告");
                        config.signChannel = ChannelType.Null;
                    } else {
                        //渠道的对应广告有播放失败次数太多
                        if (ChannelManager.GetChannel(config.signChannel).IsErrorMax(targetData.mPushType)) {
                            Logger.d(config.signChannel + " 的 " + targetData.mPushType + " 广告播放失败次数太多，切换为默认广告");
                            config.signChannel = ChannelType.Null;
                        }
                    }
                }
                if (targetData.mPushType == PushType.AD) {
                    //插屏儿广告
                    ShowAd(config);
                } else {
                    //视频
                    ShowVideo(config);
                }
            }
        }
    }

    /**
     * 显示Banner
     *
     * @param _position
     * @param _callbackName
     */
    public static void ShowBanner(int _position, final String _callbackName) {
        ShowBanner(_position, CreateNewAdResultCallback(_callbackName));
    }

    /**
     * 显示Banner
     */
    public static void ShowBanner(int _position, AdResultCallback _callback) {

        // Banners skip the server item checks (cap, cooldown and rate) and only honour VIP before
        // being posted to AdController.
        if (IsVip()) {
            if (_callback != null) {
                _callback.OnVIPSkip(PushType.Banner.value);
            }
        } else {

            PushAdConfig config = new PushAdConfig();
            config.callback = _callback;
            config.position = _position;
            config.isConvertFromVideo = false;
            config.signChannel = ChannelType.Null;
            config.type = PushType.Banner;
            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().showBanner(config);
                }
            }, 1);
        }
    }

    /**
     * 隐藏Banner
     */
    public static void HideBanner() {
        // Hide, destroy, resume and HasBannerShow all act on the channel recorded in
        // BaseChannel.mCurrentBannerChannel. They do nothing, or return false, when no banner
        // channel is recorded.
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.HideBanner();
        }
    }

    /**
     * 销毁Banner
     */
    public static void DestroyBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.DestroyBanner();
        }
    }

    /**
     * 重新显示Banner
     */
    public static void ResumeBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.ResumeBanner();
        }
    }

    /**
     * 是否有Banner在显示
     *
     * @return
     */
    public static boolean HasBannerShow() {
        return BaseChannel.mCurrentBannerChannel == null ? false : BaseChannel.mCurrentBannerChannel.HasBannerShow();
    }


    /************** 加载 ************/
    public static void ShowLoading(ChannelType _channel, PushType _type) {
        // The owner is recorded before the message is sent, so the handler's timeout reaches this
        // channel and type. A second call replaces the owner.
        mCurLoadingChannel = _channel;
        mCurLoadPushType = _type;
        GetHandler().sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public static void HideLoading(ChannelType _channel, PushType _type) {
        // A hide from a channel or type that does not own the dialog is ignored. The pending
        // timeout is cancelled, and the owner is reset to Null so a late timeout or hide for the
        // same pair does nothing.
        if (mCurLoadingChannel == _channel && mCurLoadPushType == _type) {
            GetHandler().removeMessages(MSG_TIME_OUT);
            GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
            mCurLoadPushType = PushType.Null;
            mCurLoadingChannel = ChannelType.Null;
        }
    }

    /**************************************************************************************************
     ************************************************Helper*******************************************
     ***************************************************************************************************/
    private static Handler GetHandler() {
        // The handler is bound to the main looper, so all dialog work and posted ad calls run on
        // the UI thread whatever thread calls in.
        if (mHander == null) {
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_HIDE_LOADING: {
                            // Clears the playing flag and drops any pending close-button step or
                            // repeated hide, so a finished load cannot bring the dialog back.
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            DataCenter.isPlaying = false;
                            GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
                            GetHandler().removeMessages(MSG_HIDE_LOADING);

                        }
                        break;
                        case MSG_SET_CAN_CLOSE: {
                            // Replaces the plain spinner with one that has a close button.
                            // Pressing it reports a timeout at once; any dismissal clears the
                            // playing flag and cancels pending hides. Left alone, the timeout
                            // fires 10 s later.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, labClose, new DialogInterface.OnClickListener() {
                                @Override

                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                    //如果点击取消，则直接回调为超时失败
                                    GetHandler().sendEmptyMessage(MSG_TIME_OUT);
                                    mDialog = null;
                                }
                            });

                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    GetHandler().removeMessages(MSG_HIDE_LOADING);
                                    DataCenter.isPlaying = false;
                                }
                            });
                            mDialog.show();

                            //10秒后自动关闭等待的dialog
                            GetHandler().sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_WAITDIALOG_AUTO_CLOSE);
                        }
                        break;
                        case MSG_SHOW_LOADING: {
                            // The playing flag stays set until the dialog is hidden or dismissed.
                            // The close button is scheduled 20 s later.
                            DataCenter.isPlaying = true;
                            mDialog = new ProgressDialog(mContext);
                            mDialog.setMessage(labLoading);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            GetHandler().sendEmptyMessageDelayed(MSG_SET_CAN_CLOSE, TIME_WAITDIALOG_CANCELABLE);
                        }
                        break;
                        case MSG_LOAD_DATA:
                            LoadData();
                            break;
                        case MSG_TIME_OUT: {
                            // Tells the owning channel that its current type timed out, then hides
                            // the dialog.
                            ChannelManager.GetChannel(mCurLoadingChannel).TimeOut(mCurLoadPushType);
                            GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
                        }
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHander;
    }
}
