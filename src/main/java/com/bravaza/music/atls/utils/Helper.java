/*
 * Shows a short toast through the application context, so callers need no Context, but the
 * application must already have been created.
 */
package com.bravaza.music.atls.utils;

import android.widget.Toast;

import com.bravaza.music.atls.GlobalApp;

public class Helper {

    public static void showToast(String message) {
        Toast.makeText(GlobalApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
