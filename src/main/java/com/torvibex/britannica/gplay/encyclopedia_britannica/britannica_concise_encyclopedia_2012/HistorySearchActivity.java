/*
 * Shows the shared search history and opens a chosen entry. A fresh entry reopens the search
 * dialog with its text; any other entry opens a copy in the translator. Clearing empties the
 * History and shows a toast. Listener handling depends on Utils.tabModeEnabled: in tab mode the
 * listener set in onCreate stays attached, otherwise onResume installs a refresh listener and
 * onPause removes it.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.ListActivity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

public class HistorySearchActivity extends ListActivity {
	private Title title;

	private History history;

	final void refreshList() {
		((HistoryAdapter)getListAdapter()).notifyDataSetChanged();
	}

	final void clearHistory() {
		// clear notifies the listener before the message is shown.
		this.history.clear();
		Utils.showToastWithIcon(this, this.getString(R.string.history_cleared), R.drawable.history_icon);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.history_search_form);

		title = new Title(this);
		title.init();
		title.setText(R.string.history);
		MainTabActivity.instance.setTitleResources(R.string.history, null);

		history = ((BritannicaApplication)getApplicationContext()).getResourceFor(this).getHistory();

		setListAdapter(new HistoryAdapter(this, history));

		// The listener is set once here. In tab mode onPause never detaches it, so it stays the
		// History's listener until another screen replaces it.
		history.setListener(new HistoryChangeListener(this));

		MenuPanel menu = (MenuPanel)findViewById(R.id.menu);
		if (Utils.tabModeEnabled) {
			menu.addButton(getResources().getDrawable(R.drawable.clear_icon),
					new ClearHistoryClickListener(this));
		}

	}

	private static final int MENU_CLEAR_ID = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;

		if (Utils.tabModeEnabled) {
			result = super.onCreateOptionsMenu(menu);
		} else {
			MenuItem item = menu.add(Menu.NONE, MENU_CLEAR_ID, Menu.NONE, R.string.clear);
			item.setIcon(R.drawable.history_icon);

			result = super.onCreateOptionsMenu(menu);
		}

		return result;
	}

	@Override
	public void onListItemClick(ListView lv, View view, int position, long id) {
		HistoryAdapter historyAdapter = (HistoryAdapter)lv.getAdapter();
		WordItem item = (WordItem)historyAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("item", item);
		// A fresh item goes back to the search dialog with its text, unless no MainTabActivity
		// instance exists. Other items open a copy with id -1, so the stored entry is unchanged.
		if(item.isFresh()) {
			if(MainTabActivity.instance!=null)
				MainTabActivity.instance.showSearchDialog(item.getText());
		} else {
			WordItem copy = new WordItem(item);
			copy.setId(-1);
			Utils.openItemInTranslator(this, copy);
		}
		
		// Outside tab mode the activity closes after every pick.
		if(!Utils.tabModeEnabled)
			finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This item is added only outside tab mode, so this path clears the history and then
		// finishes with result 1.
		if (item.getItemId() == MENU_CLEAR_ID) {
			clearHistory();
			setResult(1);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The listener is detached only outside tab mode; the tab-mode listener from onCreate
		// stays.
		if (!Utils.tabModeEnabled) {
			history.detachListener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!Utils.tabModeEnabled) {
			// Replaces the onCreate listener with a refresh listener, then refreshes once to pick
			// up changes made while paused.
			history.setListener(new HistoryRefreshListener(this));
			refreshList();
		}
	}
}
