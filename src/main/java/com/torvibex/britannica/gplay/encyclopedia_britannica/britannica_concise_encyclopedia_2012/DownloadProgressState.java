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
	 * A restart sets progress to 0.0 and startTime to -1.
	 */
	double progress;
	long totalBytes;
	long downloadedBytes;
	long startTime;
}
