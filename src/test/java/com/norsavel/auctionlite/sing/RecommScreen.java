/*
 * Holds the setup shared by the member screen tests. Before each test it puts the subscription
 * flag, the adapter's isBaoYue and MusicConstant.downtype back to their starting values, and after
 * each test it stops the stub server. Its helpers open the screen and poll for the results of
 * background work. open must be called before the other instance helpers, since they read the
 * list, header and activity that it stores.
 */
package com.norsavel.auctionlite.sing;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CPManagerInterface;
import com.kdxf.app.ring.R;
import com.norsavel.auctionlite.sing.adapter.MusicConstant;
import com.norsavel.auctionlite.sing.adapter.RecommInfoAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.StubServer;

/** The member songs screen as the tests open it; the app's statics start afresh. */
public abstract class RecommScreen {
    /**
     * The trailing space is part of the header text, and waitForText compares exactly.
     */
    static final String ORDER = "订购会员，免费下载歌曲 ";
    ActivityController<RecommActivity> controller;
    RecommActivity activity;
    ListView list;
    Button header;

    /** The app starts afresh: not subscribed, no config received. */
    @Before
    public void freshStart() {
        CPManagerInterface.setSubscribed(false);
        RecommInfoAdapter.isBaoYue = false;
        MusicConstant.downtype = "sdk";
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Opens the screen and waits for the subscription query to set the header. */
    void open(boolean subscribed) throws Exception {
        // The controller is kept so that a test can drive later lifecycle steps such as destroy.
        controller = Robolectric.buildActivity(RecommActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.lv);
        header = (Button) activity.findViewById(R.id.loadMoreButton);
        // The expected text depends on the flag the test set before calling open, and a mismatch
        // times out in waitUntil.
        waitForText(header, subscribed ? "退订会员" : ORDER);
    }

    static void waitForText(final TextView view, final String text) throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The songs under the header row, once the config reply has replaced the ten defaults. */
    void waitForPack() throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // This is one header row plus the four songs that the config reply brings, where
                // before the reply the count is 1 + 10.
                return list.getAdapter().getCount() == 1 + 4;
            }
        });
    }

    Dialog openBuyDialog(final boolean subscribed) throws Exception {
        header.performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows its buttons only after its own check answers, so the wait polls the
        // button that the expected state should show.
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.findViewById(subscribed ? R.id.btn_unorder : R.id.btn_order).getVisibility() == View.VISIBLE;
            }
        });
        return dialog;
    }
}
