/*
 * Click handler that starts the LoadBase activity from the download-selection activity it holds.
 * The launching intent carries no extras.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Intent;
import android.view.View;

final class StartLoadClickListener
        implements View.OnClickListener {

    final DownloadSelectedActivity activity;

    StartLoadClickListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, LoadBase.class));
    }
}
