/*
 * Dialog that inflates the given layout as its content and places its window by the given gravity;
 * getView finds child views inside that layout.
 */
package com.bravaza.music.atls.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.kdxf.app.ring.R;

/**
 * 以布局为内容的对话框
 */
public class CustomAlertDialog extends Dialog {
    private View view;

    public CustomAlertDialog(Context context, int layout, int gravity) {
        super(context, R.style.dialog);
        view = LayoutInflater.from(context).inflate(layout, null);
        setContentView(view);
        getWindow().setGravity(gravity);
    }

    /**
     * Returns null for an id that is not in the inflated layout.
     */
    public View getView(int id) {
        return view.findViewById(id);
    }
}
