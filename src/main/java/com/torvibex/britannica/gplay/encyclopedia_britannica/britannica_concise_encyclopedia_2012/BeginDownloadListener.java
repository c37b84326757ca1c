/*
 * Positive button handler of LoadBase's dialog 0. It starts the download through the static
 * beginDownload, then removes the managed dialog so that the next showDialog(0) builds it anew.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class BeginDownloadListener implements DialogInterface.OnClickListener {
    final LoadBase base;

    BeginDownloadListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The positive action runs before dialog 0 is removed.
        LoadBase.beginDownload(base);
        base.removeDialog(0);
    }
}
