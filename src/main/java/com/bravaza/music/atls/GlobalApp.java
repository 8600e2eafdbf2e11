package com.bravaza.music.atls;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class GlobalApp extends Application {
    private static GlobalApp instance;
    /**
     * 是否已开通彩铃包月，设置页据此显示退订项
     */
    public static boolean isCancelMonth = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static GlobalApp getInstance() {
        return instance;
    }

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
