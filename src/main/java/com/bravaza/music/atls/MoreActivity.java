/*
 * Hosts the settings fragment as the whole content view and asks it to reload its rows each time
 * the screen resumes.
 */
package com.bravaza.music.atls;

import android.app.Activity;
import android.os.Bundle;

import com.bravaza.music.atls.fragment.FragmentMore;

/**
 * 设置中心的页面
 */
public class MoreActivity extends Activity {
    private FragmentMore fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new FragmentMore();
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first start, straight after onCreate.
        fragment.reflashUI();
    }
}
