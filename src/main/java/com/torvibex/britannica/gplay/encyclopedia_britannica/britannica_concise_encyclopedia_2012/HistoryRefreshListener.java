/*
 * Passes History change notifications on to HistorySearchActivity: each onChanged call runs the
 * activity's refreshList.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class HistoryRefreshListener implements History.ChangeListener {
    final HistorySearchActivity activity;

    HistoryRefreshListener(final HistorySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.refreshList();
    }
}
