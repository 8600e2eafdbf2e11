/*
 * Reads and writes the continue-playing flag in a private preferences file; the flag is false
 * until it is set.
 */
package com.bravaza.music.atls.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项的存取
 */
public class SharePreferenceUtil {
    private static final String NAME = "setting";
    private static final String KEY_CONTINUE_PLAYING = "is_continue_playing";
    private SharedPreferences preferences;

    private SharePreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on every call; all wrappers read the same named file, so they agree.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        return new SharePreferenceUtil(context);
    }

    public boolean getIsContinuePlaying() {
        return preferences.getBoolean(KEY_CONTINUE_PLAYING, false);
    }

    public void setIsContinuePlaying(boolean isContinuePlaying) {
        // commit writes synchronously, so a read straight after sees the new value.
        preferences.edit().putBoolean(KEY_CONTINUE_PLAYING, isContinuePlaying).commit();
    }
}
