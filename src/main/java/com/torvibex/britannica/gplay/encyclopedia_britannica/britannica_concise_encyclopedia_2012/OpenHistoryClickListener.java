/*
 * A click handler that opens HistorySearchActivity through Utils.showInTabOrActivity, with the
 * left panel hidden and the history list shown, and then dismisses the activity's search dialog.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Intent;
import android.view.View;

final class OpenHistoryClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    OpenHistoryClickListener(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Utils.showInTabOrActivity(
                activity.activityContext,
                new Intent(activity.activityContext,
                        HistorySearchActivity.class)
                        .putExtra("showLeftPanel", false)
                        .putExtra("showHistoryList", true),
                true, 100
        );
        // The search dialog closes only after the launch call returns.
        activity.searchDialog.dismiss();
    }
}
