/*
 * Server rules for one position, built from a JSON object by Parse.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

/**
 * 服务器对一个位置的控制
 */
public class ReverseItem {
    public int position;
    public ShowData.PushType mPushType = ShowData.PushType.Null;
    public int maxPlayTime;
    public boolean useCd;
    //播放概率 0-1000
    public int mPushRate;
    public ChannelType signChannel = ChannelType.Null;

    /**
     * Missing keys fall back to defaults: position, type, maxPlayTime and useCd to 0, and rate to
     * 1000, the top of its 0-1000 range; type 0 parses to Null.
     */
    public static ReverseItem Parse(JSONObject item) {
        ReverseItem data = new ReverseItem();
        data.position = JsonUtils.GetInt(item, "position", 0);
        data.mPushType = ShowData.PushType.Parse(JsonUtils.GetInt(item, "type", 0));
        data.maxPlayTime = JsonUtils.GetInt(item, "maxPlayTime", 0);
        // Only the value 1 turns the cooldown on; any other number leaves it off.
        data.useCd = JsonUtils.GetInt(item, "useCd", 0) == 1;
        data.mPushRate = JsonUtils.GetInt(item, "rate", 1000);
        String channel = JsonUtils.GetString(item, "channel", "");
        // An empty or missing channel means no signed channel; any other string goes through
        // ChannelType.ParesType.
        data.signChannel = "".equals(channel) ? ChannelType.Null : ChannelType.ParesType(channel);
        return data;
    }
}
