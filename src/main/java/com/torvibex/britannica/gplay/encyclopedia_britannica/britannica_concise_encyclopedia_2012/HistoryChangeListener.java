/*
 * Passes history changes to the search-history screen: each change notification makes the activity
 * rebuild its list through refreshList.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class HistoryChangeListener implements History.ChangeListener {
    final HistorySearchActivity activity;

    HistoryChangeListener(final HistorySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.refreshList();
    }
}
