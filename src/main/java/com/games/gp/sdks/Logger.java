/*
 * Sends every SDK log line to android.util.Log under the single tag "GPSDK"; printStackTrace logs
 * the exception with an empty message.
 */
package com.games.gp.sdks;

import android.util.Log;

public class Logger {
    private static final String TAG = "GPSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, "", e);
    }
}
