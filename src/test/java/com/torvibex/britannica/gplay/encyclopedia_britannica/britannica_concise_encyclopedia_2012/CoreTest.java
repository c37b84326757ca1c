/*
 * Robolectric tests that start MainTabActivity as the launcher does and follow its startup: a
 * background check, the engine load, a keyboard offer shown as IncomingMessageDialog, and the tab
 * screen. AsyncTasks go to a paused executor, so launch has to drain it and idle the main looper
 * before the next started activity can be read. launchWithBases answers the offer by clicking a
 * button in a separately built dialog and passes its result back through onActivityResult. The
 * other tests build on these helpers to check the home tab's links, the shake, the saved decline,
 * the upgrade panel and the tablet panes.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (startup check, engine load, keyboard offer, tab screen), the home tab, the shake and
 * the tablet panes, each through MainTabActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Tasks are queued rather than run, so each test decides when the startup steps happen.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Starts the launcher and runs the startup check to its end. */
    private ActivityController<MainTabActivity> launch() {
        // setup runs create, start and resume; at this point the startup check is only queued on
        // background.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Drains the startup task, then idles the main looper so its result step runs and starts
        // the next activity.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Starts with the bases installed and answers the keyboard offer with the given button. */
    private ActivityController<MainTabActivity> launchWithBases(int answer) {
        TestBases.install(app);
        ActivityController<MainTabActivity> controller = launch();
        MainTabActivity main = controller.get();
        // The offer is started for a result, so it shows up as an IntentForResult that carries the
        // request code to answer with.
        ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IncomingMessageDialog.class.getName(), offer.intent.getComponent().getClassName());
        IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class, offer.intent).setup().get();
        dialog.findViewById(answer).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's result code and intent are handed back to the main screen under the offer's
        // request code, as the framework would deliver them.
        shadowOf(main).callOnActivityResult(offer.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Idles so that whatever the main screen posts after the result, such as building the
        // tabs, runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ShadowTabHost tabs(MainTabActivity main) {
        // The tab host is the standard android.R.id.tabhost view; its shadow allows lookup of a
        // spec by its tag.
        return (ShadowTabHost) Shadow.extract(main.findViewById(android.R.id.tabhost));
    }

    @Test
    public void startWithBasesReachesTheFourTabs() {
        MainTabActivity main = launchWithBases(R.id.msg_accept_button).get();
        assertTrue(main.globalResource.isEngineLoaded());
        assertEquals(4, Utils.tabSpecs.size());
        int[] labels = {R.string.string_tab_mainpage, R.string.string_tab_thisday, R.string.string_tab_favorites, R.string.string_tab_support};
        for (int label : labels) {
            assertNotNull(tabs(main).getSpecByTag(main.getString(label)));
        }
        // On a phone-sized screen the content pane and the splitter stay hidden; the tablet test
        // checks the opposite.
        assertEquals(View.GONE, main.contentLayout.getVisibility());
        assertEquals(View.GONE, main.splitterLayout.splitter.getVisibility());
    }

    @Test
    public void aRotationBeforeTheTabsAreBuiltIsTakenInPlace() {
        TestBases.install(app);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // while the startup check runs, then while the keyboard offer is open
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric recreates the activity unless it handles the change itself; the identity
        // check below requires the same instance to survive both rotations.
        controller.configurationChange();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IncomingMessageDialog.class.getName(), offer.intent.getComponent().getClassName());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(controller.get() == main);

        // Cancelling the offer still leads on to the tabs.
        shadowOf(main).callOnActivityResult(offer.requestCode, Activity.RESULT_CANCELED, null);
        assertNotNull(tabs(main).getSpecByTag(main.getString(R.string.string_tab_support)));
    }

    @Test
    public void startWithoutBasesOpensTheDownloadChooser() {
        MainTabActivity main = launch().get();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DownloadSelectedActivity.class.getName(), next.intent.getComponent().getClassName());
        // The chooser must be started for a result with request code 1.
        assertEquals(1, next.requestCode);
        assertFalse(main.globalResource.isEngineLoaded());
    }

    @Test
    public void basesThatDoNotOpenSendToTheDownloadChooser() throws Exception {
        TestBases.install(app);
        // Overwrites one base with three bytes, so the file exists but the engine cannot open it.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "0E01.prc"));
        out.write(new byte[] {1, 2, 3});
        out.close();
        MainTabActivity main = launch().get();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DownloadSelectedActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(main.globalResource.isEngineLoaded());
    }

    @Test
    public void morphologyOnTheCardLeavesTheOtherBasesInTheBaseFolder() {
        TestBases.install(app);
        // Moves the two morphology bases to the storage-1 path that EngineLoader gives and records
        // that in ClientState, while the other bases stay in getFilesDir; the load must still find
        // all of them.
        File card = new File(EngineLoader.getStoragePath(app, 1));
        card.mkdirs();
        for (String name : new String[] {"morpho_en.prc", "morpho_en_eo.prc"}) {
            assertTrue(new File(app.getFilesDir(), name).renameTo(new File(card, name)));
        }
        ClientState.setStorageMorph(1);
        MainTabActivity main = TestBases.start(background).get();
        assertTrue(main.globalResource.isEngineLoaded());
        assertTrue(ClientState.isSoundBase());
        assertTrue(main.globalResource.getImageBase().getWordCount() > 0);
        // The this-day engine must return exactly one birth line for Dec 16, so that base still
        // loads from the base folder.
        assertEquals(1, main.globalResource.getThisDayEngine().getLines("Dec 16", ManagerDictId.DayBaseType.BIRTH).length);
    }

    @Test
    public void aReopenThatFailsKeepsNoClosedBundleAndTheNextLoadOpensAgain() {
        MainTabActivity main = launchWithBases(R.id.msg_accept_button).get();
        // With 0E01.prc gone, open on the loader still succeeds, but load(false) must return
        // false.
        assertTrue(new File(app.getFilesDir(), "0E01.prc").delete());
        assertTrue(main.globalResource.getEngineLoader().open());
        assertFalse(main.globalResource.load(false));

        // After the bases are reinstalled, load succeeds again, so nothing from the failed attempt
        // blocks a fresh open.
        TestBases.install(app);
        assertTrue(main.globalResource.load(false));
        assertTrue(main.globalResource.getDictionary().getWordCount() > 0);
    }

    @Test
    public void homeTabLinksThreeWordsAndATapOpensTheArticle() {
        MainTabActivity main = launchWithBases(R.id.msg_accept_button).get();
        BritannicActivity home = Robolectric.buildActivity(BritannicActivity.class,
                shadowOf((TabHost.TabSpec) Utils.tabSpecs.get(0)).getContentAsIntent()).setup().get();
        TextView words = (TextView) home.findViewById(R.id.daily_news);
        Spanned text = (Spanned) words.getText();
        DictionaryLinkSpan[] links = text.getSpans(0, text.length(), DictionaryLinkSpan.class);
        assertEquals(3, links.length);
        // Three links on three lines, one word per line.
        assertEquals(3, text.toString().split("\n").length);

        // Clicks the middle link; the article intent must carry an item whose headword equals that
        // link's URL.
        links[1].onClick(words);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), article.getComponent().getClassName());
        WordItem item = (WordItem) article.getSerializableExtra("item");
        assertEquals(links[1].getURL(), NavigationState.getPart(item.getText(), true));
    }

    @Test
    public void aShakeOpensARandomArticleAndReArms() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before launch so the main screen finds it when it
        // subscribes.
        shadowOf(sensors).addSensor(accelerometer);
        MainTabActivity main = launchWithBases(R.id.msg_accept_button).get();
        shadowOf(main).clearNextStartedActivities();
        // Lets two seconds of posted main-looper work run before the first sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Samples 150 ms apart, each a jump of 40 in the axis sum: the third jump is a shake.
        float[][] samples = {{0, 0, 0}, {40, 0, 0}, {0, 0, 0}, {40, 0, 0}};
        for (float[] values : samples) {
            // Advances both the looper clock and the wall clock by 150 ms per sample, so the
            // spacing holds whichever clock the samples are timed with. The axis sums 0, 40, 0, 40
            // give three jumps of 40.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(150);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), article.getComponent().getClassName());
        assertNotNull(((WordItem) article.getSerializableExtra("item")).getText());
        // The pending-shake flag is cleared once the article has opened, so another shake can fire
        // again.
        assertFalse(ClientState.isShakePending());
    }

    @Test
    public void declinedKeyboardOfferIsSavedAndNotShownAgain() {
        ActivityController<MainTabActivity> controller = launchWithBases(R.id.msg_decline_button);
        assertEquals(4, Utils.tabSpecs.size());
        // The choice is written on pause; ShowLoadKeyboard in the Britannica preferences must read
        // false afterwards.
        controller.pause();
        assertFalse(app.getSharedPreferences("Britannica", Context.MODE_PRIVATE).getBoolean("ShowLoadKeyboard", true));

        // Reloading ClientState from the saved preferences stands for a fresh start; the second
        // launch must start nothing for a result and go straight to the tabs.
        ClientState.loadPreferences(app.getSharedPreferences("Britannica", Context.MODE_PRIVATE));
        MainTabActivity again = launch().get();
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
        assertNotNull(again.findViewById(android.R.id.tabhost));
    }

    @Test
    public void upgradeShowsTheKeyboardPanelAndBackReturnsToTheMessage() {
        IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class).setup().get();
        // The upgrade button switches the dialog to its keyboard panel with the check box, instead
        // of finishing it.
        dialog.findViewById(R.id.msg_upgrade_button).performClick();
        assertEquals(View.VISIBLE, dialog.keyboardLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.checkBox.getVisibility());

        // Back on the keyboard panel returns to the message panel and keeps the dialog open.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, dialog.messageLayout.getVisibility());
        assertEquals(View.GONE, dialog.keyboardLayout.getVisibility());
        assertFalse(dialog.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-xlarge-land-mdpi")
    public void tabletShowsBothPanesAndTheSplitter() {
        MainTabActivity main = launchWithBases(R.id.msg_accept_button).get();
        SplitterLayout splitter = (SplitterLayout) main.findViewById(R.id.splitter_layout);
        // With the xlarge landscape qualifiers the app enters tab mode; the splitter, the right
        // view and the content pane all show, and the content tab host opens on the home screen.
        assertTrue(Utils.tabModeEnabled.booleanValue());
        assertEquals(View.VISIBLE, splitter.splitter.getVisibility());
        assertEquals(View.VISIBLE, splitter.rightView.getVisibility());
        assertEquals(View.VISIBLE, main.contentLayout.getVisibility());
        ShadowTabHost content = (ShadowTabHost) Shadow.extract(main.findViewById(R.id.content_tabhost));
        assertEquals(BritannicActivity.class.getName(),
                shadowOf(content.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
    }
}
