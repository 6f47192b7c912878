/*
 * Singleton ad channel that feeds Facebook Audience Network interstitial and banner events into
 * the BaseChannel callbacks. InitAd and InitBanner read placement ids from DataCenter config and
 * post work to one main-looper Handler, which loads the interstitial, builds the banner view and
 * loads the banner. The SDK listeners turn load, display, dismiss and error events into OnLoaded,
 * OnStart, OnCompletion, OnClose, OnNoFill and OnError calls. ShowAd relies on InitAd having built
 * interstitialAd. ShowBanner relies on the banner view being built before its delayed load message
 * runs. CanPlay allows a type only once its id is set and its error limit has not been reached.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel
{
	/**
	 * Eager singleton: the constructor runs when the class loads, so AdSDKApi.GetContext must
	 * already return a context by then.
	 */
	private static FacebookManager _instance = new FacebookManager();
	
	/**
	 * Result of Tools.isInstall for the package com.facebook.katana. It gates the interstitial in
	 * both InitAd and HasAdType(AD), but the banner path ignores it.
	 */
	private boolean hasFB = false;
	
	private FacebookManager(){
		hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
	}

	public static FacebookManager getInstance(){
		return _instance;
	}

    /**
     * Empty until InitAd reads a non-empty id, so a filled value makes later InitAd calls skip
     * setup. An empty config value stays empty, so the next InitAd reads the config again.
     */
    String placementId = "";
    private InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * Type reported by every interstitial callback; it starts as AD and ShowAd sets it to AD
     * again.
     */
    private PushType _curAdType = PushType.AD;
    private String bannerId = "";

    @Override
    public void InitAd()
    {
        super.InitAd();
        // Guard so the interstitial and its listener are built only once per process.
        if ("".equals(placementId))
        {
        	if(!hasFB){
        		Logger.d("[InitAd]Facebook 没有安装客户端");
        		// Reports the interstitial as failed to initialise, and CanPlay(AD) then stays
        		// false because placementId is still empty.
        		OnInitlized(PushType.AD, false);
        		return;
        	}

            placementId = DataCenter.GetStringFromConfig("fbPlacementId", "");
            Logger.d("Facebook 开始初始化:" + placementId);
            if ("".equals(placementId))
            {
                Logger.d("[InitAd]Facebook 插屏没有配置cha.chg");
                OnInitlized(PushType.AD, false);
                return;
            }
            List<String> list = new ArrayList<String>();
            AdSettings.addTestDevices(list);

            interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), placementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback

                    Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
                    OnStart(_curAdType);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback

                    Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
                    // The load request is queued on the main looper rather than called here, so it
                    // runs on that thread after this callback returns.
                    GetHandler().sendEmptyMessage(MSG_LOAD_AD);// dismissed , preload
                    // Every dismissal is reported as a completion followed by a close, with no
                    // check of how long the ad was shown.
                    OnCompletion(_curAdType);
                    OnClose(_curAdType);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Logger.d("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                    // Only the SDK's no-fill code is reported as no fill; any other code goes to
                    // OnError as its decimal text.
                    if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                        OnNoFill(_curAdType);
                    } else {
                        OnError(_curAdType, adError.getErrorCode() + "");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed

                    Logger.d("onAdLoaded:" + ad.getPlacementId());
                    OnLoaded(_curAdType);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback

                    Logger.d("onAdClicked:" + ad.getPlacementId());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback

                    Logger.d("onLoggingImpression:" + ad.getPlacementId());
                }
            });
          // The first load goes through the handler so that loadAd runs on the main looper.
          GetHandler().sendEmptyMessage(MSG_LOAD_AD);
        }

    }

    @Override
    public void InitBanner()
    {
        super.InitBanner();
        // The view is built again after DestroyBanner has dropped it.
        if (bannerView == null)
        {
            // Read again on each call while no banner view exists, so a config change takes effect
            // after OnDestroyBanner.
            bannerId = DataCenter.GetStringFromConfig("facebookBanner", "");
            Logger.d("Facebook 横幅开始初始化 :" + bannerId);
            if ("".equals(bannerId))
            {
                Logger.d("[InitAd]Facebook 插屏没有配置cha.chg");
                OnInitlized(PushType.Banner, false);
                return;
            }
            // Building the AdView touches views, so it is posted to the main looper; bannerView
            // stays null until that message runs.
            GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
        }
    }

    /**
     * Runs on the main looper. It builds the AdView, attaches its listener and adds it to the
     * shared banner container at the top or bottom of the container. Integer.parseInt throws
     * NumberFormatException if a config value is not a number.
     */
    private void DoInitBanner() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The defaults -1 and -2 equal the platform's MATCH_PARENT and WRAP_CONTENT values.
        int width = Integer.parseInt(DataCenter.GetStringFromConfig("bannerWidth", "-1"));
        int height = Integer.parseInt(DataCenter.GetStringFromConfig("bannerHeight", "-2"));
        int pos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));
        bannerView = new AdView(AdSDKApi.GetContext(), bannerId, new AdSize(width, height));
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.d(GetChannel().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                OnError(PushType.Banner, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.d(GetChannel().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
                // Each banner load is reported as both loaded and completed, since a banner has no
                // separate close step.
                OnLoaded(PushType.Banner);
                OnCompletion(PushType.Banner);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.d(GetChannel().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
            }
        });
        // Only a position of 1 puts the banner at the top; 0, missing or any other value puts it
        // at the bottom.
        if (pos == 1)
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        GetBannerContainer().addView(bannerView, param);

    }
    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        _curAdType = PushType.AD;

        // Shows at once if a load has finished; otherwise the show waits for the pending or
        // retried load.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            //缓存
            WaitFor(_curAdType);
            // a failed load is not retried by itself, so the show asks for a new one
            if (GetStatus(_curAdType).loadFailTimes > 0)
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
        }
    }

    @Override
    public void ShowBanner(int position) {
        super.ShowBanner(position);

        // InitBanner posts MSG_DO_INIT_BANNER before the load message below, so the view is built
        // before RequestBanner runs.
        if(bannerView == null){
            InitBanner();
        }
        // The 10 ms delay keeps the load behind any MSG_DO_INIT_BANNER queued just before. For
        // example, init is queued at once and the load 10 ms later, so bannerView is set when
        // loadAd is called.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);

    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        // Nulling the field is what lets InitBanner and ShowBanner rebuild the view later.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
    /**
     * Message codes read by the handler from GetHandler; each code maps to one SDK action that
     * must run on the main looper.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_DO_INIT_BANNER = 3;
    private Handler mHandler = null;

    private void RequestInterstitial() {
        interstitialAd.loadAd();
    }

    private void RequestBanner() {
        bannerView.loadAd();
    }
    /**
     * Builds the handler lazily on first use and reuses it afterwards. The handler's
     * dispatchMessage override runs the SDK action for a known code, and unknown codes only reach
     * the default dispatch.
     */
    private Handler GetHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case MSG_LOAD_BANNER:
                            RequestBanner();
                            break;
                        case MSG_LOAD_AD:
                            RequestInterstitial();
                            break;
                        case MSG_DO_INIT_BANNER:
                            DoInitBanner();
                            break;
                    }
                    // The default dispatch still runs, so handleMessage and any message callback
                    // keep working after the switch.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
    @Override
    public ChannelType GetChannel() {
        return ChannelType.facebook;
    }

    /**
     * Banner is always offered, AD only when the package check in the constructor succeeded, and
     * every other type is refused.
     */
    @Override
    public boolean HasAdType(PushType type)
    {
        boolean hasType = false;
        switch (type)
        {
            case Banner:
            	hasType = true;
                break;
            case AD:
            	hasType = hasFB;
                break;
        }
        return hasType;
    }

    @Override
    public boolean CanPlay(PushType _type) {
        boolean canPlay = true;
        switch (_type)
        {
            case AD:
                // The interstitial needs a non-empty id from InitAd and an error count below the
                // channel limit. Video and any other type are never playable on this channel.
                canPlay = !"".equals(placementId) && !IsErrorMax(_type);
                break;
            case Banner:
				canPlay = !"".equals(bannerId) && !IsErrorMax(_type);
                break;
            case Video:
                canPlay = false;
                break;
            default:
                canPlay = false;
                break;
        }
        return canPlay;
    }
}
