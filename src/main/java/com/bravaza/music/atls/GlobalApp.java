/*
 * Application subclass that stores itself in a static field on creation, so static helpers such as
 * the toast helper can reach a Context. It also sets up the image loader once, with an unbounded
 * disk cache in its own folder. Three more methods name subfolders of the app's internal cache
 * directory.
 */
package com.bravaza.music.atls;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class GlobalApp extends Application {
    /**
     * Null until onCreate runs; getInstance returns this same object for the rest of the process.
     */
    private static GlobalApp instance;
    /**
     * 是否已开通彩铃包月，设置页据此显示退订项
     */
    public static boolean isCancelMonth = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 图片缓存放在自己的文件夹，不与 VendingUtils 的文件夹重叠
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this))).build());
    }

    public static GlobalApp getInstance() {
        return instance;
    }

    /**
     * Only builds the path; the folder itself is not created here, nor by the two methods below.
     */
    public File getAudioDiskCache() {
        return new File(getCacheDir(), "audio");
    }

    public File getDataDiskCache() {
        return new File(getCacheDir(), "data");
    }

    public File getSearchDiskCache() {
        return new File(getCacheDir(), "search");
    }
}
