/*
 * Connects Google Mobile Ads rewarded video, interstitial and banner ads to the shared BaseChannel
 * event callbacks, as one eagerly created singleton. Each Init method reads its unit id from
 * DataCenter config, builds the SDK object and attaches a listener that turns SDK events into
 * OnLoaded, OnStart, OnClose, OnCompletion, OnNoFill or OnError calls. Every load request and the
 * banner view creation are posted as messages to a main-looper Handler, so they run on the UI
 * thread. InitVideo and InitAd must succeed before ShowVideo or ShowAd, because those show methods
 * call methods on the objects the init methods create.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobManager extends BaseChannel
{
    /**
     * An empty id means that ad type is not configured; CanPlay reports false for that type while
     * its id stays empty.
     */
    private String videoId = "";
    private String interstitialId = "";
    private String bannerId = "";
    private String admobId = "";
    // set this for ad type
    private ShowData.PushType _curAdType = ShowData.PushType.AD;
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach the channel.
     */
    private static AdMobManager _instance = new AdMobManager();
    private RewardedVideoAd mVideo;
    /**
     * Static so the static RequestNewInterstitial can reach it.
     */
    private static InterstitialAd mInterstitialAd;
    private AdView bannerView = null;
    public static AdMobManager getInstance() {
        return _instance;
    }
    private AdMobManager(){
    }

    /**
     * Setup runs only while videoId is still empty, so once an id has been read, later calls do
     * nothing beyond the super call. With no id configured, init failure is reported and mVideo
     * stays null.
     */
    public void InitVideo()
    {
        super.InitVideo();
        if("".equals(videoId)){
            videoId = DataCenter.GetStringFromConfig("admobVideo", "");
            if("".equals(videoId)){
                Logger.d("[InitAd]AdMob 视频没有配置cha.chg");
                OnInitlized(ShowData.PushType.Video, false);
                return;
            }
            Logger.d("AdMob 视频开始初始化 :" + videoId);
            mVideo = MobileAds.getRewardedVideoAdInstance(AdSDKApi.GetContext());
            mVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Logger.d("AdMobVideo onRewardedVideoAdLoaded");
                    OnLoaded(ShowData.PushType.Video);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("AdMobVideo onRewardedVideoAdOpened");
                    OnStart(ShowData.PushType.Video);
                }

                @Override
                public void onRewardedVideoStarted() {
                    Logger.d("AdMobVideo onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.d("AdMobVideo onRewardedVideoAdClosed");
                    OnClose(ShowData.PushType.Video);
                    // Queues the next load right after closing, so a later ShowVideo can find a
                    // video already loaded.
                    GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Logger.d("AdMobVideo onRewarded :"+rewardItem.getType()+" , " +rewardItem.getAmount());
                    OnCompletion(ShowData.PushType.Video);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Logger.d("AdMobVideo onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Logger.d("AdMobVideo onRewardedVideoAdFailedToLoad : "+errorCode);
                    // No fill is reported apart from other failures; any other code is passed on
                    // as its decimal text, e.g. 0 becomes "0".
                    if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    {
                        OnNoFill(ShowData.PushType.Video);
                    }else{
                        OnError(ShowData.PushType.Video, "" + errorCode);
                    }
                }
            });
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
        }
    }

    @Override
    public void InitAd() {
        super.InitAd();
        // Guarding on admobId means a missing interstitial id is reported once: admobId is already
        // set on the next call, so the whole block is skipped.
        if ("".equals(admobId)) {
            admobId = DataCenter.GetStringFromConfig("admobId", "");
            if ("".equals(admobId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(ShowData.PushType.AD, false);
                return;
            }
            // The SDK is initialized with the app id before any interstitial object is created.
            MobileAds.initialize(AdSDKApi.GetContext(), admobId);
            interstitialId = DataCenter.GetStringFromConfig("admobAd", "");
            Logger.d("AdMob 插屏开始初始化 :" + interstitialId);
            if ("".equals(interstitialId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(ShowData.PushType.AD, false);
                return;
            }
            mInterstitialAd = new InterstitialAd(AdSDKApi.GetContext());
            mInterstitialAd.setAdUnitId(interstitialId);
            // This only queues the load; when InitAd runs on the main thread, the listener below
            // is attached before the queued request runs.
            GetHandler().sendEmptyMessage(MSG_LOAD_AD);// start load
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.d(GetChannel().GetName() + " : onAdClosed");
                    // Queues the next load first, then reports the close as a completion, since an
                    // interstitial has no separate reward event.
                    GetHandler().sendEmptyMessage(MSG_LOAD_AD);// closed , preload
                    OnCompletion(_curAdType);
                    OnClose(_curAdType);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.d(GetChannel().GetName() + " : onAdFailedToLoad : "+errorCode);
                    super.onAdFailedToLoad(errorCode);
                    OnError(_curAdType, "" + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    Logger.d(GetChannel().GetName() + " : onAdLeftApplication");
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    Logger.d(GetChannel().GetName() + " : onAdLoaded");
                    super.onAdLoaded();
                    OnLoaded(_curAdType);
                }

                @Override
                public void onAdOpened() {
                    Logger.d(GetChannel().GetName() + " : onAdOpened");
                    super.onAdOpened();
                    OnStart(_curAdType);
                }
            });
        }
    }

    @Override
    public void InitBanner() {
        super.InitBanner();
        // Re-read on every call, unlike the video and interstitial ids, so a config change takes
        // effect when the banner is rebuilt.
        bannerId = DataCenter.GetStringFromConfig("admobBanner", "");
        Logger.d("AdMob 横幅开始初始化 :" + bannerId);
        if (!"".equals(bannerId)){
            // View creation is deferred to the main thread; with no id configured, nothing is
            // queued.
            GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
        }
    }

    /**
     * Builds, sizes and places the banner view without loading it; the load comes from
     * MSG_LOAD_BANNER posted by ShowBanner.
     */
    private void DoInitBanner(){
        bannerView = new AdView(AdSDKApi.GetContext());
        bannerView.setAdUnitId(bannerId);
        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Logger.d(GetChannel().GetName() + " Banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.d(GetChannel().GetName() + " Banner onAdFailedToLoad : "+errorCode);
                OnError(ShowData.PushType.Banner, "" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Logger.d(GetChannel().GetName() + " Banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Logger.d(GetChannel().GetName() + " Banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Logger.d(GetChannel().GetName() + " Banner onAdLoaded");
                // A banner has no open or close cycle here, so a successful load counts both as
                // loaded and as completed.
                OnLoaded(ShowData.PushType.Banner);
                OnCompletion(ShowData.PushType.Banner);
            }

            @Override
            public void onAdClicked() {
                Logger.d(GetChannel().GetName() + " Banner onAdClicked");
            }

            @Override
            public void onAdImpression() {
                Logger.d(GetChannel().GetName() + " Banner onAdImpression");
            }
        });

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The defaults -1 and -2 equal the SDK's AdSize.FULL_WIDTH and AdSize.AUTO_HEIGHT. A
        // config value that is not an integer makes parseInt throw.
        int bannerW = Integer.parseInt(DataCenter.GetStringFromConfig("bannerWidth", "-1"));
        int bannerH = Integer.parseInt(DataCenter.GetStringFromConfig("bannerHeight", "-2"));
        int bannerPos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));
        bannerView.setAdSize(new AdSize(bannerW, bannerH));

        // Only 1 pins the banner to the top; 0, the default, or any other value pins it to the
        // bottom.
        if (bannerPos == 1){
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else{
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        GetBannerContainer().addView(bannerView, param);
    }

    /**
     * Every request built here, for video and banner too, registers the same fixed test device id.
     */
    private static void RequestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void RequestNewVideo() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
        // The rewarded video object takes its unit id with each load call, while the interstitial
        // gets its id once at init.
        mVideo.loadAd(videoId, adRequest);
    }

    public void ShowVideo(int position)
    {
        super.ShowVideo(position);
        // When not loaded, the request is parked with WaitFor so the base class can act when
        // OnLoaded arrives.
        if (mVideo.isLoaded()){
            mVideo.show();
        }else{
            WaitFor(ShowData.PushType.Video);
            // a failed load is not retried by itself, so the show asks for a new one
            if (GetStatus(ShowData.PushType.Video).loadFailTimes > 0)
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            Logger.d("admob视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        _curAdType = ShowData.PushType.AD;
        // Sets _curAdType to AD first, so the interstitial listener reports its events under that
        // type.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else{
            WaitFor(_curAdType);
            // Without an earlier failure, the load queued at init or after the last close is still
            // pending, so no second request is sent.
            if (GetStatus(_curAdType).loadFailTimes > 0)
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
            Logger.d("admob插屏还没有加载成功");
        }
    }

    @Override
    public void ShowBanner(int position) {
        super.ShowBanner(position);
        // If the banner was destroyed or never built, InitBanner queues its creation.
        if (bannerView == null){
            InitBanner();
        }
        // Both messages go to the same main-looper queue; the creation message is queued first
        // with no delay, so it runs before this load, which waits 10 ms.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        // Clearing the field makes the next ShowBanner rebuild the view through InitBanner.
        if (bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void RequestNewBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
        bannerView.loadAd(adRequest);
    }

    @Override
    public ChannelType GetChannel()
    {
        return ChannelType.admob;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type)
    {
        // Types not listed fall through to false.
        switch (type){
            case AD:
            case Video:
            case Banner:
                return true;
        }
        return false;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type)
    {
        // A type can play only when its id is configured and IsErrorMax is false for it; an empty
        // videoId, for example, gives false whatever the error count.
        switch (_type){
            case AD:
                return (!"".equals(interstitialId)&&!IsErrorMax(_type));
            case Video:
                return (!"".equals(videoId)&&!IsErrorMax(_type));
            case Banner:
                return (!"".equals(bannerId)&&!IsErrorMax(_type));
        }
        return false;
    }

    // handler to jump to UI thread
    private static final int MSG_LOAD_AD = 1;
    /**
     * The codes only need to be distinct; GetHandler's dispatchMessage maps each one to its
     * request or init method.
     */
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_BANNER = 3;
    private static final int MSG_DO_INIT_BANNER = 4;

    private Handler mHandler = null;
    /**
     * Created lazily on first use and then reused; because it is bound to the main looper, every
     * queued request runs on the UI thread whichever thread posted it.
     */
    private Handler GetHandler(){
        if (mHandler == null){
            mHandler = new Handler(Looper.getMainLooper() ){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case MSG_LOAD_AD:
                            RequestNewInterstitial();
                            break;
                        case MSG_LOAD_VIDEO:
                            RequestNewVideo();
                            break;
                        case MSG_LOAD_BANNER:
                            RequestNewBanner();
                            break;
                        case MSG_DO_INIT_BANNER:
                            DoInitBanner();
                            break;
                    }
                    // The base dispatch still runs after the switch, so a message callback or
                    // handleMessage would also be invoked; unknown codes reach only this call.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
