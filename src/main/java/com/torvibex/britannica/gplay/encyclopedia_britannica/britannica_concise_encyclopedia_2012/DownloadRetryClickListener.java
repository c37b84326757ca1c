package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class DownloadRetryClickListener implements View.OnClickListener {
	final DownloadProgressActivity activity;

	DownloadRetryClickListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forwards a click on the retry view to the activity.
	 */
	public void onClick(View v) {
		DownloadProgressActivity.onActionButtonClick(activity);
	}
}
