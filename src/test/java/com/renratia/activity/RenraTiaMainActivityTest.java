/*
 * Drives the launcher activity through its licence check and expansion-file download, checking
 * which dialog or screen each licence answer brings and when the game activity is started. Each
 * test sets up the activity, then calls Host.idle before asserting, and sets the next check's
 * answer with LicenseChecker.answerNextCheckWith where it needs one other than the refusal. Tests
 * that write a main expansion file to mounted external storage get no downloader screen. Without
 * that file, the downloader view and its progress bar are shown behind whatever the licence check
 * brings. The @After method restores the refusal and clears the partner manager's statics, so each
 * test begins from the same state.
 */
package com.renratia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.Policy;
import com.renratia.R;
import com.renratia.host.Host;
import com.renratia.licensing.PartnerLicenseListener;
import com.renratia.licensing.PartnerLicenseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RenraTiaMainActivityTest {

    /**
     * Runs after every test: NOT_LICENSED becomes the next check's answer again, and
     * PartnerManager's two static fields are reset, because statics outlive a single test.
     */
    @After
    public void clearStandInAnswer() {
        LicenseChecker.answerNextCheckWith(Policy.NOT_LICENSED);
        PartnerManager.listener = null;
        PartnerManager.destroyed = false;
    }

    @Test
    public void notLicensedDialogShowsOverTheDownloaderScreen() {
        // The downloader service is bound first, so the screen behind the licence dialog is the
        // downloader screen with its progress bar.
        Host.bindDownloaderService();
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();

        // The spinner showed first (a plain dialog, not the alert) and is gone with the answer.
        Dialog spinner = ShadowDialog.getShownDialogs().get(0);
        // The first dialog shown is the spinner that waits for the answer; it must no longer be
        // showing and the "loader" fragment must be gone once the refusal arrives.
        assertFalse(spinner instanceof AlertDialog);
        assertFalse(spinner.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loader"));
        // Host.dialog gives the latest alert as title, message, then each button label in
        // brackets.
        assertEquals(Arrays.asList("Application not licensed",
                "This application is not licensed. Please buy it from the store.", "[Buy app]", "[Quit]"),
                Host.dialog());
        assertTrue(Host.texts(activity).toString(),
                Host.texts(activity).contains("Download failed because you may not have purchased this app"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadingProgress).getVisibility());

        // The positive button opens the store page for the package as an ACTION_VIEW intent.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://market.android.com/details?id=com.renratia"), store.getData());
    }

    /**
     * Two separate activities: one is closed with the negative button, the other by cancelling the
     * dialog, and both must finish.
     */
    @Test
    public void quitAndAnyDismissalOfTheLicenceDialogFinish() {
        RenraTiaMainActivity quitting = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(quitting.isFinishing());

        RenraTiaMainActivity backing = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();
        // Cancelling is what back or a tap outside does; it finishes the activity just like Quit,
        // and no store page is started.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.idle();
        assertTrue(backing.isFinishing());
        assertNull(shadowOf(backing).getNextStartedActivity());
    }

    @Test
    public void retryAnswerChecksAgain() {
        // Only the first check gets RETRY; the next check gets the NOT_LICENSED answer restored by
        // @After, so the activity checks again instead of finishing.
        LicenseChecker.answerNextCheckWith(Policy.RETRY);
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();

        // Only the second check's refusal shows the dialog.
        assertEquals("Application not licensed", Host.dialog().get(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void applicationErrorShowsErrorDialogWhoseButtonFinishes() {
        // An application error code, not a policy answer, brings a different dialog with a single
        // Close button, whose neutral click finishes without opening the store.
        LicenseChecker.answerNextCheckWith(LicensingActivity.ERROR_NOT_MARKET_MANAGED);
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();

        assertEquals("Licence check failed", Host.dialog().get(0));
        assertEquals("[Close]", Host.dialog().get(Host.dialog().size() - 1));
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A partner build's licence manager, named in the application meta-data. */
    public static class PartnerManager implements PartnerLicenseManager {
        /**
         * Saved in onCreate so the test can answer the check later, at a moment of its choosing.
         */
        static PartnerLicenseListener listener;
        /**
         * Set by onDestroy, so the test can see that destroying the launcher is passed on to the
         * partner manager.
         */
        static boolean destroyed;

        @Override
        public void onCreate(android.app.Activity activity, PartnerLicenseListener l) {
            listener = l;
        }

        @Override
        public void onDestroy(android.app.Activity activity) {
            destroyed = true;
        }
    }

    @Test
    public void partnerLicenseManagerIsUsedAndItsOkStartsTheGame() throws Exception {
        // The expansion file is put in place so that a passed check starts the game at once rather
        // than waiting for a download.
        putMainObb("assets/intro.mp4", "movie");
        // The application meta-data entry names PartnerManager, so the launcher builds that class
        // as its licence manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.renratia")
                .applicationInfo.metaData.putString("com.renratia.licensing.classname", PartnerManager.class.getName());

        ActivityController<RenraTiaMainActivity> controller =
                Robolectric.buildActivity(RenraTiaMainActivity.class).setup();
        Host.idle();
        // Until the partner manager answers, no dialog, no "loader" spinner and no started
        // activity may appear.
        assertTrue(Host.dialog().isEmpty());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("loader"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        PartnerManager.listener.onLicenseCheckOk();
        assertEquals(RenraTiaNativeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying the launcher must reach the partner manager's onDestroy.
        controller.destroy();
        assertTrue(PartnerManager.destroyed);
    }

    @Test
    public void downloaderScreenFollowsProgressAndStartsTheGameWhenCompleted() throws Exception {
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();
        ProgressBar bar = activity.findViewById(R.id.downloadingProgress);

        // The two-long constructor is not public, so it is reached by reflection.
        Constructor<DownloadProgressInfo> info =
                DownloadProgressInfo.class.getDeclaredConstructor(long.class, long.class);
        info.setAccessible(true);
        // 30 done out of 120 sets the bar to 30 * 100 / 120 = 25.
        activity.onDownloadProgress(info.newInstance(120L, 30L));
        assertEquals(25, bar.getProgress());

        // Without the obb, a passed check waits for the download.
        activity.onLicensed();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Completion fills the bar to 100, starts the game and finishes the launcher.
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEquals(100, bar.getProgress());
        assertEquals(RenraTiaNativeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheObbInPlaceNoDownloadAndVideoScreensReadIt() throws Exception {
        putMainObb("assets/intro.mp4", "movie from the obb");
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();

        // The downloader layout is never inflated and no download service is started when the file
        // is already there.
        assertNull(activity.findViewById(R.id.downloadingProgress));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The intro screen, given "intro.mp4", reads entry "assets/intro.mp4" from the expansion
        // file and writes its copy into the files dir.
        Intent movie = new Intent(RuntimeEnvironment.getApplication(), VideoCallbackActivity.class)
                .putExtra(VideoCallbackActivity.MOVIE_URI, "intro.mp4")
                .putExtra(VideoCallbackActivity.IS_INTROMOVIE, true);
        VideoCallbackActivity video = Robolectric.buildActivity(VideoCallbackActivity.class, movie).setup().get();
        File copy = new File(video.getFilesDir(), "intro.mp4");
        assertEquals("movie from the obb", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void onReadyStartsTheGameWithTheLaunchExtrasAndPlayerPrefsAreCopiedOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // Five values of five types go into the game activity's preferences file.
        app.getSharedPreferences("com.renratia.activity.RenraTiaNativeActivity", Context.MODE_PRIVATE).edit()
                .putInt("level", 3).putFloat("volume", 0.5f).putString("name", "Ana")
                .putLong("played", 7L).putBoolean("firstRun", true).commit();
        // A launch extra that must travel on to the game activity.
        Intent launch = new Intent(app, RenraTiaMainActivity.class).putExtra("deeplink", "renratia://park");
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class, launch).setup().get();

        activity.onReady();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenraTiaNativeActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("renratia://park", game.getStringExtra("deeplink"));
        // The intent must resolve to a declared activity, not just name a class.
        assertNotNull(app.getPackageManager().resolveActivity(game, PackageManager.MATCH_DEFAULT_ONLY));
        assertTrue(activity.isFinishing());

        String copied = app.getSharedPreferences("com.renratia", Context.MODE_PRIVATE).getAll().toString();
        // The copy in the "com.renratia" file holds exactly 3 entries, the int, float and string
        // ones; the long and boolean values are not among them.
        assertEquals(3, app.getSharedPreferences("com.renratia", Context.MODE_PRIVATE).getAll().size());
        assertTrue(copied, copied.contains("level=3") && copied.contains("volume=0.5") && copied.contains("name=Ana"));

        // The source is changed to 9 and the launcher runs again, but the copy keeps 3, so the
        // copying happens only once.
        app.getSharedPreferences("com.renratia.activity.RenraTiaNativeActivity", Context.MODE_PRIVATE).edit()
                .putInt("level", 9).commit();
        Robolectric.buildActivity(RenraTiaMainActivity.class).setup();
        assertEquals(3, app.getSharedPreferences("com.renratia", Context.MODE_PRIVATE).getInt("level", 0));
    }

    /**
     * Clicks a button of the newest alert dialog, then calls Host.idle so the click's effects have
     * run before the test asserts.
     */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Host.idle();
    }

    /** Puts main.1.com.renratia.obb (versionCode 1) holding one entry on mounted external storage. */
    private static void putMainObb(String entry, String content) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.renratia");
        // Fails the test if the folder neither exists nor can be made.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main.1.com.renratia.obb")))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }
}
