/*
 * Robolectric tests for the chart songs screen, opened with a chart code and a title in its
 * intent, with data served by the test host. They check that songs with no listen address are left
 * out of each page, that one footer row follows the songs, and that load-more appends the next
 * page. They also check that a listen tap plays the fallback address, that an empty page shows the
 * server message, and that recreate keeps the rows while destroy unregisters the play receiver.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.kdxf.app.ring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MusicInfoActivityTest {
    private ActivityController<MusicInfoActivity> controller;
    private MusicInfoActivity activity;
    private ListView list;

    private void open(String chartCode) throws Exception {
        Intent intent = new Intent().putExtra("musicInfo", chartCode).putExtra("name", "咪咕音乐榜");
        controller = Robolectric.buildActivity(MusicInfoActivity.class, intent).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.music_info_list);
    }

    /**
     * The count includes the footer, because a ListView with footers wraps its adapter and
     * getAdapter returns the wrapper.
     */
    private void waitForRows(final int count) throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void pagesLeaveOutSongsWithoutAddressAndPlay() throws Exception {
        open("10001");
        // the 30 songs of page one, less the two side by side that have no listen address; one footer
        waitForRows(28 + 1);
        ListAdapter adapter = list.getAdapter();
        // Index 2 holds song ...003 and index 3 holds ...006, so the two dropped songs sit between
        // them.
        assertEquals("60001000003", ((MusicInfo) adapter.getItem(2)).getMusicId());
        assertEquals("60001000006", ((MusicInfo) adapter.getItem(3)).getMusicId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ListLayout).getVisibility());

        activity.findViewById(R.id.loadMoreButton).performClick();
        // The second page adds five rows and the footer stays single; item 32, at 28 + 5 − 1, is
        // the last song row.
        waitForRows(28 + 5 + 1);
        assertEquals("60001000035", ((MusicInfo) adapter.getItem(32)).getMusicId());

        // a song with only a full-song address plays that one
        TestHost.tenSecondSongs();
        // Laying out the list creates its child rows, so the first row's listen button can be
        // clicked.
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.shiting).performClick();
        // Idling lets the play broadcast and the player's preparation run on the main looper
        // before the checks.
        shadowOf(activity.getMainLooper()).idle();
        String url = "http://127.0.0.1:8001/files/60001000001-song.mp3";
        // The player field is private, so it is read through reflection.
        MusicPlayer player = ReflectionHelpers.getField(activity, "player");
        assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_play).getVisibility());
    }

    @Test
    public void aPagePastTheEndShowsTheMessage() throws Exception {
        // This chart code yields an empty page, so the screen toasts its empty-result message.
        open("11011");
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "查询结果为空，数据可能达最大或检查是否已登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aTurnKeepsTheScreenAndLeavingLetsGoOfItsReceiver() throws Exception {
        open("10001");
        waitForRows(28 + 1);
        // recreate simulates a configuration change; the new instance must not finish and must
        // reload the same rows.
        controller.recreate();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.music_info_list);
        assertFalse(activity.isFinishing());
        waitForRows(28 + 1);
        controller.destroy();
        // No receiver being left for the play action shows that the screen unregistered it on
        // destroy.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(MusicInfoActivity.ACTION_PLAY)).isEmpty());
    }
}
