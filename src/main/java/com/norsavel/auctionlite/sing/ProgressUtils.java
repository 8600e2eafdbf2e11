/*
 * Keeps at most one loading dialog in a static field. Showing a new dialog dismisses the previous
 * one, and dismissing clears the field, so repeated calls do nothing.
 */
package com.norsavel.auctionlite.sing;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 列表加载时的进度框，同一时间只显示一个
 */
public class ProgressUtils {
    private static ProgressDialog dialog;

    public static void showDialog(Context context) {
        dismissDialog();
        dialog = ProgressDialog.show(context, null, "加载中...");
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
