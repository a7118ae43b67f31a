/*
 * Checks game downloads, the download centre and the app's self-update against the test server.
 * installer() drains Robolectric's queue of started activities and returns the first APK view
 * intent, so each call consumes what it has read. For the same reason, a second installer check
 * needs a new hand-off. Per-test download sizes are set in the server store's download_sizes. The
 * version override travels in system properties, which noVersionOverride clears after every test.
 */
package com.quanonor.mjg.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.db.CacheGameBean;
import com.quanonor.mjg.ui.fragment.game.DownloadCenterFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** K1 download and install, K2 download centre, A5 app self-update. */
public class DownloadTest extends MessageTestBase {

    /**
     * Clears the overrides so later starts see the server's normal version answer.
     */
    @After
    public void noVersionOverride() {
        System.clearProperty("version.vercode");
        System.clearProperty("version.isforce");
    }

    /** The installer intent the app hands on, or null. */
    private static Intent installer() {
        Intent i;
        // Intents that are not an APK view are dropped from the queue as it is read.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) return i;
        }
        return null;
    }

    private static View dialogView(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    @Test
    public void downloadedGameIsHandedToTheInstaller() {
        MainActivity activity = start();
        logIn("player01");
        tapInRow(activity, "Dragon Harbor", "qmuiBtn");
        Intent install = waitFor("the installer", DownloadTest::installer);
        // The file is handed over through the app's FileProvider as a content URI, with the space
        // in the game name encoded as %20.
        assertEquals("content://com.quanonor.mjg.fileProvider/external_cache/apks/Dragon%20Harbor", install.getData().toString());
        // Tests the read-permission bit, which the installer needs to open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded game is also recorded in Hawk under download_apk_ plus the game id.
        assertEquals("Dragon Harbor", ((CacheGameBean) Hawk.get("download_apk_1002")).getGamename());
    }

    /** A download under 1 MB is taken as failed and restarted after 3 s, three times, then reported. */
    @Test
    public void shortDownloadRestartsThreeTimesThenReportsAnError() {
        // Serves game 1003 as 1000 bytes, under the 1 MB limit, so every attempt counts as failed.
        server.store().data.getAsJsonObject("download_sizes").addProperty("game_1003.apk", 1000);
        MainActivity activity = start();
        logIn("player01");
        tapInRow(activity, "Pixel Knights", "qmuiBtn");
        waitUntil("the error after the retries", () -> "Download error".equals(ShadowToast.getTextOfLatestToast()));
        Progress p = OkDownload.getInstance().getTask("1003").progress;
        // extra1 holds the retry count, which stops at 3, and the last size seen was 1000 bytes.
        assertEquals(3, p.extra1);
        assertEquals(1000, p.totalSize);
        assertNull(installer());
    }

    @Test
    public void centreResumesInstallsAndRemovesTasks() {
        // 15728640 bytes is 15 × 1048576, i.e. 15 MB.
        server.store().data.getAsJsonObject("download_sizes").addProperty("game_1008.apk", 15728640);
        MainActivity activity = start();
        logIn("player01");
        // A second tap while the download waits pauses it.
        View download = inRow(activity, "Iron Legion", "qmuiBtn");
        // The first click starts the download and the second, made while it is still waiting,
        // pauses it.
        download.performClick();
        download.performClick();
        idle(300);
        assertEquals(Progress.PAUSE, OkDownload.getInstance().getTask("1008").progress.status);

        tap(activity, "ivDownload");
        waitFor("the download centre", () -> shown(activity, DownloadCenterFragment.class));
        // In the centre the paused task's button reads Resume.
        TextView button = (TextView) inRow(activity, "Iron Legion", "tv_download");
        assertEquals("Resume", button.getText().toString());
        button.performClick();
        // Resuming runs the download to the end and hands the APK to the installer. That call
        // consumes the intent.
        waitFor("the finished download handed to the installer", DownloadTest::installer);
        waitUntil("the install button", () -> "Install".contentEquals(button.getText()));
        // A click on Install must therefore produce a new installer intent.
        button.performClick();
        assertNotNull(installer());

        // In manager mode the same row button removes the task, which drops both the row and the
        // OkDownload task.
        tap(activity, "tvManager");
        tapInRow(activity, "Iron Legion", "tv_download");
        assertNull(text(activity, "Iron Legion"));
        assertTrue(!OkDownload.getInstance().hasTask("1008"));
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstallOnceADayUnlessForced() {
        // Makes the server report a newer version, so start() fetches the update and shows the
        // update dialog.
        System.setProperty("version.vercode", "48");
        start();
        Dialog dlg = waitFor("the update dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && dialogView(d, "btn_update") != null ? d : null;
        });
        assertEquals("Small fixes.", ((android.widget.TextView) dialogView(dlg, "tv_update_message")).getText().toString());
        assertEquals(View.VISIBLE, dialogView(dlg, "btn_cancel").getVisibility());
        // By the time the dialog shows, the update file is complete at the served size of 15 MB.
        File apk = new File(OkDownload.getInstance().getTask("update").progress.filePath);
        assertEquals(15728640, apk.length());
        dialogView(dlg, "btn_update").performClick();
        assertTrue(installer().getData().toString().endsWith("/update/btgame_update.apk"));

        // The same day the finished update is not offered again, unless it is forced.
        start();
        idle(2000);
        // Under load the home page's loading tip may still wait for its answer: the check comes after it.
        waitUntil("the second start's answers", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.qmuiteam.qmui.widget.dialog.QMUITipDialog && d.isShowing()));
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d != dlg && d.isShowing() && dialogView(d, "btn_update") != null));
        // With isforce set to 1, the next start offers the update again and hides the cancel
        // button.
        System.setProperty("version.isforce", "1");
        start();
        Dialog forced = waitFor("the forced update dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != dlg && d.isShowing() && dialogView(d, "btn_update") != null ? d : null;
        });
        assertEquals(View.GONE, dialogView(forced, "btn_cancel").getVisibility());
    }

    @Test
    public void manualCheckWithoutNewerVersionSaysLatest() {
        // Settings' version line checks for an update by hand. When there is nothing newer it
        // shows a toast and opens no download centre.
        MainActivity activity = start();
        tap(activity, "tvMe");
        tap(activity, "tvMeSetting");
        tap(activity, "tv_version");
        waitUntil("the toast", () -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(activity, DownloadCenterFragment.class));
    }
}
