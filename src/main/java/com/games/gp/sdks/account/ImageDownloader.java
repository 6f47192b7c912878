/*
 * Caches ad images in the app cache directory and downloads them on a cache miss. It returns the
 * file or the decoded bitmap, or null when no image can be had.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 广告图片，保存在应用的缓存目录
 */
public class ImageDownloader {
    private Context mContext;

    public ImageDownloader(Context context) {
        mContext = context;
    }

    /**
     * 图片的Bitmap，没有缓存时现在下载；取不到返回null
     */
    public Bitmap getAdPic(String url) {
        File file = getAdPicFile(url);
        if (file == null) {
            return null;
        }
        // decodeFile returns null when the cached file cannot be decoded as an image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 缓存中的图片文件，没有时下载（不可在主线程下载）；取不到返回null
     */
    public File getAdPicFile(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // The name is the URL's hashCode in hex; for example, a hashCode of -1 gives
        // "ffffffff.png". An existing file is returned as it is.
        File file = new File(mContext.getCacheDir(), Integer.toHexString(url.hashCode()) + ".png");
        if (file.exists()) {
            return file;
        }
        try {
            byte[] data = Tools.httpGet(url);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file;
        } catch (Exception e) {
            Logger.e("图片下载失败 " + url + " : " + e);
            // Deleting the partly written file keeps a later call from treating it as cached.
            file.delete();
            return null;
        }
    }
}
