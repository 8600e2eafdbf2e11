/*
 * Shows one centred text view holding the app name and the installed version name, which it reads
 * from the package manager for this app's own package.
 */
package com.bravaza.music.atls;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.kdxf.app.ring.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty if the lookup throws, so the text then ends with the name and a trailing
        // space.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getString(R.string.app_name) + " " + versionName);
        setContentView(tv);
    }
}
