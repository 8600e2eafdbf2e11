/*
 * Checks the member songs screen through RecommScreen's helpers. It covers how the stub server's
 * config reply changes the song list and the download settings in MusicConstant, and that the
 * default songs stay when there is no server. It also covers how the buy dialog handles ordering
 * and cancelling. Subscription answers come from CPManagerInterface, whose static flag a test sets
 * before it opens the screen.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.kdxf.app.ring.R;
import com.norsavel.auctionlite.sing.adapter.MusicConstant;
import com.norsavel.auctionlite.sing.adapter.RecommInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommActivityTest extends RecommScreen {

    @Test
    public void theConfigReplyReplacesTheDefaultSongs() throws Exception {
        // The server is started before open, so it is up when the screen asks for its config.
        StubServer.start();
        open(false);
        assertEquals("会员专属歌曲免费下载", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        waitForPack();
        assertEquals("远方的灯", ((MusicInfo) list.getAdapter().getItem(1)).getSongName());
        assertEquals("web", MusicConstant.downtype);
        assertEquals("demo-key-0001", MusicConstant.downkey);
        assertEquals("0000", MusicConstant.channelcode);
    }

    @Test
    public void withoutTheServerTheDefaultSongsStay() throws Exception {
        open(false);
        // With no server running, the sleep and idle give the config request time to fail. The
        // count below then shows that the defaults survived: one header row plus ten songs.
        Thread.sleep(500);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1 + 10, list.getAdapter().getCount());
        assertEquals("最初的回归线", ((MusicInfo) list.getAdapter().getItem(1)).getSongName());
        // leaving lets go of the play receiver
        controller.destroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(RecommActivity.ACTION_PLAY)).isEmpty());
    }

    /** Not subscribed: the dialog offers the order, and the flag says so. */
    static void assertOffersOrder(Dialog dialog) {
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_order).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_unorder).getVisibility());
        assertFalse(RecommInfoAdapter.isBaoYue);
    }

    @Test
    public void anOrderStaysUnpaid() throws Exception {
        open(false);
        // While not subscribed, CPManagerInterface.openCPMonth answers with the unpaid result
        // 303023. So the dialog keeps offering the order and the header keeps its text.
        Dialog dialog = openBuyDialog(false);
        dialog.findViewById(R.id.btn_order).performClick();
        waitForToast("畅响铃声包未订购");
        assertOffersOrder(dialog);
        assertEquals(ORDER, header.getText().toString());
    }

    @Test
    public void cancellingASubscriptionTurnsBackToOrder() throws Exception {
        // The flag is set before open so that the header query and the dialog's check both see a
        // subscription. cancelCPMonth then clears the flag and answers 000000.
        CPManagerInterface.setSubscribed(true);
        open(true);
        Dialog dialog = openBuyDialog(true);
        dialog.findViewById(R.id.btn_unorder).performClick();
        waitForToast("退订结果：退订成功");
        assertOffersOrder(dialog);
        waitForText(header, ORDER);

        dialog.findViewById(R.id.btn_exit).performClick();
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
