/*
 * Singleton that loads placement rules from the server, picks a channel for each show request and
 * turns channel callbacks into the caller's callbacks. loadNetData fetches the rules off the main
 * thread and posts SetData and the first ChannelManager.InitNext to the main looper. showAd,
 * showVideo and showBanner record the chosen channel in mRequests by type, and onCompletion and
 * onError match the reporting channel against that record before calling back. Completed
 * interstitials are counted per position and start the cooldown that GetReverseBannerInCD reports.
 * SendLog queues log requests on a single worker thread.
 */
package com.games.gp.sdks.ad.biz;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按服务器的规则选择渠道播放广告，并回馈结果
 */
public class AdController implements AdPlayCallback {
    private static AdController mInstance = new AdController();

    public static AdController getInstance() {
        return mInstance;
    }

    /**
     * loadNetData posts its results through this handler, so the rule maps are written on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread sends log requests one at a time, in the order they were queued.
     */
    private ExecutorService mLogExecutor = Executors.newSingleThreadExecutor();

    private boolean mHasData = false;
    /**
     * Keyed by ReverseItem.position; a duplicate position in the rules keeps the last item.
     */
    private Map<Integer, ReverseItem> mPositionItems = new HashMap<>();
    private Map<PushType, List<ChannelType>> mOrders = new HashMap<>();
    //插屏的冷却时间（毫秒）
    private long mCdTime = 0;
    /**
     * 0 means no interstitial has completed yet, which GetReverseBannerInCD reads as no cooldown.
     */
    private long mLastAdTime = 0;
    //每种类型等待回馈的请求
    private Map<PushType, PushAdConfig> mRequests = new HashMap<>();
    /**
     * Per-position count of completions, increased in onCompletion.
     */
    private Map<Integer, Integer> mPositionTimes = new HashMap<>();

    //region 数据
    public boolean HasData(PushType _type) {
        // For Null it reports whether rules have loaded at all; for other types, whether the
        // server gave that type any channel order.
        return _type == PushType.Null ? mHasData : !GetOrder(_type).isEmpty();
    }

    /**
     * 从服务器加载规则，不可在主线程调用
     */
    public void loadNetData() {
        try {
            // The uid is "" if quickLogin has not finished yet. On failure nothing is posted,
            // mHasData stays false and no channel initialization starts.
            String json = new String(Tools.httpGet(URLConfig.URL_PUSH_DATA + "?uid=" + GPSDK.getUid()), "UTF-8");
            final JSONObject data = new JSONObject(json);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SetData(data);
                    ChannelManager.InitNext(PushType.AD);
                }
            });
        } catch (Exception e) {
            Logger.e("加载广告规则失败");
            Logger.printStackTrace(e);
        }
    }

    private void SetData(JSONObject data) {
        // The "cd" value is in seconds; for example, 30 gives 30000 ms.
        mCdTime = data.optLong("cd", 0) * 1000;
        JSONArray positions = data.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            ReverseItem item = ReverseItem.Parse(positions.optJSONObject(i));
            // Entries from an earlier call stay in the map unless the same position replaces them.
            mPositionItems.put(item.position, item);
        }
        JSONObject orders = data.optJSONObject("order");
        // Every PushType, Null included, gets a list, which is empty when "order" or its key is
        // missing.
        for (PushType type : PushType.values()) {
            JSONArray names = orders == null ? null : orders.optJSONArray(type.name());
            List<ChannelType> order = new ArrayList<>();
            for (int i = 0; names != null && i < names.length(); i++) {
                order.add(ChannelType.ParesType(names.optString(i)));
            }
            mOrders.put(type, order);
        }
        mHasData = true;
    }

    public List<ChannelType> GetOrder(PushType _type) {
        List<ChannelType> order = mOrders.get(_type);
        // Before SetData runs, every type reads as an empty order.
        return order == null ? Collections.<ChannelType>emptyList() : order;
    }

    public ReverseItem CheckTypeOfPosition(int _position) {
        return mPositionItems.get(_position);
    }

    public int getPositionTimes(int _position) {
        Integer times = mPositionTimes.get(_position);
        return times == null ? 0 : times;
    }

    /**
     * 插屏冷却还剩的毫秒数，没有冷却时为0
     */
    public float GetReverseBannerInCD() {
        if (mLastAdTime == 0)
            return 0;
        // With a 30 s cooldown and the last interstitial completed at uptime 100000 ms, a call at
        // 110000 gives 100000 + 30000 - 110000 = 20000 ms; after 130000 it clamps to 0.
        return Math.max(0, mLastAdTime + mCdTime - SystemClock.uptimeMillis());
    }
    //endregion

    //region 显示
    public void showAd(PushAdConfig config) {
        Show(config);
    }

    public void showVideo(PushAdConfig config) {
        Show(config);
    }

    private void Show(PushAdConfig config) {
        PushType type = config.type;
        // While an ad is playing or a channel view is on screen, the request gets OnPlaying and
        // nothing is recorded.
        if (DataCenter.isPlaying || BaseChannel.hasViewShown) {
            if (config.callback != null)
                config.callback.OnPlaying(type.value);
            return;
        }
        BaseChannel channel = FindChannel(type, config.signChannel);
        if (channel == null) {
            // The conversion retries at most once, because the retry has type Video and never
            // takes this branch again.
            if (type == PushType.AD && config.isConvertFromVideo) {
                //没有插屏时转为视频
                config.type = PushType.Video;
                Show(config);
            } else if (config.callback != null) {
                config.callback.OnNoData(type.value);
            }
            return;
        }
        // signChannel is overwritten with the chosen channel so that TakeRequest can match later
        // callbacks.
        config.signChannel = channel.GetChannel();
        // Each type holds one pending request, so a new show replaces an older one, whose callback
        // then never fires.
        mRequests.put(type, config);
        if (type == PushType.AD) {
            channel.ShowAd(config.position);
        } else {
            channel.ShowVideo(config.position);
        }
        // Checked after ShowAd or ShowVideo returns, because the channel decides during that call
        // whether it has to wait.
        if (channel.GetStatus(type).isWaitForShow) {
            AdSDKApi.ShowLoading(channel.GetChannel(), type);
        }
    }

    public void showBanner(PushAdConfig config) {
        // Banners ignore config.signChannel and always take the first playable channel in the
        // server order.
        BaseChannel channel = FindChannel(PushType.Banner, ChannelType.Null);
        if (channel == null) {
            if (config.callback != null)
                config.callback.OnNoData(PushType.Banner.value);
            return;
        }
        config.signChannel = channel.GetChannel();
        mRequests.put(PushType.Banner, config);
        channel.ShowBanner(config.position);
    }

    /**
     * 指定的渠道可以播放时用它，否则按服务器的顺序找第一个可以播放的
     */
    private BaseChannel FindChannel(PushType _type, ChannelType _sign) {
        // Given a sign that cannot play and an order [A, B] where only B can play, B is returned;
        // a Null sign goes straight to the order.
        if (_sign != ChannelType.Null && ChannelManager.GetChannel(_sign).CanPlay(_type))
            return ChannelManager.GetChannel(_sign);
        for (ChannelType channelType : GetOrder(_type)) {
            if (ChannelManager.GetChannel(channelType).CanPlay(_type))
                return ChannelManager.GetChannel(channelType);
        }
        return null;
    }
    //endregion

    //region 渠道回馈
    /**
     * 取出该渠道这种类型等待回馈的请求，每个请求只回馈一次
     */
    private PushAdConfig TakeRequest(ChannelType _channel, PushType _type) {
        PushAdConfig config = mRequests.get(_type);
        // Callbacks from a channel other than the chosen one, or arriving after the request was
        // taken, are dropped.
        if (config == null || config.signChannel != _channel)
            return null;
        mRequests.remove(_type);
        return config;
    }

    @Override
    public void onStart(ChannelType _channel, PushType _type) {
        Logger.d(_channel.GetName() + " " + _type.name() + " start");
    }

    @Override
    public void onCompletion(ChannelType _channel, PushType _type, int _position) {
        PushAdConfig config = TakeRequest(_channel, _type);
        if (config == null)
            return;
        // Only matched completions are counted, so getPositionTimes reflects successful shows per
        // position.
        mPositionTimes.put(config.position, getPositionTimes(config.position) + 1);
        // Only interstitial completions start the cooldown; videos and banners leave it unchanged.
        if (_type == PushType.AD)
            mLastAdTime = SystemClock.uptimeMillis();
        if (config.callback != null)
            config.callback.OnSuccess(_type.value);
    }

    @Override
    public void onError(ChannelType _channel, PushType _type, String _message, int _position) {
        Logger.d(_channel.GetName() + " " + _type.name() + " error : " + _message);
        PushAdConfig config = TakeRequest(_channel, _type);
        if (config != null && config.callback != null)
            config.callback.OnFail(_type.value);
    }

    @Override
    public void onClose(ChannelType _channel, PushType _type) {
        Logger.d(_channel.GetName() + " " + _type.name() + " close");
    }
    //endregion

    //region 日志
    public void SendLog(ChannelType _channel, int _position, String _value) {
        // Logs a channel event using the channel's name as the event.
        SendLog(_channel.GetName(), _position, _value);
    }

    public void SendLog(final String _event, final int _position, final String _value) {
        mLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed send is logged and the entry is dropped, not retried.
                    Tools.httpGet(URLConfig.URL_LOGGER + "?uid=" + Uri.encode(GPSDK.getUid()) + "&event=" + Uri.encode(_event)
                            + "&position=" + _position + "&value=" + Uri.encode(_value));
                } catch (Exception e) {
                    Logger.e("日志发送失败 : " + _event);
                }
            }
        });
    }
    //endregion
}
