/*
 * Dialog listener that starts DownloadSelectedActivity's download through its static
 * startDownload. It holds only the activity and reads nothing from the dialog.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * Every dialog button runs the same activity callback, because the button index is ignored.
 */
final class StartDownloadListener
        implements DialogInterface.OnClickListener {

    final DownloadSelectedActivity activity;

    StartDownloadListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadSelectedActivity.startDownload(activity);
    }
}
