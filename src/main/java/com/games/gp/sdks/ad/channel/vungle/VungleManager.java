/*
 * Video-only channel backed by VunglePub. InitVideo reads the configured id and registers
 * listeners that forward playability, start, end and unavailable events to the inherited reporting
 * methods. ShowVideo plays when an ad is playable and otherwise waits. CanPlay requires a stored
 * id and IsErrorMax being false.
 */
package com.games.gp.sdks.ad.channel.vungle;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

//Vungle广告
public class VungleManager extends BaseChannel {

	/**
	 * Created eagerly behind a private constructor, so getInstance always returns this one object.
	 */
	private static VungleManager Manager = new VungleManager();

	private VungleManager() {
	};

	public static VungleManager getInstance() {
		return Manager;
	}
	static String vungleId = "";
	@Override
	public void InitVideo() {
		// Runs on every call; once an id is stored, later calls do nothing more in this method.
		super.InitVideo();
		// As in UnityManager, an empty vungleId means "not yet initialized"; an unconfigured
		// channel reads the config again on the next call.
		if("".equals(vungleId)){
			vungleId = DataCenter.GetStringFromConfig("vungleId","");
			Logger.d("Vungle Intialize : "+vungleId);
			if("".equals(vungleId)){
				Logger.d("[InitAd]Vungle 视频没有配置cha.chg");
				OnInitlized(ShowData.PushType.Video, false);
			}else{
				// The SDK calls these on the main thread.
				VunglePub.getInstance().setEventListeners(new EventListener() {

					@Override
					public void onAdPlayableChanged(boolean isAdPlayable) {
						Logger.i("Vungle onAdPlayableChanged="+isAdPlayable);
						// Only a change to playable is reported; losing playability is not.
						if(isAdPlayable)
							OnLoaded(ShowData.PushType.Video);
					}
					@Override
					public void onAdStart() {
						Logger.i("Vungle onAdStart");
						OnStart(ShowData.PushType.Video);
					}
					@Override
					public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
						Logger.i("Vungle onAdEnd="+wasSuccessfulView);
						if(wasSuccessfulView)
							OnCompletion(ShowData.PushType.Video);
						else
							OnSkip();
						// The close is reported after the completion or the skip, in that order.
						OnClose(ShowData.PushType.Video);
					}
					@Override
					public void onAdUnavailable(String reason) {
						Logger.i("Vungle onAdUnavailable="+reason);
						OnError(ShowData.PushType.Video,reason);
					}
				});
				VunglePub.getInstance().init(AdSDKApi.GetContext(), vungleId);
			}
		}
	}

	@Override
	public ChannelType GetChannel() {
		return ChannelType.vungle;
	}

	@Override
	public void ShowVideo(int time) {
		super.ShowVideo(time);
		if (VunglePub.getInstance().isAdPlayable()) {
			VunglePub.getInstance().playAd();
		} else {
			// AdController.Show checks this channel's isWaitForShow right after this returns to
			// decide whether to call AdSDKApi.ShowLoading.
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
			// Without an id the channel cannot play, even before initialization has been
			// attempted.
			if("".equals(vungleId))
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
