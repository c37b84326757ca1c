package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Состояние закачки.
 */
final class DownloadProgressState {
	final DownloadProgressActivity activity;
	DownloadProgressState(DownloadProgressActivity activity) {
		this.activity = activity;
	}
	/**
	 * A restart sets speed to 0.0 and timeLeft to -1.
	 */
	double speed;
	long downloadedBytes;
	long totalBytes;
	long timeLeft;
}
