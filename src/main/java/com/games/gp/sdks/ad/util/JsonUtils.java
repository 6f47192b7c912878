/*
 * Wrappers over JSONObject's optInt and optString that return the default for a missing key
 * instead of throwing.
 */
package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {
    public static int GetInt(JSONObject item, String key, int def) {
        return item.optInt(key, def);
    }

    public static String GetString(JSONObject item, String key, String def) {
        return item.optString(key, def);
    }
}
