/*
 * Base Activity for screens that share a three-button bottom bar (main_radio). A subclass passes
 * its own index to setRadioGroupListener, which highlights that tab. The method then wires the
 * group so that choosing a different tab starts MusicListActivity, SearchSongActivity or
 * RecommActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the calling activity.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.kdxf.app.ring.R;

public class MusicBaseActivity extends Activity {
    /**
     * Static, so every subclass instance shares the most recently set tab index; it starts at 2.
     */
    private static int mIndex = 2;
    private Intent intent;
    private Context packageContext;
    public RadioGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean ismain = false;

    /**
     * Call after setContentView, because main_radio must already be in the layout; context is cast
     * to Activity when a tab switch finishes it.
     */
    public void setRadioGroupListener(Context context, boolean iscolse, int m) {
        this.packageContext = context;
        intent = new Intent();
        ismain = !iscolse;

        group = (RadioGroup) this.findViewById(R.id.main_radio);
        mIndex = m;
        // Assumes the group has at least three children; a negative m leaves every tab's selected
        // state as it is.
        for (int i = 0; i < 3; i++) {
            if (m < 0)
                break;
            if (i == m)
                group.getChildAt(i).setSelected(true);
            else
                group.getChildAt(i).setSelected(false);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.radio_button0:
                    // Choosing the tab that is already current returns early, so no new activity
                    // is started and nothing is finished.
                    if (mIndex == 0)
                        return;
                    intent.setClass(packageContext, MusicListActivity.class);
                    break;
                case R.id.radio_button1:
                    if (mIndex == 1)
                        return;
                    intent.setClass(packageContext, SearchSongActivity.class);
                    break;
                case R.id.radio_button2:
                    if (mIndex == 2)
                        return;
                    intent.setClass(packageContext, RecommActivity.class);
                    break;
                default:
                    break;
                }
                // 启动activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // 销毁当前activity
                ((Activity) packageContext).finish();
            }
        });
    }
}
