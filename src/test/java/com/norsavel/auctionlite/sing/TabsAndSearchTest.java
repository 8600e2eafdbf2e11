/*
 * Checks the bottom tabs and the keyword search. tap clicks a tab and returns the next started
 * intent, so the tab for the current screen gives null. The first test walks from charts to search
 * to members and back to charts, checking that leaving a screen finishes it. The search test
 * covers a blank keyword, a keyword that matches a singer, and a keyword with no match.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.kdxf.app.ring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TabsAndSearchTest {

    /** Taps a tab and gives the screen that it started, or null. */
    static Intent tap(Activity screen, int tab) {
        screen.findViewById(tab).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachTabStartsItsScreenAndTheOneLeftFinishes() {
        Activity charts = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        // Tab 0 is the charts screen itself, so nothing starts and the screen stays open.
        assertNull(tap(charts, R.id.radio_button0));
        assertFalse(charts.isFinishing());
        assertEquals(SearchSongActivity.class.getName(), tap(charts, R.id.radio_button1).getComponent().getClassName());
        assertTrue(charts.isFinishing());

        Activity search = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
        assertEquals(RecommActivity.class.getName(), tap(search, R.id.radio_button2).getComponent().getClassName());
        assertTrue(search.isFinishing());

        Activity members = Robolectric.buildActivity(RecommActivity.class).setup().get();
        assertEquals(MusicListActivity.class.getName(), tap(members, R.id.radio_button0).getComponent().getClassName());
        assertTrue(members.isFinishing());
    }

    @Test
    public void searchListsTheSongsOfAKeyword() throws Exception {
        SearchSongActivity activity = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        EditText keyword = (EditText) activity.findViewById(R.id.et_keyword);

        // A keyword of only spaces counts as blank: the screen shows the prompt toast and leaves
        // the list without an adapter.
        keyword.setText("  ");
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入歌名或歌手", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        keyword.setText("乐言");
        activity.findViewById(R.id.btn_search).performClick();
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // MusicQueryInterface.getMusicsByKey matches the keyword in the song name or the singer
        // name. Each row reads as the song name, a dash, then the singer.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("纵有千难 - 乐言", list.getAdapter().getItem(0));

        keyword.setText("无此歌手");
        activity.findViewById(R.id.btn_search).performClick();
        // The adapter from the last search is still set, so the wait is on its count dropping to
        // 0, not on the adapter itself.
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        assertEquals("没有找到相关歌曲", ShadowToast.getTextOfLatestToast());
    }
}
