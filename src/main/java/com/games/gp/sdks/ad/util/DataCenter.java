/*
 * Static state shared across the ad SDK: a flag for an ad loading or playing, ints kept in private
 * SharedPreferences, and key values read once from the cha.chg asset.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.InputStream;
import java.util.Properties;

public class DataCenter {
    /**
     * 是否有广告正在加载或播放
     */
    public static boolean isPlaying = false;

    private static final String SP_NAME = "gp_ad_sdk";

    private static Properties mConfig = null;

    /**
     * Fetched again on every call through AdSDKApi's context.
     */
    private static SharedPreferences GetSp() {
        return AdSDKApi.GetContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void SetIntToSp(String key, int value) {
        // apply() writes to disk in the background, but GetIntFromSp sees the new value at once.
        GetSp().edit().putInt(key, value).apply();
    }

    public static int GetIntFromSp(String key, int def) {
        return GetSp().getInt(key, def);
    }

    /**
     * 读取游戏assets中cha.chg的配置
     */
    public static String GetStringFromConfig(String key, String def) {
        if (mConfig == null) {
            Properties config = new Properties();
            try (InputStream in = AdSDKApi.GetContext().getAssets().open("cha.chg")) {
                config.load(in);
            } catch (Exception e) {
                Logger.e("没有配置cha.chg");
                Logger.printStackTrace(e);
            }
            // Cached even when loading failed, so a missing asset is logged once and every later
            // lookup returns the caller's default.
            mConfig = config;
        }
        return mConfig.getProperty(key, def);
    }
}
