/*
 * Robolectric tests that open dictionary articles through the intent the list screens use, check
 * the HTML the article screen loads into its WebView, and follow the word, cross-reference, table,
 * picture, info and favorites links in it. AsyncTasks run on a paused executor, and TestBases
 * installs the bases and loads the engine before each test. Pages arrive from a worker thread, so
 * every step that loads a page is followed by nextPage. nextPage polls the main looper and keeps
 * the latest page in html, which find, text, wordLink and tap all read.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen as the app opens it: the styled article, and each kind of link in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * AsyncTask work queued here runs only when a helper drains it; TestBases.start receives it so
     * it can run the startup tasks.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private MainTabActivity main;
    private TranslateActivity article;
    private String html;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must come before the activity starts, so that the activity's AsyncTasks queue on
        // background.
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestBases.install(app);
        main = TestBases.start(background).get();
        assertTrue(main.globalResource.isEngineLoaded());
    }

    /** Opens the headword's article as the lists do and waits for its page. */
    private void open(String headword) throws Exception {
        Utils.openItemInTranslator(main, main.globalResource.getDictionary().findItem(headword, -1, true));
        // openItemInTranslator only records a started intent, so that intent is taken from the
        // shadow and the article activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        article = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        nextPage();
    }

    /** Waits until the worker thread has delivered a new page to the WebView. */
    private void nextPage() throws Exception {
        String previous = html;
        // Tries up to 1500 rounds of 10 ms, about 15 seconds, before failing with "no page".
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(article.webView).getLastLoadDataWithBaseURL() != null) {
                String data = shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
                if (data != previous) {
                    html = data;
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no page");
    }

    /** The page as read: its text without tags. */
    private String text() {
        // Tags are stripped by a regex only, so entities such as &amp; stay as written.
        return html.replaceAll("<[^>]*>", "");
    }

    /**
     * Returns the last capturing group of the first match, or the whole match when the pattern has
     * no group; when nothing matches, the test fails with the pattern as its message.
     */
    private String find(String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        assertTrue(regex, m.find());
        return m.group(m.groupCount());
    }

    /** Follows a link the page holds, as the WebView hands it on. */
    private boolean tap(String url) {
        WebView web = article.webView;
        // Calls the WebView client's override hook directly, as the WebView would; the return
        // value tells whether the screen handled the URL itself.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private String wordLink(String word) {
        assertTrue(html.contains("go('" + word + "',0)"));
        // Builds the dict: URL that the page's go() script would open: the number from the page's
        // var d declaration, language 0, and the word as fragment. For example, var d=12; with
        // tide gives dict:/12?lang=0#tide.
        return "dict:/" + find("var d=(\\d+);") + "?lang=0#" + word;
    }

    @Test
    public void articleShowsStyledTextAndAWordTapOpensThatWord() throws Exception {
        open("Moon");
        assertTrue(text().contains("The natural satellite of the Earth"));
        assertTrue(html.contains("font-weight: bold"));
        assertTrue(html.contains("color:#1f4e8c"));
        // the phonetic transcription is drawn into an inline picture
        assertTrue(html.contains("src=\"data:image/png;base64,"));

        assertTrue(tap(wordLink("tide")));
        nextPage();
        assertTrue(text().contains("The regular rise and fall of the water"));
    }

    @Test
    public void articleThatStartsWithATranscriptionAndEndsCenteredIsShown() throws Exception {
        open("Schwa");
        assertTrue(text().contains("is the sign of the schwa"));
        // the closing centered sign stands on a line of its own
        assertTrue(html.matches("(?s).*<div class=\"tr\\d+\"><img width='\\d+' src=\"data:image/png;base64,[^\"]*\" style=\"margin-bottom:0px;\"/></div>.*"));
    }

    @Test
    public void crossReferenceOpensItsTargetAtTheLabel() throws Exception {
        open("Atom");
        assertTrue(tap(find("window.location='(link:/[^']*#Electron)'")));
        nextPage();
        assertTrue(text().contains("A light particle with a negative electric charge"));
        assertTrue(html.contains("<a name=\"charge\">"));
        // Robolectric never finishes a page load, so the finish callback is called by hand; the
        // screen then jumps to the label by loading a javascript URL that sets the hash.
        shadowOf(article.webView).getWebViewClient().onPageFinished(article.webView, TranslateActivity.BASE_URL);
        assertEquals("javascript:window.location.hash='charge';", shadowOf(article.webView).getLastLoadedUrl());
    }

    @Test
    public void tableAndPictureOpenFullScreen() throws Exception {
        open("Atom");
        assertTrue(tap(find("window.location='(table:/\\d+)'")));
        // The table link starts a WebImage activity tagged table; that activity is built from the
        // intent so its own WebView content can be checked.
        Intent table = shadowOf(article).getNextStartedActivity();
        assertEquals("table", table.getStringExtra("tag"));
        WebImage tableView = Robolectric.buildActivity(WebImage.class, table).setup().get();
        String tableHtml = shadowOf(tableView.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(tableHtml.contains("<table"));
        assertTrue(tableHtml.contains("neutron"));

        assertTrue(tap(find("window.location='(image://[^']*)'")));
        Intent picture = shadowOf(article).getNextStartedActivity();
        assertEquals("img", picture.getStringExtra("tag"));
        String url = picture.getStringExtra("url");
        // The picture URL points at an HTTP server on the local host and ends in the image's file
        // name.
        assertTrue(url, url.startsWith("http://localhost:") && url.endsWith("/atom.png"));
        WebImage pictureView = Robolectric.buildActivity(WebImage.class, picture).setup().get();
        assertTrue(shadowOf(pictureView.webView).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + url + "\">"));
        // the picture comes from the base through the app's own server
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        // Reads the first four bytes and checks that bytes 1 to 3 spell PNG, which is part of the
        // PNG signature; byte 0 is not ASCII.
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        in.close();
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void inflectedWordOpensItsBaseFormWithTheWordForms() throws Exception {
        open("Atom");
        assertTrue(tap(wordLink("electrons")));
        nextPage();
        assertTrue(text().contains("A light particle with a negative electric charge"));
        // The base-form page also carries a line listing the inflected form that led there.
        assertTrue(text().contains("Forms of electrons electron, plural."));
    }

    @Test
    public void infoLinkShowsTheBuyPageOfTheUnregisteredBuild() throws Exception {
        open("Tide");
        assertTrue(tap(find("window.location='(info:/[^']*)'")));
        nextPage();
        // The first market link on the info page is the buy link; tapping it must start an
        // ACTION_VIEW intent with exactly that URL.
        String buy = find("<a href=\"(http://market[^\"]*)\">");
        assertTrue(html.contains("http://www.vendor.example/support"));
        assertTrue(tap(buy));
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(buy, browser.getDataString());
    }

    @Test
    public void shownArticleIsAddedToFavoritesAndListedThere() throws Exception {
        open("River");
        // Clicks the menu item with id 1; the test expects this to store the shown article in
        // favorites.
        assertTrue(shadowOf(article).clickMenuItem(1));
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
                shadowOf((android.widget.TabHost.TabSpec) Utils.tabSpecs.get(2)).getContentAsIntent()).setup().get();
        assertEquals(1, favorites.getListAdapter().getCount());
        WordItem item = (WordItem) favorites.getListAdapter().getItem(0);
        assertEquals("River", NavigationState.getPart(item.getText(), true));
    }
}
