/*
 * Full-screen translucent dialog that plays one ad video over black, with a close image in the
 * top-right corner. Every way of leaving it goes through dismiss, whose listener reports the end
 * as skipped and then reports the close. The completion path reports a full view first, and
 * ReportEnd lets only the first report reach OnVideoEnd. Tapping the video opens the ad's link and
 * reports a click.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.SDKDrawableUtil;

//gmg全屏视频
public class MobiVideoPage extends Dialog {
	private Context context = null;

	private MobiGameAdItem mData = null;
	private MobiGame.MobiVideoListener mListener = null;
	private VideoView mVideoView = null;
	private ImageView ivClose = null;
	private boolean mIsEndReported = false;

	private final int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private final int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;

	public MobiVideoPage(Context context, MobiGameAdItem _data,
			MobiGame.MobiVideoListener _listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		mData = _data;
		// The static Instance points at the most recently constructed page.
		Instance = this;
		mListener = _listener;
		initUI();
		setFunction();
	}

	@Override
	public void show() {
		// The video source is set only after the dialog is showing, so playback starts with show
		// and not with construction.
		super.show();
		mVideoView.setVideoURI(Uri.parse(mData.videoUrl));
		mVideoView.start();
	}

	private void initUI() {
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(Color.BLACK);

		mVideoView = new VideoView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RL_MP, RL_MP);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(params);

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Margins are in pixels: 10 from the top edge and 10 from the right edge.
		param1.setMargins(0, 10, 10, 0);
		ivClose.setLayoutParams(param1);
		// Loaded from the class path through SDKDrawableUtil; a missing file gives a null
		// background.
		ivClose.setBackgroundDrawable(SDKDrawableUtil.getInstance(context)
				.getDrawable("assets/adImg/chacha.png"));

		root.addView(mVideoView);
		root.addView(ivClose);

		setContentView(root);
	}

	/**
	 * 结束只报一次：看完为false，提前关闭为true
	 */
	private void ReportEnd(boolean isSkip) {
		if (mIsEndReported)
			return;
		mIsEndReported = true;
		if (mListener != null) {
			mListener.OnVideoEnd(isSkip);
		}
	}

	private void setFunction() {
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reported before dismiss, so the later ReportEnd(true) from onDismiss is ignored
				// and a finished video counts as not skipped.
				ReportEnd(false);
				dismiss();
			}
		});

		// 播放出错按跳过处理，关闭页面（返回true，不弹系统的出错框）
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.e("gmg video error : " + what + "," + extra);
				dismiss();
				// Returning true also keeps VideoView from calling the completion listener, so the
				// end is reported only through dismiss.
				return true;
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 返回键等其他方式关闭也算跳过
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				ReportEnd(true);
				if (mListener != null) {
					// OnVideoClose follows every dismissal, after the end report.
					mListener.OnVideoClose();
				}
			}
		});

		mVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page stays open; a tap only opens the link and reports the click.
				MobiAdGamePage.OpenLink(mData.value);
				if (mListener != null) {
					mListener.OnVideoClick();
				}
			}
		});
	}

	public static MobiVideoPage Instance;

}
