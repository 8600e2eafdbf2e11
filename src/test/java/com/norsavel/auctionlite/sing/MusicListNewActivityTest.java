/*
 * Checks one chart's song list and the player panel under it. The open helper starts the screen
 * with the chart code in the musicInfo extra, waits for the background query to set the adapter,
 * and lays the list out so that rows exist. The first test then plays a song through its row's
 * listen button and works the panel's seek bar, pause and stop. Every song plays as ten seconds,
 * set before each test, so progress and seek positions can be worked out.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kdxf.app.ring.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MusicListNewActivityTest {
    private MusicListNewActivity activity;
    private ListView list;

    @Before
    public void songsTakeTenSeconds() {
        TestHost.tenSecondSongs();
    }

    private void open(String chartCode) throws Exception {
        Intent intent = new Intent().putExtra("musicInfo", chartCode).putExtra("name", "咪咕音乐榜");
        activity = Robolectric.buildActivity(MusicListNewActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.lv);
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // A 4000-pixel height lets the list build many rows at once, so a row can be read by its
        // index.
        list.layout(0, 0, 480, 4000);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChartsSongsAndPlaysOne() throws Exception {
        open("10001");
        assertEquals("咪咕音乐榜", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(30, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        // The count column is the 1-based rank, so the row at index 1 shows 2.
        assertEquals("2", text(row, R.id.tv_count));
        assertEquals("夏日来信", text(row, R.id.songName));
        assertEquals("周小北", text(row, R.id.singerName));
        assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());

        row.findViewById(R.id.shiting).performClick();
        // The player is a private field, read by reflection so the test can poll its MediaPlayer
        // until playback starts.
        final MusicPlayer player = ReflectionHelpers.getField(activity, "player");
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return player.mediaPlayer.isPlaying();
            }
        });
        String url = "http://127.0.0.1:8001/files/60001000002-ring.mp3";
        assertEquals(url, MusicListNewActivity.url);
        assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());
        View panel = activity.findViewById(R.id.ll_play);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // the bar follows the song each second: at 2 of 10 seconds it stands at a fifth
        SeekBar bar = (SeekBar) activity.findViewById(R.id.skbProgress);
        // Idling 2500 ms rather than 2000 keeps the 2-second update safely inside the window, and
        // a third update would need 3000.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(20, bar.getProgress());
        // and a drag seeks: half the bar is five seconds in
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // Both calls are made as a real drag would make them, and the looper is then idled so that
        // any posted work runs before the position is read.
        seek.onProgressChanged(bar, 50, true);
        seek.onStopTrackingTouch(bar);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(5000, player.mediaPlayer.getCurrentPosition());

        activity.findViewById(R.id.btnPause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        activity.findViewById(R.id.btnStop).performClick();
        // Stop both hides the panel and puts the bar back to 0.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void aChartTheCatalogueLacksSaysSoAndListsNothing() throws Exception {
        // Chart 99999 is not in the catalogue, so the query finds no songs. The screen is expected
        // to show the empty-result toast and never set an adapter. No name extra is given here.
        Intent intent = new Intent().putExtra("musicInfo", "99999");
        activity = Robolectric.buildActivity(MusicListNewActivity.class, intent).setup().get();
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "查询结果为空，数据可能达最大或检查是否已登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(((ListView) activity.findViewById(R.id.lv)).getAdapter());
    }
}
