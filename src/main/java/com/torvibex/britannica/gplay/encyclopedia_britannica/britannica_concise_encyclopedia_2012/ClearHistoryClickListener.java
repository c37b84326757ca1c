/*
 * Button handler that empties HistorySearchActivity's history and then rebuilds its list. The
 * order matters, so the rebuilt list reads the history after it has been cleared.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {
    final HistorySearchActivity activity;

    ClearHistoryClickListener(final HistorySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.clearHistory();
        // Refreshes right after clearing, so the list is current without waiting for a history
        // change callback.
        activity.refreshList();
    }
}
