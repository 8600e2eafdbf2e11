/*
 * Checks song downloads from the member screen. A download is refused while the user is not
 * subscribed. Once subscribed, the tests cover the sdk path, the web path with an IMSI, and the
 * web path that asks for a phone number. Each download case subscribes, starts the stub server and
 * waits for its config, which sets downtype to web, before tapping a button on the first song's
 * row. waitForDownload then polls until the file under music/ on external storage has the full
 * length and the latest alert reports the download done. The last test calls DownloadAsyncTask
 * directly to check failures.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.cmsc.cmmusic.common.CPManagerInterface;
import com.kdxf.app.ring.R;
import com.norsavel.auctionlite.sing.adapter.MusicConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommDownloadTest extends RecommScreen {
    static final String NOT_MEMBER = "尊敬的用户你目前不是\"畅响铃声包\"用户，请你订购业务后再下载";

    /** The first song's row, under the header row. */
    View firstSong() {
        // Without a layout the ListView has no child rows, and getChildAt gives null.
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(1);
    }

    static File saved(String song) {
        return new File(Environment.getExternalStorageDirectory(), "music/" + song + ".mp3");
    }

    /** The stub server's song file is saved whole and the download says so. */
    static void waitForDownload(final String song) throws Exception {
        TestHost.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // 44 + 8000 is the length the test expects of a complete file from the stub
                // server. A shorter file means the write has not yet finished.
                return saved(song).length() == 44 + 8000 && dialog != null
                        && "下载完成".equals(shadowOf(dialog).getTitle().toString());
            }
        });
    }

    /** Subscribed, with the stub server and its config (which asks for the web path) in. */
    void openSubscribedWithConfig() throws Exception {
        CPManagerInterface.setSubscribed(true);
        StubServer.start();
        open(true);
        waitForPack();
    }

    @Test
    public void notSubscribedBothButtonsOfferTheSubscriptionAndDownloadNothing() throws Exception {
        open(false);
        // Both buttons must refuse in the same way. Each dialog is dismissed so that the next
        // tap's dialog is the one checked.
        for (int button : new int[] {R.id.dinggou, R.id.download}) {
            firstSong().findViewById(button).performClick();
            waitForToast(NOT_MEMBER);
            assertTrue(ShadowDialog.getLatestDialog() instanceof RecommBuyDialog);
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A short wait and idle let any late background work finish before the test checks that no
        // music folder was made.
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "music").exists());
    }

    @Test
    public void theSdkPathSavesTheFullSong() throws Exception {
        openSubscribedWithConfig();
        // This overrides the web choice the config just set, so this tap takes the sdk path.
        MusicConstant.downtype = "sdk";
        firstSong().findViewById(R.id.dinggou).performClick();
        waitForDownload("远方的灯");
    }

    @Test
    public void theWebPathSavesTheRingByImsi() throws Exception {
        openSubscribedWithConfig();
        // With the permission granted and a subscriber id set, the web path has an IMSI and needs
        // no phone number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        firstSong().findViewById(R.id.download).performClick();
        waitForDownload("远方的灯");
    }

    @Test
    public void theWebPathWithoutImsiAsksForThePhoneNumber() throws Exception {
        openSubscribedWithConfig();
        assertEquals("web", MusicConstant.downtype);
        firstSong().findViewById(R.id.download).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The box starts empty, and confirming it empty gives the empty-number toast with no
        // download.
        assertEquals("", ((EditText) shadowOf(ask).getView()).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("您输入的手机号为空");

        firstSong().findViewById(R.id.download).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("13800138000");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDownload("远方的灯");
        // The entered number is kept in the MUSIC_APP_CONF preferences under PHONE.
        assertEquals("13800138000", activity.getSharedPreferences("MUSIC_APP_CONF", Context.MODE_PRIVATE).getString("PHONE", ""));
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub server has no such file, so the task fails with the network error toast and
        // keeps no file.
        new DownloadAsyncTask(activity, "无此歌曲", "mp3").execute("http://127.0.0.1:8001/files/none.mp3");
        waitForToast("网络连接错误");
        assertFalse(saved("无此歌曲").exists());

        // a connection that drops halfway fails and keeps no part of the song
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    socket.getInputStream().read(new byte[1024]);
                    // The server promises 8000 bytes but sends 100, and a zero linger then makes
                    // close reset the connection, so the download is cut short.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 8000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[100]);
                    socket.setSoLinger(true, 0);
                    socket.close();
                } catch (IOException e) {
                }
            }
        }).start();
        // doInBackground is called on the test thread so that its false result can be checked
        // directly.
        assertFalse(new DownloadAsyncTask(activity, "半首", "mp3").doInBackground("http://127.0.0.1:" + server.getLocalPort() + "/"));
        assertFalse(saved("半首").exists());
        server.close();

        // so does a card where the music folder can't be made
        File music = saved("半首").getParentFile();
        // Replacing the folder with a plain file of the same name stops the task from making the
        // folder. The delete succeeds only if the folder exists and is empty at this point.
        assertTrue(music.delete() && music.createNewFile());
        assertFalse(new DownloadAsyncTask(activity, "远方的灯", "mp3").doInBackground("http://127.0.0.1:8001/files/60001000002-ring.mp3"));
    }
}
