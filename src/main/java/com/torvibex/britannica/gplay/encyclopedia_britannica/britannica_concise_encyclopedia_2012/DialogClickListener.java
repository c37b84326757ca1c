package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * Every dialog button runs the same activity callback, because the button index is ignored.
 */
final class DialogClickListener
        implements DialogInterface.OnClickListener {

    final DownloadSelectedActivity activity;

    DialogClickListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        DownloadSelectedActivity.startDownload(activity);
    }
}
