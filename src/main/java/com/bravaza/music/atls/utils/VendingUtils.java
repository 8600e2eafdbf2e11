/*
 * Returns the paths of three app folders, two in the internal cache and one in internal files, and
 * creates each one when it is asked for.
 */
package com.bravaza.music.atls.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件夹，取用时创建
 */
public class VendingUtils {

    public static String getCacheDir(Context context) {
        return folder(context.getCacheDir(), "vending");
    }

    public static String getClipsCacheRingDir(Context context) {
        return folder(context.getCacheDir(), "clips");
    }

    public static String getClipsRingDir(Context context) {
        return folder(context.getFilesDir(), "clips_ring");
    }

    private static String folder(File parent, String name) {
        File folder = new File(parent, name);
        // mkdirs returns false for a folder that already exists; the result is ignored and the
        // path is returned either way.
        folder.mkdirs();
        return folder.getPath();
    }
}
