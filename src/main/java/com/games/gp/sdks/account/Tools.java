/*
 * Static helpers that check whether a package is installed, open URLs or URIs through ACTION_VIEW
 * intents, and fetch a URL's whole body with a blocking HTTP GET.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {
    public static boolean isInstall(Context context, String pkg) {
        try {
            // The package counts as installed exactly when getPackageInfo does not throw
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void callWebBrowser(Context context, String url) {
        if (url.startsWith("www")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the call start an activity from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用指定的应用打开，没有安装时用默认的方式打开
     */
    public static void startIntent(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isInstall(context, pkg)) {
            // When the target is not installed, the package stays unset and the system picks the
            // handler.
            intent.setPackage(pkg);
        }
        context.startActivity(intent);
    }

    /**
     * 请求服务器，返回内容，不可在主线程调用
     */
    public static byte[] httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // For an error status getInputStream throws, so the IOException reaches the caller;
        // disconnect runs either way.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
