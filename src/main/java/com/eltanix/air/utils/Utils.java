/*
 * Keeps a disk cache of images keyed by URL. Each image lives in cache/img under the app's
 * external cache directory, or the internal one when external is unavailable, in a file named by
 * the MD5 hex of its URL. savePhotoToSd writes the file and isFileExist and getPath find it, so
 * all three must build the same path.
 */
package com.eltanix.air.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {
    /**
     * Rebuilds the save path and reports whether that file exists.
     */
    public static boolean isFileExist(String url, Context c) {
        String root;
        if (c.getExternalCacheDir() != null) {
            root = c.getExternalCacheDir().getAbsolutePath() + File.separator + "cache" + File.separator + "img" + File.separator;
        } else {
            root = c.getCacheDir().getAbsolutePath() + File.separator + "cache" + File.separator + "img" + File.separator;
        }
        File myDir = new File(root + StringUtil.md5(url));
        return myDir.exists();
    }

    public static String getPath(String url, Context c) {
        String path;
        if (c.getExternalCacheDir() != null) {
            path = c.getExternalCacheDir().getAbsolutePath() + File.separator + "cache" + File.separator + "img" + File.separator + StringUtil.md5(url);
        } else {
            path = c.getCacheDir().getAbsolutePath() + File.separator + "cache" + File.separator + "img" + File.separator + StringUtil.md5(url);
        }
        return path;
    }

    public static void savePhotoToSd(String url, Bitmap bmp, Context c) {
        String dir;
        if (c.getExternalCacheDir() != null) {
            dir = c.getExternalCacheDir().getAbsolutePath() + File.separator + "cache" + File.separator + "img";
        } else {
            dir = c.getCacheDir().getAbsolutePath() + File.separator + "cache" + File.separator + "img";
        }
        File myDir = new File(dir);
        // mkdirs creates any missing parent folders and does nothing if the folder already exists.
        myDir.mkdirs();
        String fname = StringUtil.md5(url);
        File file = new File(myDir, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 has no effect; any error while writing is
            // printed and swallowed.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
