/*
 * Dialog button handler that dismisses the dialog, cancels the running download and then closes
 * the progress screen.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * Закрывает диалог, закрывает акивити
 *
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {
	final DownloadProgressActivity activity;

	DownloadCancelListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// The dialog goes first, so it is not left attached to an activity that finish() is
		// closing.
		dialog.dismiss();
		activity.cancelDownload();
		activity.finish();
	}
}
