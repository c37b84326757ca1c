/*
 * Shows the encyclopedia word list, either browsing it by category or searching it for a query
 * passed in the intent. NavigationState in the dictionary holds the browsing phase: phase 0 lists
 * category keys and phase 1 lists one category's entries. Item clicks, the title, the action
 * button and the back key move between these phases, and refreshList picks the adapter to match. A
 * query runs a SearchTask on its own thread while a SearchDialog shows progress. The dialog and
 * the task talk to the activity through its handler, and the search is stopped on pause.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.slovoed.engine.sldStr;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class EncyclopediaListActivity extends ListActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the most recently created instance. It is set in onCreate and never cleared in this
     * class.
     */
    public static EncyclopediaListActivity instance = null;
    Dictionary dictionary;
    private Button actionButton;
    GlobalResource resources;
    Title title;
    /**
     * Receives the close message (what 1) and the update message (what 2), as well as posted
     * progress updates from the dialog.
     */
    Handler handler = new SearchHandler(this);
    private String query;
    private boolean highlight;
    SearchTask searchTask;
    SearchDialog searchDialog;
    ArrayAdapter listAdapter;
    private Thread searchThread;

    /**
     * Synchronized so that two calls never stop and join the same search thread at once. It waits
     * at most 5 seconds for the thread to finish, and an interrupt ends the wait.
     */
    private synchronized void stopSearch() {
        if (this.searchTask != null && this.searchTask.isRunning()) {
            this.searchTask.stop();

            try {
                this.searchThread.join(5000L);
            } catch (InterruptedException e) {
            }
        }

    }

    final void refreshList() {
        if (this.dictionary != null) {
            NavigationState navigation = this.dictionary.navigationState;
            if (navigation != null) {
                // The action button is visible only in tab mode and only while one category's
                // entries are shown (phase 1).
                this.actionButton.setVisibility(Utils.tabModeEnabled.booleanValue() && navigation.getPhase() == 1 ? View.VISIBLE : View.GONE);
            }

            // With headers, phase 0 lists the category keys and any other phase lists the
            // dictionary entries. Without headers the search results adapter is used.
            if (navigation != null && navigation.hasHeaders()) {
                if (navigation.getPhase() == 0) {
                    List entries = this.dictionary.navigationState.getKeys(this.getApplicationContext());
                    this.setListAdapter(new ListItemAdapter(this, this,
                            (String[]) entries.toArray(new String[entries.size()])));
                } else {
                    this.setListAdapter(new ListDictionaryAdapter(this, this));
                }
            } else {
                this.setListAdapter(new SearchDictionaryAdapter(this, this));
            }
        }

    }

    static void showInfoDialog(EncyclopediaListActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.list_info_message);
        builder.setPositiveButton(R.string.list_info_ok, new DismissClickListener(activity));
        builder.create().show();
    }

    static void sendUpdateMessage(EncyclopediaListActivity activity) {
        Message.obtain(activity.handler, 2).sendToTarget();
    }

    static Message obtainCloseMessage(EncyclopediaListActivity activity) {
        return Message.obtain(activity.handler, 1);
    }

    /**
     * Reads the query from the "word" extra and the highlight flag from the "highligh" extra.
     */
    protected final void readIntent() {
        Intent intent = this.getIntent();
        this.query = intent.getStringExtra("word");
        this.highlight = intent.getBooleanExtra("highligh", false);
        sldStr mass = this.dictionary.getStringManager();
        // The query is split on hyphens, commas and spaces. For example, "x-ray, 42" gives "x",
        // "ray" and "42".
        StringTokenizer tokenizer = new StringTokenizer(this.query != null ? this.query : "", "-, ");
        ArrayList tokens = new ArrayList();

        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }

        String[] words = (String[]) tokens.toArray(new String[tokens.size()]);
        // The suggestions are first set to every token and then, if there are tokens, replaced by
        // the filtered list.
        ClientState.setSuggestions(words);
        if (words.length > 0) {
            // keep only the words that contain at least one searchable character
            ArrayList searchable = new ArrayList(words.length);
            StringBuffer letters = new StringBuffer(20);
            letters.setLength(0);

            for (int i = 0; i < words.length; ++i) {
                String word = words[i];

                for (int k = 0; k < word.length(); ++k) {
                    char ch = word.charAt(k);
                    // A word is kept if at least one of its characters has a nonzero mass in the
                    // string manager or is a digit.
                    if (mass.getMass(ch) != 0 || Character.isDigit(ch)) {
                        letters.append(ch);
                    }
                }

                if (letters.length() != 0) {
                    searchable.add(word);
                }

                letters.setLength(0);
            }

            ClientState.setSuggestions((String[]) searchable.toArray(new String[searchable.size()]));
        }

        this.getListView().setOnItemClickListener(this);
        this.listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
        this.setListAdapter(this.listAdapter);
        // Any earlier search is stopped before a new dialog, task and thread replace the old
        // references. Outside tab mode, an intent without a query closes the activity.
        if (this.query != null) {
            this.stopSearch();
            this.searchDialog = new SearchDialog(this, this);
            this.searchDialog.show();
            this.searchTask = new SearchTask(this, this);
            this.searchThread = new Thread(this.searchTask, "search");
            this.searchThread.start();
        } else if (!Utils.tabModeEnabled) {
            this.finish();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is published before the engine check, so it is set even when the activity
        // finishes right away.
        instance = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.encyclopedia_list);
        this.title = new Title(this);
        this.title.init();
        // A tap on the title goes back from a category's entries to the categories.
        this.findViewById(R.id.id_compound_text).setOnClickListener(new TitleClickListener(this));
        this.title.setText(R.string.title_word_list);
        MainTabActivity.instance.setTitleResources(R.string.title_word_list, null);
        this.resources = ((BritannicaApplication) this.getApplicationContext()).getResourceFor(this);
        // The activity finishes without setting up the list if the engine is not loaded. The
        // dictionary and action button stay null in that case.
        if (!this.resources.isEngineLoaded()) {
            this.finish();
        } else {
            this.dictionary = this.resources.getDictionary();
            this.actionButton = (Button) this.findViewById(R.id.list_action_button);
            this.actionButton.setOnClickListener(new TitleClickListener(this));
            // In tab mode the intent is not read here.
            if (!Utils.tabModeEnabled) {
                this.readIntent();
            }

        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.dictionary != null && this.dictionary.navigationState != null) {
            this.dictionary.navigationState.dispose();
        }

        if (this.searchTask != null) {
            this.searchTask.stop();
        }

    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Clicking an ArrayAdapter row enters that category. Clicking a ResultsAdapter row opens
        // the word, highlighted if the intent asked for it.
        if (adapter instanceof ArrayAdapter) {
            NavigationState navigation = this.dictionary.navigationState;
            // A category is entered only from phase 0 with headers. The key becomes the title both
            // here and in the tab host.
            if (navigation.getPhase() == 0 && navigation.hasHeaders()) {
                navigation.setCurrentKey((String) ((ArrayAdapter) adapter).getItem(position));
                navigation.advancePhase();
                this.refreshList();
                this.title.setText(navigation.getCurrentKey());
                MainTabActivity.instance.setTitles(navigation.getCurrentKey(), null);
            }
        } else if (adapter instanceof ResultsAdapter) {
            WordItem item = (WordItem) ((ResultsAdapter) adapter).getItem(position);
            // The item's own text goes into extra two, and the highlight flag is passed through
            // setAvailable before the item is opened.
            item.setExtraTwo(item.getText());
            item.setAvailable(this.highlight);
            Utils.openItemInTranslator(this, item);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is consumed only when the navigation state can step back a phase. The list and
        // titles then return to the word list, and otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.dictionary != null && this.dictionary.navigationState != null && this.dictionary.navigationState.retreatPhase()) {
            this.refreshList();
            this.title.setText(R.string.title_word_list);
            MainTabActivity.instance.setTitleResources(R.string.title_word_list, null);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * An entry's headword equals the query: its article is opened at once, highlighted as asked.
     */
    final void handleSearchResult() {
        // The position comes from the running search task's exact match.
        WordItem item = this.dictionary.findItem(null, this.searchTask.navigation.exactMatch.position, false);
        item.setExtraTwo(item.getText());
        item.setAvailable(this.highlight);
        Utils.openItemInTranslator(this, item);
    }

    protected void onPause() {
        super.onPause();
        // Stops the search on every pause, so a backgrounded activity does not keep a search
        // thread running.
        this.stopSearch();
    }

    /**
     * Progress dialog for a search. It uses a fixed maximum of 100, and a Stop button wired to
     * SearchDialogClickListener.
     */
    public static class SearchDialog extends AlertDialog {
        int max;
        ProgressBar progressBar;
        TextView messageText;
        final EncyclopediaListActivity owner;
        private Context context;

        public SearchDialog(EncyclopediaListActivity owner, Context parent) {
            super(parent);
            this.owner = owner;
            context = parent;
            max = 100;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dlg_search, null);
            progressBar = (ProgressBar)v.findViewById(R.id.dlg_search_progress);
            messageText = (TextView)v.findViewById(R.id.dlg_search_text);
            setView(v);
            setButton(AlertDialog.BUTTON_NEGATIVE, owner.getString(R.string.stop), new SearchDialogClickListener(this));
            // Cancelling or dismissing the dialog sends a close message (what 1) to the owner's
            // handler.
            setCancelMessage(EncyclopediaListActivity.obtainCloseMessage(owner));
            setDismissMessage(EncyclopediaListActivity.obtainCloseMessage(owner));
            setTitle(R.string.search_title);
            progressBar.setMax(max);
            setProgress(0f);
        }

        /**
         * Posts the update to the owner's handler rather than touching the views directly, so it
         * can be called from the search thread.
         */
        public final void setProgress(float progress) {
            this.owner.handler.post(new ProgressUpdateRunnable(this, progress));
        }
    }
}
