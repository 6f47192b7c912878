/*
 * Holds the account uid from a quick login that runs on its own thread and stores the server's
 * "uid" field; until that finishes, or if it fails, getUid returns "".
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

/**
 * 账号：快速登录，保存uid
 */
public class GPSDK {
    public static boolean staIshorizontal = false;

    /**
     * volatile because the login thread writes it while other threads read it when building
     * request URLs.
     */
    private static volatile String mUid = "";

    public static String getUid() {
        return mUid;
    }

    /**
     * 快速登录，在子线程请求服务器
     */
    public static void quickLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = new String(Tools.httpGet(URLConfig.URL_QUICK_REG), "UTF-8");
                    mUid = JsonUtils.GetString(new JSONObject(result), "uid", "");
                    Logger.i("quickLogin uid = " + mUid);
                } catch (Exception e) {
                    Logger.e("quickLogin failed");
                    Logger.printStackTrace(e);
                }
            }
        }).start();
    }
}
