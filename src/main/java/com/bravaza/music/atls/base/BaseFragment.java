/*
 * Base for fragments that keeps the host activity from attachment and manages at most one progress
 * dialog at a time; subclasses supply reflashUI to reload their content.
 */
package com.bravaza.music.atls.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    private ProgressDialog loading;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 刷新页面
     */
    public abstract void reflashUI();

    public void showLoading(String message) {
        // Dismissing first means a second call replaces the dialog instead of leaving an earlier
        // one on screen.
        dismissLoading();
        loading = ProgressDialog.show(activity, null, message);
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
