package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * Сбрасывает прогресс, перезагружает компонент
 *
 */
final class DownloadRestartListener implements DialogInterface.OnClickListener {
	final DownloadProgressActivity activity;

	DownloadRestartListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// Progress is reset before the view refresh, so it shows zero; a saved intent is resumed,
		// otherwise the launch intent starts anew.
		activity.progressState.progress = 0.0;
		activity.progressState.startTime = -1L;
		activity.refreshProgress();
		if (activity.savedIntent != null) {
			activity.resumeDownload(activity.savedIntent);
		} else {
			activity.startDownload(activity.getIntent());
		}
		dialog.dismiss();
	}
}
