/*
 * Lazily created singleton that reads an image from the class loader's resources and wraps it in a
 * BitmapDrawable, returning null when the path is missing or reading fails.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

/**
 * 从类路径读取SDK自带的图片，如 assets/adImg/chacha.png
 */
public class SDKDrawableUtil {
    private static SDKDrawableUtil mInstance = null;
    private Context mContext;

    private SDKDrawableUtil(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static SDKDrawableUtil getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance.
        if (mInstance == null) {
            mInstance = new SDKDrawableUtil(context);
        }
        return mInstance;
    }

    public Drawable getDrawable(String path) {
        // A null stream is allowed in try-with-resources; close is simply skipped.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                Logger.e("没有找到图片 " + path);
                return null;
            }
            Bitmap bm = BitmapFactory.decodeStream(in);
            return new BitmapDrawable(mContext.getResources(), bm);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
