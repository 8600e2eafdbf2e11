/*
 * Stand-in for the KLog logging library (com.socks.library), which no registry serves: it writes
 * through android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void json(String json) {
        Log.d(TAG, json);
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
