/*
 * Runs full-text search, search history and favorites through the same screens and clicks the app
 * uses, with the sample bases and a paused AsyncTask executor. setUp starts the launcher for each
 * test. startSearch opens the search dialog, presses Search and builds the list screen from the
 * intent that was started. finish then polls the main looper with real sleeps, because the search
 * runs on a thread of its own (searchThread). History and favorites live in main.globalResource,
 * so what one screen records another reads; the restart test swaps in a fresh GlobalResource to
 * read back what was saved.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Full-text search (dialog, progress with Stop, categories then entries, highlighted article),
 * search history and favorites, each started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Receives the app's AsyncTasks; nothing in it runs until runAll is called.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    /**
     * Kept so that the restart test can pause, stop and destroy the launcher before starting a new
     * one.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestBases.install(app);
        start();
    }

    /** Starts the launcher, declines the keyboard offer and waits for the tabs. */
    private void start() {
        // Reassigns controller and main, so after a restart the helpers act on the new launcher.
        controller = TestBases.start(background);
        main = controller.get();
        assertTrue(main.globalResource.isEngineLoaded());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the query into the search dialog of the home tab's title bar and presses Search. */
    private EncyclopediaListActivity startSearch(String query, boolean highlight) {
        // A fresh BritannicActivity is built only for its title-bar search button; the dialog the
        // click shows is main.searchDialog, which the lines below fill in.
        Robolectric.buildActivity(BritannicActivity.class).setup().get().findViewById(R.id.btn_search).performClick();
        main.searchEditText.setText(query);
        ((CheckBox) main.searchDialog.findViewById(R.id.highlightCheckbox)).setChecked(highlight);
        // Positive is Search; idling lets the click's handler start the list activity.
        main.searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EncyclopediaListActivity.class.getName(), intent.getComponent().getClassName());
        // The query travels in the "word" extra, and the list activity is built from that same
        // intent so that it starts the search itself.
        assertEquals(query, intent.getStringExtra("word"));
        return Robolectric.buildActivity(EncyclopediaListActivity.class, intent).setup().get();
    }

    /** Waits until the search has shown its results or closed the screen. */
    private static EncyclopediaListActivity finish(EncyclopediaListActivity list) throws Exception {
        // Up to 3000 rounds of 10 ms, about 30 s, since the search thread runs in real time off
        // the main looper.
        for (int i = 0; i < 3000; i++) {
            idle();
            // Done when the screen is closing (no hits or Stop), or when the shown adapter is no
            // longer list.listAdapter because results were swapped in; either way the progress
            // dialog must be gone.
            if (list.isFinishing() || list.getListAdapter() != list.listAdapter) {
                assertFalse(list.searchDialog.isShowing());
                return list;
            }
            Thread.sleep(10);
        }
        // fail throws, so the return after it is never reached.
        fail("search did not end");
        return null;
    }

    private static View row(ListView listView, int position) {
        // Asks the adapter for a new row view with no recycled one, so the text reflects the
        // adapter's current data even before the ListView lays out.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void tap(ListView listView, int position) {
        // The position is passed as the id as well.
        listView.performItemClick(row(listView, position), position, position);
        idle();
    }

    private static String rowText(ListView listView, int position) {
        return ((TextView) row(listView, position).findViewById(android.R.id.text1)).getText().toString().trim();
    }

    private static String lastToast() {
        // Reads the toast's own tv TextView, so a toast built without that layout would fail here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void searchListsCategoriesThenEntriesAndOpensTheArticleHighlighted() throws Exception {
        // The sample bases give two categories for water; highlighting is on so the article marks
        // the hits.
        EncyclopediaListActivity list = finish(startSearch("water", true));
        ListView listView = list.getListView();
        assertTrue(listView.getAdapter() instanceof ListItemAdapter);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Astronomy", rowText(listView, 0));
        assertEquals("Geography", rowText(listView, 1));

        // Tapping a category swaps ListItemAdapter for ResultsAdapter and puts that category in
        // the title text.
        tap(listView, 1);
        assertTrue(listView.getAdapter() instanceof ResultsAdapter);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Geography", ((TextView) list.findViewById(R.id.id_compound_text)).getText().toString().trim());
        View tideRow = row(listView, 1);
        assertEquals("Tide", ((TextView) tideRow.findViewById(android.R.id.text1)).getText().toString());
        // An entry row's second line shows the category and subcategory in parentheses.
        assertEquals("(Geography - Oceans)", ((TextView) tideRow.findViewById(android.R.id.text2)).getText().toString());

        // a title tap goes back to the categories, and back in again
        list.findViewById(R.id.id_compound_text).performClick();
        assertTrue(listView.getAdapter() instanceof ListItemAdapter);
        // Tapping Geography again brings its entries back.
        tap(listView, 1);

        // Row 1 is Tide; tapping it starts the article screen.
        tap(listView, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        TranslateActivity article = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        String html = null;
        // The article HTML arrives asynchronously, so this polls until the web view has received
        // data, for up to about 30 s.
        for (int i = 0; i < 3000 && html == null; i++) {
            idle();
            if (shadowOf(article.webView).getLastLoadDataWithBaseURL() != null)
                html = shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
            Thread.sleep(10);
        }
        // Tags are stripped so that the sentence still matches where highlight elements split it.
        assertTrue(html.replaceAll("<[^>]*>", "").contains("The regular rise and fall of the water"));
        // The group captures the text inside the first element styled with a yellow background; it
        // is lower-cased before the compare so that a capitalised hit also matches.
        Matcher marked = Pattern.compile("background-color: yellow;\"[^>]*>([^<]*)<").matcher(html);
        assertTrue(marked.find());
        assertEquals("water", marked.group(1).toLowerCase());
    }

    @Test
    public void aSearchForAHeadwordOpensItsArticleAtOnce() throws Exception {
        // A query that is itself a headword opens that article straight away.
        EncyclopediaListActivity list = finish(startSearch("tide", false));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Tide", NavigationState.getPart(((WordItem) intent.getSerializableExtra("item")).getText(), true));
        // the other hits stay listed behind it
        assertEquals(2, list.getListAdapter().getCount());
    }

    @Test
    public void searchWithNoHitsSaysSoAndCloses() throws Exception {
        // With no hits, finish returns because the screen is finishing, and the canceled toast
        // says why.
        EncyclopediaListActivity list = finish(startSearch("zzzq", false));
        assertTrue(list.isFinishing());
        assertEquals(app.getString(R.string.canceled), lastToast());
    }

    @Test
    public void theListBeforeAnySearchHasNoRows() {
        // Built with no intent, so there is no word and no search; navigationState stays null, and
        // refreshList must then show zero rows.
        EncyclopediaListActivity list = Robolectric.buildActivity(EncyclopediaListActivity.class).setup().get();
        assertEquals(null, list.dictionary.navigationState);
        list.refreshList();
        assertEquals(0, list.getListAdapter().getCount());
    }

    @Test
    public void stopEndsARunningSearch() throws Exception {
        EncyclopediaListActivity list;
        // The search thread posts its progress to the main queue; holding the queue keeps it in
        // the middle of the search until Stop has been pressed. Stop waits until the thread stands
        // there, inside the search, whatever the machine's load.
        synchronized (Looper.getMainLooper().getQueue()) {
            list = startSearch("water", false);
            assertTrue(list.searchDialog.isShowing());
            // searchThread is private, so reflection reaches it to watch its state.
            Field field = EncyclopediaListActivity.class.getDeclaredField("searchThread");
            field.setAccessible(true);
            Thread search = (Thread) field.get(list);
            // Polls for up to about 30 s for the thread to block on the queue held above.
            for (int i = 0; i < 3000 && search.getState() != Thread.State.BLOCKED; i++)
                Thread.sleep(10);
            assertEquals(Thread.State.BLOCKED, search.getState());
            // Negative is Stop, pressed while the lock is still held; the thread can go on only
            // once the synchronized block ends.
            list.searchDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        // Once the lock is released, the thread meets the stop and the screen closes; searchTask
        // must report not running and the navigation state must hold nothing.
        finish(list);
        assertTrue(list.isFinishing());
        assertFalse(list.searchTask.isRunning());
        assertTrue(list.dictionary.navigationState.isEmpty());
    }

    private HistorySearchActivity openHistory() {
        main.showSearchDialog("");
        // The dialog's clear_button starts the history screen for a result, which is read back
        // below.
        main.searchDialog.findViewById(R.id.clear_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HistorySearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HistorySearchActivity.class, intent).setup().get();
    }

    @Test
    public void historyListsSearchesNewestFirstRunsOneAgainAndClears() throws Exception {
        // Two searches in this order; history must list the later one first.
        finish(startSearch("water", false));
        finish(startSearch("ocean", false));

        HistorySearchActivity history = openHistory();
        ListView listView = history.getListView();
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("ocean", rowText(listView, 0));
        assertEquals(View.VISIBLE, row(listView, 0).findViewById(R.id.icon).getVisibility());
        assertEquals("water", rowText(listView, 1));

        // a saved search comes back in the search dialog and runs again
        tap(listView, 1);
        assertTrue(history.isFinishing());
        assertEquals("water", main.searchEditText.getText().toString());
        main.searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("water", again.getStringExtra("word"));
        // Running it again puts water at the head of history.
        assertEquals("water", main.globalResource.getHistory().get(0).getText());

        history = openHistory();
        // Menu item 1 clears history at once, with a toast and without a confirmation dialog.
        shadowOf(history).clickMenuItem(1);
        assertEquals(0, main.globalResource.getHistory().size());
        assertEquals(0, history.getListView().getAdapter().getCount());
        assertEquals(app.getString(R.string.history_cleared), lastToast());
    }

    private WordItem word(String headword) {
        // Looks up a sample headword's item in the loaded dictionary so that favorites can be
        // filled directly.
        return main.globalResource.getDictionary().findItem(headword, -1, false);
    }

    @Test
    public void favoritesListOpenRemoveOneAndClearAll() {
        History favorites = main.globalResource.getFavorites();
        // Added as Moon, Tide, Atom; the screen lists them newest first, so Atom heads the list
        // and Moon ends it.
        favorites.add(word("Moon"));
        favorites.add(word("Tide"));
        favorites.add(word("Atom"));
        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView listView = screen.getListView();
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals("Atom", rowText(listView, 0));
        assertEquals("Moon", rowText(listView, 2));

        tap(listView, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Tide", NavigationState.getPart(((WordItem) intent.getSerializableExtra("item")).getText(), true));

        // a long tap asks before it removes; No keeps the entry
        listView.getOnItemLongClickListener().onItemLongClick(listView, row(listView, 0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, favorites.size());
        // Yes on the second long tap removes row 0, Atom, which leaves Tide on top.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row(listView, 0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Tide", rowText(listView, 0));

        // Clearing everything asks as well; Yes empties both favorites and the adapter.
        shadowOf(screen).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, favorites.size());
        assertEquals(0, listView.getAdapter().getCount());
        // Child 1 of the content view is taken as the empty-list text, which must now be visible.
        TextView empty = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(app.getString(R.string.no_favorites), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void historyAndFavoritesComeBackAfterARestart() throws Exception {
        finish(startSearch("water", false));
        main.globalResource.getFavorites().add(word("Tide"));
        // The launcher is shut down fully before anything is read back.
        controller.pause().stop().destroy();

        // a new process: a fresh resource reads what the last one saved
        GlobalResource fresh = new GlobalResource();
        fresh.init(app);
        // BritannicaApplication.resource is private; setting it makes the restarted launcher use
        // the fresh resource, which the identity check below confirms.
        Field resource = BritannicaApplication.class.getDeclaredField("resource");
        resource.setAccessible(true);
        resource.set(app, fresh);
        start();
        assertTrue(main.globalResource != null && main.globalResource == fresh);
        assertEquals(1, fresh.getHistory().size());
        assertTrue(fresh.getHistory().get(0).isFresh());
        assertEquals("water", fresh.getHistory().get(0).getText());
        assertEquals(1, fresh.getFavorites().size());
        assertEquals("Tide", NavigationState.getPart(fresh.getFavorites().get(0).getText(), true));
    }
}
