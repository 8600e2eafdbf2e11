/*
 * Drives the chart list screen under Robolectric and checks it against the catalogue data the
 * query returns. Each test builds the activity and then polls with TestHost.waitUntil, because the
 * query answers on a background thread and the list or toast appears only after the main looper
 * runs the result. The first test checks the loaded list, and that tapping a row starts the song
 * list screen with that chart's code and name. The second test checks the message shown when the
 * query gives no answer.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kdxf.app.ring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    @Test
    public void listsTheTenChartsAndOpensOne() throws Exception {
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.music_list);
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals("音乐榜单", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((RadioGroup) activity.findViewById(R.id.main_radio)).getChildCount());
        assertEquals(10, list.getAdapter().getCount());
        // The ListView makes no child rows until it is laid out, so getChildAt would give null
        // without this call.
        list.layout(0, 0, 480, 800);
        assertEquals("咪咕音乐榜", ((TextView) list.getChildAt(0)).getText().toString());

        // Position 1 is the second chart, and its code and name travel to the next screen as the
        // musicInfo and name extras.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicListNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10002", started.getStringExtra("musicInfo"));
        assertEquals("咪咕24H热销榜", started.getStringExtra("name"));
    }

    @Test
    public void noAnswerFromTheQueryShowsTheMessage() throws Exception {
        // The property is cleared in finally so that later tests read the normal catalogue again.
        System.setProperty("stubs.catalogue", "/none.json");
        try {
            MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
            TestHost.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "暂无数据或者还未登录！".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertNull(((ListView) activity.findViewById(R.id.music_list)).getAdapter());
        } finally {
            System.clearProperty("stubs.catalogue");
        }
    }
}
