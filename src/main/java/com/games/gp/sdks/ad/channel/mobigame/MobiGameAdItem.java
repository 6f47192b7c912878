/*
 * Parses one ad entry's image, value and video fields, passing "" as the fallback for each.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

//一条gmg广告
public class MobiGameAdItem {
	public String imageUrl;
	/**
	 * http或www开头的链接，否则是商店的包名
	 */
	public String value;
	public String videoUrl;

	public static MobiGameAdItem Parse(JSONObject item) {
		MobiGameAdItem data = new MobiGameAdItem();
		// An empty image makes LoadItems drop the ad.
		data.imageUrl = JsonUtils.GetString(item, "image", "");
		data.value = JsonUtils.GetString(item, "value", "");
		data.videoUrl = JsonUtils.GetString(item, "video", "");
		return data;
	}
}
