/*
 * Static slot for the game's Context, null until SDKMainActivity.onCreate sets it.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class Global {
    /**
     * 游戏的Context，用于打开浏览器或商店
     */
    public static Context gameContext = null;
}
