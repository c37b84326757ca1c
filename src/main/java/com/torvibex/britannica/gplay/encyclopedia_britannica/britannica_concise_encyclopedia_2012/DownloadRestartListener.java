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
		// Progress is reset before the view refresh, so it shows zero. The screen leaves the paused
		// state first, since nothing starts while paused; the launch intent then starts the same ids
		// again, from the bytes already there.
		activity.progressState.speed = 0.0;
		activity.progressState.timeLeft = -1L;
		activity.togglePaused();
		activity.updateViews();
		DownloadProgressActivity.processIntent(activity, activity.getIntent());
		dialog.dismiss();
	}
}
