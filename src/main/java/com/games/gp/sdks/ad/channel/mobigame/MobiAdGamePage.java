/*
 * Full-screen translucent dialog that shows one ad image and a close button. The constructor
 * downloads the image and reads the screen metrics. show builds the layout after super.show and
 * dismisses the dialog if any step throws. A tap on the image opens the item's link and reports a
 * click before dismissing. Every dismissal reports a close, so a tap gives OnAdClick followed by
 * OnAdClose.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiAdGamePage extends Dialog {
	private Context context = null;

	private MobiGameAdItem mData = null;
	private MobiGame.MobiAdListener mListener = null;
	private ImageView ivClose = null;
	protected SDKDrawableUtil util = null;
	private RelativeLayout root = null;
	private ImageView ivBackground = null;
	private Bitmap bmBackground = null;

	private final int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private DisplayMetrics dm = null;

	public MobiAdGamePage(Context context, MobiGameAdItem _data,
			MobiGame.MobiAdListener _listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mData = _data;
		// The static field always points at the most recently constructed page.
		Instance = this;
		mListener = _listener;
		init(context);

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 10 dp at density 2.0 gives 20.5, which casts
		// to 20.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private void init(Context context) {
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);

		ImageDownloader downloader = new ImageDownloader(context);

		// The bitmap is fetched here, but initUI divides by its width, so a null result throws
		// inside show and the catch there dismisses the dialog.
		bmBackground = downloader.getAdPic(mData.imageUrl);
	}

	@Override
	public void show() {
		// The dialog is shown first and its content is set afterwards by initUI.
		super.show();

		try {
			this.getWindow().setBackgroundDrawable(
					util.getDrawable("assets/adImg/translate.png"));
			initUI();
			setFunction();

		} catch (Exception e) {
			e.printStackTrace();
			this.dismiss();
		}
	}

	private int width;
	private int height;

	private void initUI() {

		// The image is 80% of the screen width and keeps its aspect ratio. For example, a 1080 px
		// screen and a 600x300 image give width 864, scale 1.44 and height 432.
		width = (int) (dm.widthPixels * 0.8f);

		float scale = width * 1.0f / bmBackground.getWidth();

		height = (int) (bmBackground.getHeight() * scale);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width, height);

		root = new RelativeLayout(context);
		root.setLayoutParams(param);

		ivBackground = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivBackground.setLayoutParams(params);
		ivBackground.setImageBitmap(bmBackground);

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The margins put the close icon 10 px inside the top-right corner of an image centred on
		// the screen. For example, on a 1080x1920 screen with an 864x432 image, top is 754 and
		// right is 118.
		int top = (dm.heightPixels - height) / 2 + 10;
		int right = (dm.widthPixels - width) / 2 + 10;
		param1.setMargins(0, top, right, 0);
		ivClose.setLayoutParams(param1);
		ivClose.setBackgroundDrawable(util
				.getDrawable("assets/adImg/chacha.png"));

		root.addView(ivBackground);
		root.addView(ivClose);

		setContentView(root);
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Runs for every dismissal, whether from the close icon, a click on the image or the
		// exception path in show.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.OnAdClose();
				}
			}
		});
		ivBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenLink(mData.value);
				if (mListener != null) {
					mListener.OnAdClick();
				}
				MobiAdGamePage.this.dismiss();
			}
		});
	}

	static void OpenLink(String value) {
		try {
			if (value.startsWith("http")) {

				Tools.callWebBrowser(Global.gameContext, value);
			} else if (value.startsWith("www")) {
				Tools.callWebBrowser(AdSDKApi.GetContext(), value);

			} else {
				Uri uri = Uri.parse("market://details?id="
						+ value);
				Tools.startIntent(Global.gameContext, uri,
						"com.android.vending");
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public static MobiAdGamePage Instance;

}
