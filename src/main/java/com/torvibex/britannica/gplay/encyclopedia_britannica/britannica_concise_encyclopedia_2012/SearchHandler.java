/*
 * Runs search-related messages on the list activity's looper, choosing by message code between
 * stopping the search, finishing or refreshing after it, and showing the result.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler {
	final EncyclopediaListActivity activity;
	SearchHandler(EncyclopediaListActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Code 1 stops the running search task.
			activity.searchTask.stop();
			break;
		case 2:
			if (activity.dictionary != null && !activity.isFinishing()) {
				// Code 2 with results refreshes the list and keeps the activity open. With no
				// results the activity shows a cancel toast, and with no dictionary or while
				// finishing the toast is skipped; either way the activity closes unless tab mode
				// is on.
				if (!activity.dictionary.navigationState.isEmpty()) {
					activity.refreshList();
					break;
				}
				Utils.showToast(
						activity.getApplicationContext(),
						activity.getString(R.string.canceled));
			}
			if (!Utils.tabModeEnabled)
				activity.finish();
			break;
		case 3:
			// Code 3 is the one SearchTask sends when the results hold an exact match.
			if (!activity.isFinishing())
				activity.handleSearchResult();
			break;
		default:
			break;
		}
	}

}
