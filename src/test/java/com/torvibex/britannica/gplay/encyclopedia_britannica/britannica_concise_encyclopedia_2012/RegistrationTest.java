package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The key dialog and its refusals, the store build's licence refusal seen on an info page, and the
 * Support tab, each from the app's own start with the sample bases.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private MainTabActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestBases.install(app);
        ClientState.setShowLoadKeyboard(false);
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.globalResource.isEngineLoaded());
    }

    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyDialogRefusesATypedSerialAndAnEmptyField() {
        shadowOf(main).clickMenuItem(11);
        AlertDialog keyDialog = latestDialog();
        field(keyDialog, R.id.serial_first).setText("12345");
        assertTrue(field(keyDialog, R.id.serial_second).isFocused());
        field(keyDialog, R.id.serial_second).setText("67890");
        field(keyDialog, R.id.serial_third).setText("13579");
        click(keyDialog, AlertDialog.BUTTON_POSITIVE);

        AlertDialog error = latestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.register_error_text),
                ((TextView) error.findViewById(R.id.register_error_header)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // OK on the error brings the key dialog back with the typed key; an empty field is refused too.
        click(error, AlertDialog.BUTTON_POSITIVE);
        keyDialog = latestDialog();
        assertEquals("67890", field(keyDialog, R.id.serial_second).getText().toString());
        field(keyDialog, R.id.serial_third).setText("");
        click(keyDialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(latestDialog().findViewById(R.id.register_error_header) != null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(ClientState.isRegistered());
    }

    @Test
    public void storeBuildIsNotLicensedSoAnInfoPageShowsTheBuyPage() throws Exception {
        Intent open = new Intent(main, TranslateActivity.class);
        open.putExtra("type", 100);
        open.putExtra("word", "Tide");
        open.putExtra("dictId", main.globalResource.getDictionary().dictId);
        open.putExtra("wordId", -1);
        TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, open).setup().get();
        String page = waitForPage(article, "Tide");
        Matcher info = Pattern.compile("info:[^']*").matcher(page);
        assertTrue(info.find());

        article.openLink(info.group());
        page = waitForPage(article, main.getString(R.string.buy_full));
        assertTrue(page.contains("href=\"" + Utils.getMarketUri(main) + "\""));
        assertFalse(page.contains("This sample encyclopedia"));
    }

    /** Lets the article thread work until the page shown holds the text. */
    private static String waitForPage(TranslateActivity article, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL last = shadowOf(article.webView).getLastLoadDataWithBaseURL();
            if (last != null && last.data.contains(text)) {
                return last.data;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page with " + text);
    }

    @Test
    public void supportTabShowsVersionAndStateAndTakesTheSerialCheckAnswer() throws Exception {
        Intent tab = shadowOf((TabHost.TabSpec) Utils.tabSpecs.get(3)).getContentAsIntent();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tab).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(page.contains(main.getString(R.string.about_version, version)));
        assertTrue(page.contains(main.getString(R.string.about_registered)));

        // A refusal of the serial check, with the key to be dropped, reopens an empty key dialog.
        about.onActivityResult(100, 151, new Intent().putExtra("ui", false));
        AlertDialog keyDialog = latestDialog();
        assertTrue(keyDialog.isShowing());
        assertNotNull(field(keyDialog, R.id.serial_first));
        assertEquals("", field(keyDialog, R.id.serial_first).getText().toString());
    }
}
