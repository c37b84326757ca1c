/*
 * Drives the registration key dialog and the Support screen through Robolectric, using the sample
 * bases. AsyncTask work is held on a paused executor, so each test decides when background steps
 * run. setUp installs the bases, starts the launcher through TestBases and checks that the engine
 * loaded before any test runs. The helpers idle the main looper around each click, so a dialog
 * shown in response is already the latest one when it is looked up.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The key dialog and its refusals, and the Support tab, each from the app's own start with the
 * sample bases. (The store build's licence refusal, seen as the buy page in place of an info page,
 * is ArticleTest's infoLinkShowsTheBuyPageOfTheUnregisteredBuild.)
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Holds every AsyncTask the app submits until a test calls runAll.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private MainTabActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must come before TestBases.start, which runs this executor to finish the startup check.
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestBases.install(app);
        // Set before the launcher starts so that its start reads it; TestBases.start still handles
        // the offer screen if one is started.
        ClientState.setShowLoadKeyboard(false);
        main = TestBases.start(background).get();
        // Every test relies on a loaded engine, so a failure here points at the bases install
        // rather than at the test.
        assertTrue(main.globalResource.isEngineLoaded());
    }

    /**
     * Idles first so that dialogs posted by the last action are shown before the latest one is
     * asked for; the cast assumes it is an AlertDialog.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    /**
     * Idles after the click so that any dialog or activity the button's handler posts is in place
     * for the next lookup.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyDialogRefusesATypedSerialAndAnEmptyField() {
        // The latest dialog after this menu click is taken as the key dialog.
        shadowOf(main).clickMenuItem(11);
        AlertDialog keyDialog = latestDialog();
        field(keyDialog, R.id.serial_first).setText("12345");
        // Five characters in the first field move focus to the second; the assert checks that hop
        // before typing goes on.
        assertTrue(field(keyDialog, R.id.serial_second).isFocused());
        field(keyDialog, R.id.serial_second).setText("67890");
        field(keyDialog, R.id.serial_third).setText("13579");
        // With a full serial typed, the check refuses it and an error dialog becomes the latest
        // dialog.
        click(keyDialog, AlertDialog.BUTTON_POSITIVE);

        AlertDialog error = latestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.register_error_text),
                ((TextView) error.findViewById(R.id.register_error_header)).getText().toString());
        // A refused serial must start no activity for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // OK on the error brings the key dialog back with the typed key; an empty field is refused too.
        click(error, AlertDialog.BUTTON_POSITIVE);
        keyDialog = latestDialog();
        // The second field keeps its text across the error, so the dialog comes back with the
        // typed key rather than cleared.
        assertEquals("67890", field(keyDialog, R.id.serial_second).getText().toString());
        field(keyDialog, R.id.serial_third).setText("");
        click(keyDialog, AlertDialog.BUTTON_POSITIVE);
        // An empty third field yields the same error header, again starting nothing and leaving
        // ClientState unregistered.
        assertNotNull(latestDialog().findViewById(R.id.register_error_header));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(ClientState.isRegistered());

        // Buy on the key dialog opens this store build's store page.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store address is built from the running package name, so it follows the package the
        // test runs as.
        assertEquals("http://market.android.com/search?q=pname:" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void supportTabShowsVersionAndStateAndTakesTheSerialCheckAnswer() throws Exception {
        // Tab spec 3 is taken as the Support tab; its content intent starts AboutActivity here,
        // outside the tab host.
        Intent tab = shadowOf((TabHost.TabSpec) Utils.tabSpecs.get(3)).getContentAsIntent();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tab).setup().get();
        // The page content comes from paused background work; running it and then idling puts the
        // HTML into the web view.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version line is formatted with the package's own versionName, so it checks the real
        // manifest value.
        assertTrue(page.contains(main.getString(R.string.about_version, version)));
        assertTrue(page.contains(main.getString(R.string.about_registered)));

        // The serial check's refusal reaches the key dialog from this tab too; "ui" false drops the
        // key that Cancel kept.
        about.onActivityResult(100, 151, new Intent().putExtra("ui", true));
        field(latestDialog(), R.id.serial_first).setText("12345");
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The second answer, with ui false, shows the dialog again, but with the first field
        // empty.
        about.onActivityResult(100, 151, new Intent().putExtra("ui", false));
        assertTrue(latestDialog().isShowing());
        assertEquals("", field(latestDialog(), R.id.serial_first).getText().toString());
    }
}
