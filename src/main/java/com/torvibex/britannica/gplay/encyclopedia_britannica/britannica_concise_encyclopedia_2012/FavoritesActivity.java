/*
 * Shows the shared favorites list and lets the user open, remove or clear entries. onCreate builds
 * the list adapter and an empty-state text laid over the layout. onResume attaches a change
 * listener to the History and refreshes both views, and onPause detaches it, so the list reacts to
 * changes only while the screen is visible. Removing one entry by long press and clearing all both
 * go through one confirmation dialog. Utils.tabModeEnabled decides where the clear action lives: a
 * panel button in tab mode, an options-menu item otherwise.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FavoritesActivity extends ListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Item id of the options-menu clear entry. onOptionsItemSelected matches it and
	 * onPrepareOptionsMenu looks it up.
	 */
	private static final int MENU_CLEAR_ID = 1;

	private Title title;

	History history;

	private TextView emptyView;

	/**
	 * The empty-state text shows only when the favorites list has no entries; onResume calls this
	 * after refreshing the list.
	 */
	final void updateEmptyView() {
		emptyView.setVisibility(history.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * With removeAll true, every favorite is cleared and item is null; with false, only item is
	 * removed. Both buttons share one listener that is given the mode and the item, so that
	 * listener decides what each answer does.
	 */
	final void showConfirmDialog(final boolean removeAll, final WordItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(removeAll ? R.string.confirm_title : R.string.remove_title);
		builder.setMessage(removeAll ? R.string.clear_favorites : R.string.remove_favorite);

		DialogInterface.OnClickListener listener = new ConfirmDialogClickListener(this, removeAll, item);

		builder.setNegativeButton(R.string.no, listener);
		builder.setPositiveButton(R.string.yes, listener);

		builder.create().show();
	}

	final void refreshList() {
		((HistoryAdapter)getListAdapter()).notifyDataSetChanged();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_search_form);

		title = new Title(this);
		title.init();
		title.setText(R.string.favorites);
		MainTabActivity.instance.setTitleResources(R.string.favorites, null);

		// This is the same History instance that GlobalResource saves under the Favorites key, so
		// changes made here are the ones it persists.
		this.history = ((BritannicaApplication)getApplicationContext()).getResourceFor(this).getFavorites();

		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextAppearance(this, R.style.TranslateInfoText);
		emptyView.setText(R.string.no_favorites);

		// The empty-state view is added over the layout at full size. It is not the ListView's own
		// empty view, so only updateEmptyView hides or shows it.
		addContentView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);

		setListAdapter(new HistoryAdapter(this, history));

		MenuPanel menu = (MenuPanel)findViewById(R.id.menu);
		// Only tab mode gets a panel button for clearing; otherwise onCreateOptionsMenu adds a
		// menu item for it.
		if (Utils.tabModeEnabled) {
			menu.addButton(getResources().getDrawable(R.drawable.clear_icon),
					new ClearFavoritesClickListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;

		if (Utils.tabModeEnabled) {
			result = super.onCreateOptionsMenu(menu);
		} else {
			MenuItem item = menu.add(Menu.NONE, MENU_CLEAR_ID, Menu.NONE, R.string.clear_favorites_menu);
			item.setIcon(R.drawable.favorites_clear_icon);

			result = super.onCreateOptionsMenu(menu);
		}

		return result;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		HistoryAdapter adapter = (HistoryAdapter)adapterView.getAdapter();
		WordItem item = (WordItem)adapter.getItem(position);

		// The item is copied and its id set to -1 before opening, so the stored favorite itself is
		// not changed.
		WordItem copy = new WordItem(item);

		copy.setId(-1);
		Utils.openItemInTranslator(this, copy);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		HistoryAdapter adapter = (HistoryAdapter)adapterView.getAdapter();
		WordItem item = (WordItem)adapter.getItem(position);

		showConfirmDialog(false, item);
		// Returning true consumes the long press, so it does not also fire as a click.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CLEAR_ID) {
			// The menu entry only asks for confirmation; the clearing itself happens in the dialog
			// listener.
			showConfirmDialog(true, null);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// This is paired with setListener in onResume. The History keeps a single listener, and
		// here that listener is dropped while the screen is paused.
		history.detachListener();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = true;

		if (Utils.tabModeEnabled) {
			result = super.onPrepareOptionsMenu(menu);
		} else {
			MenuItem item = menu.findItem(MENU_CLEAR_ID);
			// The clear item is disabled while there are no favorites. The item exists only
			// outside tab mode, which matches onCreateOptionsMenu.
			item.setEnabled(history.getItems().size() > 0);

			result = super.onPrepareOptionsMenu(menu);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// History holds a single listener, so this replaces any listener set by another screen
		// until onPause detaches it.
		history.setListener(new FavoritesChangeListener(this));
		refreshList();
		updateEmptyView();
	}
}
