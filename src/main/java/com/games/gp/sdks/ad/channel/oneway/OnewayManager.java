/*
 * Adapts the Oneway SDK's video ads to BaseChannel for the oneway channel, exposing only the Video
 * type. InitVideo reads the publish id from config and, if it is empty, reports a failed init;
 * otherwise it registers a listener that maps SDK events onto the base-class notifications.
 * ShowVideo plays when a placement is playable and otherwise defers through WaitFor, and CanPlay
 * requires a configured id.
 */
package com.games.gp.sdks.ad.channel.oneway;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

//Oneway广告 Oneway Android
public class OnewayManager extends BaseChannel {

	private static OnewayManager Instance = new OnewayManager();

	public static OnewayManager getInstance() {
		return Instance;
	}

	/**
	 * Stays empty until InitVideo reads the config; CanPlay treats empty as not configured.
	 */
	private String onewayPublishId = "";

	@Override
	public void InitVideo() {
		super.InitVideo();
		// The config read and SDK init happen only while the SDK reports itself uninitialized.
		if (!OnewaySdk.isInited()) {
			onewayPublishId = DataCenter.GetStringFromConfig("onewayPublishId","");
			Logger.d("开始初始化Oneway广告=>"+onewayPublishId);
			if("".equals(onewayPublishId)){
				//未配置相关appId
				OnInitlized(ShowData.PushType.Video, false);
				return;
			}
			OnewaySdk.init(AdSDKApi.GetContext(), onewayPublishId, new OnewaySdkListener() {

				@Override
				public void onAdStart(String placementId) {
					OnStart(ShowData.PushType.Video);
				}

				@Override
				public void onAdReady(String placementId) {
					OnLoaded(ShowData.PushType.Video);
				}

				@Override
				public void onSdkError(OnewaySdkError error, String msg) {
					Logger.e("onewaySdk error:"+msg);
					// No-fill is reported separately from other errors, so it is not passed to
					// OnError.
					if (OnewaySdkError.CAMPAIGN_NO_FILL == error) {
						OnNoFill(ShowData.PushType.Video);
					} else {
						OnError(ShowData.PushType.Video, msg);
					}
				}

				@Override
				public void onAdFinish(String placementId, OnewayVideoFinishType result) {
					Logger.e("onewaySdk onAdFinish:"+placementId);
					if(result == OnewayVideoFinishType.SKIPPED){
						OnSkip();
					}else if(result == OnewayVideoFinishType.COMPLETED){
						OnCompletion(ShowData.PushType.Video);
					}else if(result == OnewayVideoFinishType.ERROR){
						Logger.e(result.name()+"==>"+placementId);
						OnError(ShowData.PushType.Video, result.name());
					}
					// Runs after every finish result, including one that matches none of the three
					// branches above.
					OnClose(ShowData.PushType.Video);
				}
			});
		}
	}

	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		if(OnewaySdk.isPlacementAdPlayable()){
			OnewaySdk.showAdVideo(AdSDKApi.GetContext());
		}
		else {
			Logger.d("Oneway广告还没有准备好");
			WaitFor(ShowData.PushType.Video);
		}
	}

	@Override
	public void ShowAd(int position) {
		// Only the base behaviour runs, since HasAdType offers no AD type here.
		super.ShowAd(position);
	}

	@Override
	public ChannelType GetChannel() {
		return ChannelType.oneway;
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
			if("".equals(onewayPublishId))
				return false;
			if(IsErrorMax(_type))
				return false;
			break;
		default:
			return false;
		}
		return true;
	}
}
