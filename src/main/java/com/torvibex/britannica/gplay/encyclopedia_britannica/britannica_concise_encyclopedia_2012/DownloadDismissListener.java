/*
 * Dialog button handler that only dismisses the dialog; the held progress activity is not touched,
 * so the download state stays as it is.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * Закрывает диалог
 *
 */
final class DownloadDismissListener implements DialogInterface.OnClickListener {
	final DownloadProgressActivity activity;

	DownloadDismissListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
