/*
 * Game activity whose onCreate publishes itself through mainAct and Global.gameContext, records
 * whether the screen starts in landscape, and starts the background quick login.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;

/**
 * 游戏的Activity
 */
public class SDKMainActivity extends Activity {
    public static Activity mainAct = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = this;
        Global.gameContext = this;
        // Any orientation other than landscape, including undefined, gives false.
        GPSDK.staIshorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        //账号登录
        GPSDK.quickLogin();
    }
}
