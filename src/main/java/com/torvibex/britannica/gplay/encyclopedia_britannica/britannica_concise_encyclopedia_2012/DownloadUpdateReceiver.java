package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Получает сообщения и обновляет прогресс.
 *
 */
final class DownloadUpdateReceiver extends BroadcastReceiver {
	final DownloadProgressActivity activity;

	DownloadUpdateReceiver(DownloadProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The update action refreshes stored progress and then the view; every other action goes
		// to handleBroadcast with the intent.
		String action = intent.getAction();
		if (action.equals("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_UPDATE")) {
			if (intent != null) {
				activity.updateProgress(intent);
				DownloadProgressActivity.refreshViews(activity);
			}
		} else {
			DownloadProgressActivity.handleBroadcast(activity, intent, action);
		}
	}
}
