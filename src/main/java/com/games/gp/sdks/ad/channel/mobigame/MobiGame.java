/*
 * Static ad source that fetches image ads, videos and promoted-game entries from the server on
 * background threads, pre-downloads their images and hands the results to the main looper. InitAd
 * and InitVideo replace the shared item lists there and tell the listener whether anything is
 * available. ShowAd and ShowVideo cycle through those lists, opening a page and reporting the
 * start through the listener stored by the last Init call. LoadGameInfo passes promoted games to
 * AdSDKApi.SetInnerPushDatas.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.ad.AdSDKApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//gmg自有广告和游戏内推广
public class MobiGame {

	public interface MobiAdListener {
		void OnAdReady();

		void OnAdFail(String msg);

		void OnNoFill();

		void OnAdStart();

		void OnAdClose();

		void OnAdClick();

		void ImageNotLoaded();
	}

	public interface MobiVideoListener {
		void OnVideoReady();

		void OnVideoFail(String msg);

		void OnNoFill();

		void OnVideoStart();

		void OnVideoClose();

		void OnVideoClick();

		void OnVideoEnd(boolean isSkip);
	}

	/**
	 * Every list swap and listener call after loading goes through this main-looper handler, so
	 * the lists are only replaced on the main thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	private static List<MobiGameAdItem> mAdItems = new ArrayList<>();
	private static List<MobiGameAdItem> mVideoItems = new ArrayList<>();
	private static int mAdIndex = 0;
	private static int mVideoIndex = 0;
	private static MobiAdListener mAdListener = null;
	private static MobiVideoListener mVideoListener = null;

	public static void InitAd(final boolean isHorizontal, final MobiAdListener listener) {
		// Stored before loading starts, so ShowAd uses the most recent listener even while an
		// older load is still running.
		mAdListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each ad whose image cannot be downloaded triggers one ImageNotLoaded on the
					// main thread; the items that remain still decide between ready and no fill.
					final List<MobiGameAdItem> items = LoadItems(isHorizontal, "ad", new Runnable() {
						@Override
						public void run() {
							listener.ImageNotLoaded();
						}
					});
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAdItems = items;
							if (items.size() > 0) {
								listener.OnAdReady();
							} else {
								// Also reached when the response has no "ad" array.
								listener.OnNoFill();
							}
						}
					});
				} catch (final Exception e) {
					// Network, JSON and parsing errors all end in OnAdFail with the exception
					// text, and the previous list stays in place.
					Logger.printStackTrace(e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnAdFail(e.toString());
						}
					});
				}
			}
		}).start();
	}

	public static void InitVideo(final boolean isHorizontal, final MobiVideoListener listener) {
		mVideoListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Videos pass no callback, so a video whose image fails to download is dropped
					// silently.
					final List<MobiGameAdItem> items = LoadItems(isHorizontal, "video", null);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mVideoItems = items;
							if (items.size() > 0) {
								listener.OnVideoReady();
							} else {
								listener.OnNoFill();
							}
						}
					});
				} catch (final Exception e) {
					Logger.printStackTrace(e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnVideoFail(e.toString());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 请求广告列表，预先下载图片；图片下载失败的去掉。工作线程调用
	 */
	private static List<MobiGameAdItem> LoadItems(boolean isHorizontal, String key, Runnable onImageNotLoaded) throws Exception {
		String url = URLConfig.URL_GMA_AD + "?uid=" + Uri.encode(GPSDK.getUid()) + "&screen=" + (isHorizontal ? 1 : 0);
		// The request carries screen=1 for landscape and 0 otherwise, plus the uid, which is ""
		// until quickLogin finishes; image downloads below block this worker thread.
		JSONArray array = new JSONObject(new String(Tools.httpGet(url), "UTF-8")).optJSONArray(key);
		List<MobiGameAdItem> items = new ArrayList<>();
		if (array == null)
			return items;
		ImageDownloader downloader = new ImageDownloader(AdSDKApi.GetContext());
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws when an entry is not an object, which fails the whole load.
			MobiGameAdItem item = MobiGameAdItem.Parse(array.getJSONObject(i));
			// An empty imageUrl gives null from getAdPicFile, so such items are dropped as well.
			if (downloader.getAdPicFile(item.imageUrl) != null) {
				items.add(item);
			} else if (onImageNotLoaded != null) {
				mHandler.post(onImageNotLoaded);
			}
		}
		Logger.d("gmg " + key + " count : " + items.size());
		return items;
	}

	public static boolean CanShowAd() {
		return mAdItems.size() > 0;
	}

	public static boolean CanShowVideo() {
		return mVideoItems.size() > 0;
	}

	public static boolean IsAdReady() {
		return CanShowAd();
	}

	public static boolean IsVideoReady() {
		return CanShowVideo();
	}

	public static void ShowAd() {
		// 轮流展示
		MobiGameAdItem item = mAdItems.get(mAdIndex % mAdItems.size());
		// With three items, successive calls use indexes 0, 1, 2, 3 and show items 0, 1, 2, 0.
		mAdIndex++;
		new MobiAdGamePage(AdSDKApi.GetContext(), item, mAdListener).show();
		// The start is reported after the page's show() returns.
		mAdListener.OnAdStart();
	}

	public static void ShowVideo() {
		MobiGameAdItem item = mVideoItems.get(mVideoIndex % mVideoItems.size());
		mVideoIndex++;
		new MobiVideoPage(AdSDKApi.GetContext(), item, mVideoListener).show();
		mVideoListener.OnVideoStart();
	}

	/**
	 * 加载内部推广的游戏，下载图标后交给AdSDKApi
	 */
	public static void LoadGameInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = URLConfig.URL_GMG_GAME_INFO + "?uid=" + Uri.encode(GPSDK.getUid());
					// This response is a bare JSON array, unlike the object that LoadItems reads.
					JSONArray array = new JSONArray(new String(Tools.httpGet(url), "UTF-8"));
					final List<GameShowData> datas = new ArrayList<>();
					ImageDownloader downloader = new ImageDownloader(AdSDKApi.GetContext());
					for (int i = 0; i < array.length(); i++) {
						GameShowData data = GameShowData.Parse(array.getJSONObject(i));
						File file = downloader.getAdPicFile(data.icon);
						// Games are kept even when their icon fails to download; they get
						// IsLogoReady false and no logoFilePath.
						data.IsLogoReady = file != null;
						if (file != null)
							data.logoFilePath = file.getPath();
						datas.add(data);
					}
					Logger.d("gmg game info count : " + datas.size());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							AdSDKApi.SetInnerPushDatas(datas);
						}
					});
				} catch (Exception e) {
					// On failure only a log entry is written, and SetInnerPushDatas is not called.
					Logger.printStackTrace(e);
				}
			}
		}).start();
	}
}
