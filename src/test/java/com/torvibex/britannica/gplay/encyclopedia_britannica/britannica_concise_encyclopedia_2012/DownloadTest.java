/*
 * Robolectric tests of downloading the bases through the real screens. The chooser starts
 * DownloadProgressActivity, which starts BaseLoaderService, whose thread fetches the files named
 * in IDS from a BasesServer on the local host. The base files are generated once into a shared
 * temporary folder, and each test gets a fresh server that tearDown stops. Since the download runs
 * on its own thread, helpers poll: nextStarted waits for a started activity, and waitForThread
 * waits until DownloadUtils reports no running download. The update-check tests patch a version
 * resource inside copied bases.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.BaseLoaderService;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadUtils;

import basesmaker.BasesMaker;
import basesmaker.BasesServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading the bases: the chooser, the progress screen and its service against the bases
 * server stand-in on localhost, pause and resume, a missing server, the "copy the files myself"
 * path of LoadBase, and the update check that drops an outdated base.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Every full download must produce one id.prc file for each of these ids.
     */
    private static final String[] IDS = { "0E01", "0E02", "0E03", "0E04", "0E05", "0E06", "0E07", "0E08" };
    /**
     * Static, so BasesMaker runs only once per JVM; all tests copy from or serve this folder.
     */
    private static File bases;
    private BasesServer server;
    private ServiceController<BaseLoaderService> service;
    private ActivityController<DownloadProgressActivity> progressScreen;

    @Before
    public void setUp() throws Exception {
        if (bases == null) {
            bases = Files.createTempDirectory("bases").toFile();
            BasesMaker.make(new File("stubs/bases"), bases);
        }
        // Registers StatFs figures for the data and external storage roots, so space queries on
        // either root get an answer.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The server is created but not started here, so a test can set a chunk delay first, or
        // leave it stopped so that connections fail.
        server = new BasesServer(bases);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the activity starts another one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Tries up to 1500 rounds of 20 ms, about 30 seconds, before giving up.
        for (int i = 0; i < 1500; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started by " + activity);
    }

    /** Picks internal storage in the chooser and confirms: the progress screen opens. */
    private DownloadProgressActivity downloadFromChooser(DownloadSelectedActivity chooser) throws Exception {
        chooser.findViewById(R.id.storage_internal_radio).performClick();
        chooser.findViewById(R.id.select_download_button).performClick();
        // Confirms the dialog that the select button opens; only after this is the progress screen
        // started.
        positive();
        Intent progress = nextStarted(chooser);
        assertEquals(DownloadProgressActivity.class.getName(), progress.getComponent().getClassName());
        // Kept in progressScreen so a test can drive the screen's lifecycle later.
        progressScreen = Robolectric.buildActivity(DownloadProgressActivity.class, progress).setup();
        DownloadProgressActivity screen = progressScreen.get();
        runService(screen);
        return screen;
    }

    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands the service the intent the screen sent it, on one service instance. */
    private void runService(Activity screen) {
        // Robolectric only records the screen's startService call, so the recorded intent is
        // delivered here by hand.
        Intent intent = shadowOf(screen).getNextStartedService();
        assertNotNull(intent);
        // The first intent creates the service. Later ones, such as pause or resume, reach the
        // same instance with a new start id, so it still holds the download it began.
        if (service == null)
            service = Robolectric.buildService(BaseLoaderService.class, intent).create().startCommand(0, 1);
        else
            service.withIntent(intent).startCommand(0, 2);
    }

    private static void waitForThread() throws InterruptedException {
        // Stops polling once the flag drops, or after about 30 seconds, and then asserts that it
        // dropped; the last idle delivers whatever the thread posted as it ended.
        for (int i = 0; i < 1500 && DownloadUtils.isDownloadRunning(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(DownloadUtils.isDownloadRunning());
        idle();
    }

    private static File internal(String id) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".prc");
    }

    private static void assertAllDownloaded() throws Exception {
        for (String id : IDS)
            assertArrayEquals(id, Files.readAllBytes(new File(bases, id + ".prc").toPath()), Files.readAllBytes(internal(id).toPath()));
    }

    @Test
    public void downloadFromChooserThenAppLoadsBasesAndShowsTabs() throws Exception {
        server.start();
        MainTabActivity start = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent choose = nextStarted(start);
        assertEquals(DownloadSelectedActivity.class.getName(), choose.getComponent().getClassName());
        DownloadProgressActivity screen = downloadFromChooser(Robolectric.buildActivity(DownloadSelectedActivity.class, choose).setup().get());
        waitForThread();
        assertAllDownloaded();

        Intent next = nextStarted(screen);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Loops until the tab host exists, because loading the downloaded bases takes several
        // idles; a keyboard offer that appears along the way is answered with cancel.
        for (int i = 0; i < 1500 && main.findViewById(android.R.id.tabhost) == null; i++) {
            idle();
            // The keyboard offer, where it shows, is closed with Back.
            ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
            if (offer != null)
                shadowOf(main).receiveResult(offer.intent, Activity.RESULT_CANCELED, null);
            Thread.sleep(20);
        }
        assertNotNull(main.findViewById(android.R.id.tabhost));
        assertTrue(ClientState.isWordBase());
        // The internal choice in the chooser must be saved as storage 2.
        assertEquals(2, ClientState.getStorageBase());
    }

    @Test
    public void pauseThenResumeFinishesTheDownload() throws Exception {
        // A 500 ms delay per chunk keeps the transfer running, so the pause click lands
        // mid-download.
        server.setChunkDelay(500);
        server.start();
        DownloadProgressActivity screen = downloadFromChooser(Robolectric.buildActivity(DownloadSelectedActivity.class).setup().get());
        Button action = (Button) screen.findViewById(R.id.download_action_button);
        // The action button pauses; the screen sends the service a new intent, which runService
        // hands over.
        action.performClick();
        runService(screen);
        waitForThread();
        assertEquals(screen.getString(R.string.download_status_paused), ((TextView) screen.findViewById(R.id.download_status_text)).getText().toString());
        assertFalse(internal("0E08").exists());
        // The pause may land inside the first file or just after it, so either a partial 0E01.tmp
        // or a finished 0E01.prc is accepted.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "0E01.tmp").length() > 0
                || internal("0E01").exists());

        server.setChunkDelay(0);
        action.performClick();
        // Resuming asks for confirmation again before the screen sends its intent.
        positive();
        runService(screen);
        waitForThread();
        assertAllDownloaded();
        assertEquals(MainTabActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void notificationOfAFinishedDownloadCanBeSwipedAway() throws Exception {
        server.setChunkDelay(200);
        server.start();
        downloadFromChooser(Robolectric.buildActivity(DownloadSelectedActivity.class).setup().get());
        // With the screen stopped, only the notification reports the end of the download.
        progressScreen.pause().stop(); // the user leaves the progress screen
        waitForThread();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Polls for up to about 30 seconds until exactly one notification remains and it no longer
        // shows the downloading icon.
        for (int i = 0; i < 1500 && (shown.size() != 1 || shown.get(0).icon == android.R.drawable.stat_sys_download); i++) {
            Thread.sleep(20);
            shown = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals(android.R.drawable.stat_sys_download_done, shown.get(0).icon);
        // The finished notification must not be ongoing, so it can be swiped away, and must carry
        // auto-cancel.
        assertEquals(0, shown.get(0).flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.get(0).flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void missingServerEndsInErrorDialog() throws Exception {
        // The server is never started here, so every connection fails.
        DownloadProgressActivity screen = downloadFromChooser(Robolectric.buildActivity(DownloadSelectedActivity.class).setup().get());
        waitForThread();
        // The error comes as the broadcast the thread sends last.
        for (int i = 0; i < 1500 && screen.errorDialog == null; i++) {
            idle();
            Thread.sleep(20);
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertTrue(shadowOf(error).getMessage().toString().contains("Connect"));
        // After the error the action button offers resume, and no base file has been written.
        assertEquals(screen.getString(R.string.download_btn_resume),
                ((Button) screen.findViewById(R.id.download_action_button)).getText().toString());
        assertFalse(internal("0E01").exists());
    }

    @Test
    public void copyFilesMyselfChecksTheFolder() throws Exception {
        // Reports external storage as mounted before LoadBase is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoadBase load = Robolectric.buildActivity(LoadBase.class).setup().get();
        load.findViewById(R.id.load_mode_manual).performClick();
        load.findViewById(R.id.load_go_button).performClick();
        Button check = (Button) load.findViewById(R.id.load_storage_button);
        check.performClick(); // "copy the files to the folder"
        check.performClick(); // "checking storage"
        // This click checks the still empty folder: an alert shows and no activity starts.
        check.performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(load).getNextStartedActivity() == null);

        // The folder is the storage-1 path that EngineLoader gives for this context; the bases are
        // copied in while the alert is still open.
        File folder = new File(EngineLoader.getStoragePath(load, 1));
        for (String id : IDS)
            Files.copy(new File(bases, id + ".prc").toPath(), new File(folder, id + ".prc").toPath());
        // After the alert is closed, checking again finds the bases, starts the main screen, saves
        // storage 1 and finishes LoadBase.
        positive();
        check.performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(load).getComponent().getClassName());
        assertEquals(1, ClientState.getStorageBase());
        assertTrue(load.isFinishing());
    }

    @Test
    public void loadBaseFetchesAPartLeftOutOfAnEarlierRun() throws Exception {
        // The base flags are set in ClientState before LoadBase is built, so its screens start
        // from them.
        ClientState.setWordBase(false);
        ClientState.setMorphBase(true);
        ClientState.setSoundBase(false);
        server.setChunkDelay(500);
        server.start();
        LoadBase load = Robolectric.buildActivity(LoadBase.class).setup().get();
        load.findViewById(R.id.load_mode_download).performClick();
        load.findViewById(R.id.load_go_button).performClick();
        CheckBox wordForms = (CheckBox) load.findViewById(R.id.load_extra_check);
        wordForms.performClick(); // left out of the first run
        load.findViewById(R.id.load_storage_internal).performClick();
        load.findViewById(R.id.load_reload_button).performClick();
        positive();
        // Back stops the transfer and brings back the choice, with the word forms ticked again.
        load.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Waits up to about 30 seconds for step to reach 5, the value the test expects once the
        // choice is back.
        for (int i = 0; i < 1500 && load.step != 5; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(5, load.step);
        assertTrue(wordForms.isChecked());

        server.setChunkDelay(0);
        load.findViewById(R.id.load_storage_internal).performClick();
        load.findViewById(R.id.load_reload_button).performClick();
        positive();
        assertEquals(MainTabActivity.class.getName(), nextStarted(load).getComponent().getClassName());
        // The main base and both morphology bases must match the files the server sends.
        for (String id : new String[] { "0E01", "morpho_en", "morpho_en_eo" })
            assertArrayEquals(id, Files.readAllBytes(new File(bases, id + ".prc").toPath()), Files.readAllBytes(internal(id).toPath()));
    }

    @Test
    public void updateCheckDropsOutdatedBaseAndSendsToDownload() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String id : IDS)
            Files.copy(new File(bases, id + ".prc").toPath(), new File(dir, id + ".prc").toPath());
        // Writes version 0.1 into 0E02 so the startup check treats it as outdated.
        setVersion(new File(dir, "0E02.prc"), 0, 1);
        ClientState.setStorageBase(2);
        ClientState.setStorageMorph(2);

        MainTabActivity start = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals(DownloadSelectedActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        // Only the outdated base is removed; the others stay, and the app sends the user to the
        // chooser.
        assertFalse(new File(dir, "0E02.prc").exists());
        assertTrue(new File(dir, "0E01.prc").exists());
    }

    @Test
    public void updateCheckComparesMinorVersionsAsNumbers() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String id : IDS)
            Files.copy(new File(bases, id + ".prc").toPath(), new File(dir, id + ".prc").toPath());
        // Minor 10 against minor 9: as numbers, 1.10 is newer than 1.9, while a text comparison
        // would put 1.10 first; the asserts below hold only under the numeric reading.
        setVersion(new File(dir, "0E01.prc"), 1, 10);
        setVersion(new File(dir, "0E02.prc"), 1, 9);
        ClientState.setStorageBase(2);
        Map<Integer, String> expected = new HashMap<Integer, String>();
        expected.put(R.string.trial_ML_version, "1.9");
        expected.put(R.string.trial_RF_version, "1.10");

        // UpdateBase runs on the wrapped context, so it reads the overridden expected versions.
        assertTrue(new UpdateBase(expecting(expected)).deleteOutdatedBases());
        assertTrue(new File(dir, "0E01.prc").exists());
        assertFalse(new File(dir, "0E02.prc").exists());
    }

    /** The app's context with other expected base versions, as a later release would carry. */
    private static Context expecting(final Map<Integer, String> versions) {
        final Context app = RuntimeEnvironment.getApplication();
        // Only getString(int) is overridden; ids not in the map fall back to the app's own
        // strings.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return versions.containsKey(id) ? versions.get(id) : app.getString(id);
            }
        };
        // Only getResources is redirected; every other call goes to the app itself.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Writes major.minor into the "VERS" 0 resource of a base (Palm resource directory at 78). */
    private static void setVersion(File prc, int major, int minor) throws Exception {
        RandomAccessFile file = new RandomAccessFile(prc, "rw");
        try {
            // Offset 76 holds the entry count as a big-endian unsigned short. Entries follow from
            // 78, 10 bytes each: a 4-byte label, the short read into type, and a 4-byte data
            // offset.
            file.seek(76);
            int count = file.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                // Entry i starts at 78 + 10 * i; for example, i = 2 starts at 98.
                file.seek(78 + 10 * i);
                byte[] label = new byte[4];
                file.readFully(label);
                int type = file.readUnsignedShort();
                int offset = file.readInt();
                if (Arrays.equals(label, "VERS".getBytes("ISO-8859-1")) && type == 0) {
                    file.seek(offset);
                    // Major and minor are written as two big-endian shorts at the start of the
                    // resource data.
                    file.writeShort(major);
                    file.writeShort(minor);
                    return;
                }
            }
            // Reached only when no entry matches; the finally block closes the file on both paths.
            throw new AssertionError("no VERS in " + prc);
        } finally {
            file.close();
        }
    }
}
