/*
 * Adapts Unity Ads rewarded video to BaseChannel for the unity channel, exposing only the Video
 * type. InitVideo reads the placement and app ids from config, falling back from unityId to
 * unityIdG, and registers a listener only when an app id is found. The static ids are shared by
 * ShowVideo, which shows the configured placement or defers through WaitFor, and by CanPlay, which
 * requires a non-empty app id.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

//Unity广告
public class UnityManager extends BaseChannel {
    
    private static UnityManager Manager = new UnityManager();
    
	private UnityManager() {
	};

	public static UnityManager getInstance() {
		return Manager;
	}
	static String placementId = "";
	static String appId = "";
	@Override
	public void InitVideo() {
		super.InitVideo();
		// With no app id configured, this stays true, so each call reads the config again and
		// reports a failed init again.
		if("".equals(appId)){
			placementId = DataCenter.GetStringFromConfig("unityPlacementId","");
			appId = DataCenter.GetStringFromConfig("unityId","");
			if("".equals(appId)){
				// For example, an empty unityId with a unityIdG value uses the unityIdG value as
				// the app id.
				appId = DataCenter.GetStringFromConfig("unityIdG","");
			}
			Logger.e("Unity Intialize : "+appId);
			if("".equals(appId)){
				Logger.d("[InitAd]Unity 视频没有配置cha.chg");
				OnInitlized(ShowData.PushType.Video, false);
			}else{
				UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {

					@Override
					public void onUnityAdsStart(String placement) {
						Logger.i("Unity onUnityAdsStart="+placement);
						OnStart(ShowData.PushType.Video);
					}
					@Override
					public void onUnityAdsReady(String placement) {
						Logger.i("Unity onUnityAdsReady="+placement);
						// Ready events for any placement other than the configured one are
						// ignored.
						if(placementId.equals(placement))
							OnLoaded(ShowData.PushType.Video);
					}
					@Override
					public void onUnityAdsFinish(String placement, UnityAds.FinishState finishState) {
						Logger.i("Unity onUnityAdsFinish="+finishState);
						switch (finishState){
							case COMPLETED:
								OnCompletion(ShowData.PushType.Video);
								break;
							case SKIPPED:
								OnSkip();
								break;
							case ERROR:
								OnError(ShowData.PushType.Video,finishState.name());
								break;
						}
						// Every finish state, including ERROR, ends with a close notification.
						OnClose(ShowData.PushType.Video);
					}

					@Override
					public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
						Logger.i("Unity onUnityAdsError="+message);
						// Passes the error enum's name, not the message text, as the error reason.
						OnError(ShowData.PushType.Video,unityAdsError.name());
					}
				});
			}
		}
	}

	@Override
	public ChannelType GetChannel() {
		return ChannelType.unity;
	}
	
	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		if (UnityAds.isReady(placementId)) {
			UnityAds.show(AdSDKApi.GetContext(), placementId);
		} else {
			WaitFor(ShowData.PushType.Video);
		}
	}
	
	@Override
	public boolean HasAdType(ShowData.PushType _type) {
		switch (_type) {
		case Video:
			return true;
		}
		return false;
	}
	
	@Override
	public boolean CanPlay(ShowData.PushType _type) {
		switch (_type) {
		case Video:
			if("".equals(appId))
				return false;
			if( IsErrorMax(_type))
				return false;
			break;
		default:
			return false;
		}
		return true;
	}
}
