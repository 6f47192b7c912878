/*
 * Holds one promoted game entry and converts it to and from JSON. Parse reads each field with a
 * default, derives packageName from the download link, and attaches a click event that reports the
 * entry's id and position through AdSDKApi.CallPushEvent. toJson writes packageName under
 * "url_scheme", but Parse does not read that key back.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class GameShowData
{
    public int id;
    public String title;
    public String description;
    public String downloadUrl;
    public OnGameShowAdEvt clickEvt;
    public String logoFilePath;
	public boolean IsLogoReady = true;
	
	/**
	 * A new object starts with screen 1, but Parse sets it to 0 when the key is missing.
	 */
	public int screen = 1;
	public String icon;
	public String img;
	public String banner;
	public String packageName;
	
	public JSONObject toJson(){
		JSONObject item = new JSONObject();
		try {
			item.put("id", id);
			item.put("title", title);
			item.put("description", description);
			item.put("download_link", downloadUrl);
			item.put("icon", icon);
			item.put("img", img);
			item.put("screen", screen);
			item.put("url_scheme", packageName);
			item.put("banner", banner);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
    public static GameShowData Parse(JSONObject item)
    {
        GameShowData data = new GameShowData();
        // Any exception is logged, and the partly filled object is still returned.
        try {
            data.id = JsonUtils.GetInt(item, "id", 0);
            data.title = JsonUtils.GetString(item, "title", "");
            data.description = JsonUtils.GetString(item, "description", "");
            data.downloadUrl = JsonUtils.GetString(item, "download_link", "");
            data.icon = JsonUtils.GetString(item, "icon", "");
            data.img = JsonUtils.GetString(item, "img", "");
			data.banner = JsonUtils.GetString(item, "banner", "");
			data.screen = JsonUtils.GetInt(item, "screen", 0);
			String pkg = data.downloadUrl;
			if(pkg.startsWith("http"))
			{
				pkg = pkg.substring(pkg.lastIndexOf("/") + 1);
			}
			data.packageName = pkg;
			
			// A final copy of the id, captured by the anonymous event class.
			final int _id = data.id;
			data.clickEvt = new OnGameShowAdEvt() {
				
				@Override
				public void OnEvent(int position) {
					AdSDKApi.CallPushEvent(_id, position);
				}
			};
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

        return data;
    }

	public interface OnGameShowAdEvt{
		void OnEvent(int position);
	}
}
