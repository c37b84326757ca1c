/*
 * Click listener for DownloadProgressActivity's action button. It holds only the activity and
 * passes every click to the static onActionButtonClick, whichever view was clicked.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class ActionButtonClickListener implements View.OnClickListener {
	final DownloadProgressActivity activity;

	ActionButtonClickListener(DownloadProgressActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forwards a click on the action (Pause/Resume) button to the activity.
	 */
	public void onClick(View v) {
		DownloadProgressActivity.onActionButtonClick(activity);
	}
}
