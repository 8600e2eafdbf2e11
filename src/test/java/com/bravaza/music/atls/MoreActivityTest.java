/*
 * Robolectric tests for the settings screen and the feedback and about screens, driven through
 * real views. Each tap is followed by an idle of the main looper, and results that come from
 * background work are polled for with the test host's waitUntil. Before each test the ringback
 * interface is set to not subscribed, and after each test the image loader is destroyed so the
 * next fresh application can initialise it again. The tests cover the continue-playing toggle,
 * cache size and clearing, what each row opens, the operator dialog, the ringback row, replies
 * arriving after destroy, feedback, and the about text.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.kdxf.app.ring.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsavel.auctionlite.sing.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private Activity activity;

    @Before
    public void notSubscribed() {
        // Tests that need a subscription set it themselves after this runs.
        RingbackManagerInterface.setSubscribed(false);
    }

    /** Each test's application starts ImageLoader afresh. */
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * setup runs create, start and resume and makes the view visible, so the resume-time refresh
     * has already been asked for.
     */
    private void open() {
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    /** A tap, then the main looper runs, as butterknife's rows take one tap a pass. */
    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Returns null if the tap started nothing, so a row that starts nothing fails on the caller's
     * next call.
     */
    private Intent tapAndStarted(int id) {
        tap(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Polls instead of asserting at once because these views are updated by work that posts back
     * later.
     */
    private void waitFor(final View view, final int visibility) throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        });
    }

    private void waitForText(final TextView view, final String text) throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void theToggleShowsAndStoresContinuePlaying() {
        // Stored as true before opening, so the first tap must turn it off and the second must
        // turn it back on.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setIsContinuePlaying(true);
        open();
        tap(R.id.btn_setting_continue_playing);
        assertFalse(SharePreferenceUtil.getInstance(activity).getIsContinuePlaying());
        tap(R.id.btn_setting_continue_playing);
        assertTrue(SharePreferenceUtil.getInstance(activity).getIsContinuePlaying());
    }

    @Test
    public void theCacheShowsItsSizeAndClearsAfterTheConfirm() throws Exception {
        // Asking for the clips cache folder creates it, so the file can be written straight away.
        File clip = new File(VendingUtils.getClipsCacheRingDir(RuntimeEnvironment.getApplication()), "clip.mp3");
        FileOutputStream out = new FileOutputStream(clip);
        // The screen is expected to show 1,234,567 bytes with one decimal as 1.2M.
        out.write(new byte[1234567]);
        out.close();
        open();
        TextView size = (TextView) activity.findViewById(R.id.tv_cache_size);
        waitForText(size, "1.2M");

        // The clear row only opens a confirm dialog; nothing is deleted until its sure button is
        // tapped.
        tap(R.id.ll_cache_clear);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除缓存", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        tap(confirm.findViewById(R.id.btn_sure));
        // The size is awaited before checking the file, since the update arrives later.
        waitForText(size, "0.0M");
        assertFalse(clip.exists());
    }

    @Test
    public void eachRowOpensItsScreenOrHandsItsAddressOn() {
        open();
        assertEquals(FeedbackActivity.class.getName(), tapAndStarted(R.id.ll_suggest).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tapAndStarted(R.id.ll_about_us).getComponent().getClassName());
        // Web rows start an intent whose data string is the row's address.
        assertEquals("http://203.0.113.2/book/", tapAndStarted(R.id.ll_migujia).getDataString());
        assertEquals("http://203.0.113.2/cxls/MobileMusic_0147483.apk", tapAndStarted(R.id.ll_migiyinyue).getDataString());
        assertEquals("http://203.0.113.1:8001/music/jsp/sp_appprotocol.jsp?appid=000000", tapAndStarted(R.id.ll_protol).getDataString());

        // where the music app is installed, its row starts it
        PackageInfo music = new PackageInfo();
        music.packageName = "cmccwm.mobilemusic";
        shadowOf(activity.getPackageManager()).installPackage(music);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "cmccwm.mobilemusic";
        main.activityInfo.name = "cmccwm.mobilemusic.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).setPackage("cmccwm.mobilemusic"), main);
        // With the package and its main activity resolvable, the same row launches that activity
        // instead of the download address.
        assertEquals("cmccwm.mobilemusic.Main", tapAndStarted(R.id.ll_migiyinyue).getComponent().getClassName());
    }

    @Test
    public void theOperatorDialogToastsTheChoice() {
        open();
        // The operator row opens a dialog; a carrier button toasts the choice and closes the
        // dialog.
        tap(R.id.ll_setting_operator);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_yidong));
        assertEquals("修改为移动运营商", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRingbackRowShowsOnlyWhenSubscribedAndCancels() throws Exception {
        open();
        // Sleeping and then idling gives the background subscription check time to post back
        // before the row is checked as hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_setting_cacelRingbackMonth).getVisibility());

        // Reopening with a subscription must show the row; a tap unsubscribes, hides the row,
        // toasts, and clears the global flag.
        RingbackManagerInterface.setSubscribed(true);
        open();
        View row = activity.findViewById(R.id.ll_setting_cacelRingbackMonth);
        waitFor(row, View.VISIBLE);
        tap(row);
        waitFor(row, View.GONE);
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalApp.isCancelMonth);
    }

    @Test
    public void repliesThatComeAfterTheScreenClosesAreLeftAside() throws Exception {
        RingbackManagerInterface.setSubscribed(true);
        // Brought up without being made visible; the cache size and subscription replies are still
        // pending when it is destroyed.
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).create().start().resume();
        // the cache size and the subscription are posted back, but the screen is gone first
        Thread.sleep(500);
        controller.destroy();
        // Running the posted replies after destroy must not throw; the test passes simply by
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackIsHandedOnUnlessEmptyAndAboutShowsTheVersion() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty input must toast and start nothing.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用");
        feedback.findViewById(R.id.btn_send).performClick();
        // The started intent is the chooser, so the send intent is read from its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("很好用", send.getStringExtra(Intent.EXTRA_TEXT));

        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
        // The about screen's text view is the only child of the content frame; the expected text
        // combines the app name and version name of the test build.
        assertEquals("音乐铃声 1.0", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
