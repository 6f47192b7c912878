/*
 * Adapts the MobiGame SDK's interstitial ads and rewarded videos to BaseChannel as the single
 * instance for the gmg channel. InitAd and InitVideo each register one listener, guarded by a
 * flag, and the callbacks turn SDK events into base-class notifications such as OnLoaded, OnError,
 * OnStart, OnCompletion and OnClose. ShowAd and ShowVideo show at once when the SDK reports ready,
 * and otherwise hand the type to WaitFor. CanPlay filters requests using SDK readiness, the error
 * count and whether an ad page is already on screen.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

//mobi广告 
public class MobiGameManager extends BaseChannel {

	private static MobiGameManager Instance = new MobiGameManager();

	private MobiGameManager() {
	};

	public static MobiGameManager getInstance() {
		return Instance;
	}

	/**
	 * Type reported by the ad listener's callbacks; ShowAd sets it to AD before every show.
	 */
	private ShowData.PushType _curAdType = ShowData.PushType.AD;

	private boolean isAlreadInitAd = false;// 初始化了广告
	@Override
	public void InitAd() {
		// The base init runs on every call, before the guard, so only SDK registration is limited
		// to once.
		super.InitAd();
		if(isAlreadInitAd)
			return;
		isAlreadInitAd = true;
		Logger.d("开始初始化Mobi广告");
		MobiGame.InitAd(GPSDK.staIshorizontal, new MobiGame.MobiAdListener() {

			@Override
			public void OnAdReady() {
				Logger.d(GetChannel().GetName() + " Ad OnReady");
				OnLoaded(_curAdType);
			}
			@Override
			public void OnAdFail(String msg) {
				Logger.d(GetChannel().GetName() + " Ad OnFail : " + msg);
				OnError(_curAdType, msg);
			}

			@Override
			public void OnNoFill() {
				Logger.d(GetChannel().GetName() + " Ad OnNoFill");
				// The qualified super is needed because the listener's own no-argument OnNoFill
				// hides BaseChannel's OnNoFill inside this anonymous class; it always reports AD
				// rather than _curAdType.
				MobiGameManager.super.OnNoFill(ShowData.PushType.AD);
			}

			@Override
			public void OnAdStart() {
				Logger.d(GetChannel().GetName() + " Ad OnStart");
				OnStart(_curAdType);
			}

			@Override
			public void OnAdClose() {
				Logger.d(GetChannel().GetName() + " Ad OnClose");
				// Interstitials have no separate end event, so every close is counted as a
				// completion before the close is reported.
				OnCompletion(_curAdType);
				OnClose(_curAdType);
			}

			@Override
			public void OnAdClick() {
				Logger.d(GetChannel().GetName() + " Ad OnClick");
			}

			@Override
			public void ImageNotLoaded() {
				Logger.d(GetChannel().GetName() + " Ad ImageNotLoaded");
			}
		});
	}

	private boolean mIsVideoInited = false;
	@Override
	public void InitVideo() {
		super.InitVideo();
		if(mIsVideoInited)
			return ;
		mIsVideoInited = true;
		Logger.d("开始初始化Mobi视频");
		MobiGame.InitVideo(GPSDK.staIshorizontal, new MobiGame.MobiVideoListener() {

			@Override
			public void OnVideoReady() {
				Logger.d(GetChannel().GetName() + " Video OnReady");
				OnLoaded(ShowData.PushType.Video);
			}
			@Override
			public void OnVideoFail(String msg) {
				Logger.d(GetChannel().GetName() + " Video OnFail : " + msg);
				OnError(ShowData.PushType.Video, msg);
			}

			@Override
			public void OnNoFill() {
				Logger.d(GetChannel().GetName() + " Video OnNoFill");
				MobiGameManager.super.OnNoFill(ShowData.PushType.Video);
			}

			@Override
			public void OnVideoStart() {
				Logger.d(GetChannel().GetName() + " Video OnStart");
				OnStart(ShowData.PushType.Video);
			}

			@Override
			public void OnVideoClose() {
				Logger.d(GetChannel().GetName()  + " Video OnClose");
				// Unlike the ad close, a video close only reports the close; completion comes from
				// OnVideoEnd.
				OnClose(ShowData.PushType.Video);
			}

			@Override
			public void OnVideoClick() {
				Logger.d(GetChannel().GetName() + " Video OnClick");
			}

			@Override
			public void OnVideoEnd(boolean isSkip) {
				Logger.d(GetChannel().GetName() + " Video OnEnd");
				// A skipped video goes to OnSkip, so only videos watched to the end report
				// OnCompletion.
				if(isSkip){
					OnSkip();
				}else
					OnCompletion(ShowData.PushType.Video);
			}

		});
	}

	@Override
	public ChannelType GetChannel() {
		return ChannelType.gmg;
	}

	@Override
	public void ShowAd(int position) {
		super.ShowAd(position);
		// Set before the readiness check so that WaitFor and the later ad callbacks both see AD.
		_curAdType = ShowData.PushType.AD;
		if (MobiGame.IsAdReady()) {
			MobiGame.ShowAd();
		} else {
			WaitFor(_curAdType);
		}
	}

	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		if (MobiGame.IsVideoReady()) {
			MobiGame.ShowVideo();
		} else {
			WaitFor(ShowData.PushType.Video);
		}
	}

	@Override
	public boolean HasAdType(ShowData.PushType _type) {
		// Video and AD fall through to true; every other type returns false.
		switch (_type) {
		case Video:
		case AD:
			return true;
		}
		return false;
	}
	
	@Override
	public boolean CanPlay(ShowData.PushType _type) {
		switch (_type) {
		case Video:
			if(!MobiGame.CanShowVideo())
				return false;

			// Only the video branch consults the base error limit.
			if( IsErrorMax(_type))
				return false;
			break;
		case AD:
			if(!MobiGame.CanShowAd())
				return false;

			// Refuses a second ad while the MobiAdGamePage instance is still showing one.
			if(MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing())
				return false;
			break;
		default:
			return false;
		}
		return true;
	}
}
