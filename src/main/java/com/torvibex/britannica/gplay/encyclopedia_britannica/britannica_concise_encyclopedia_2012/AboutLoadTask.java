/*
 * Fills AboutActivity's web view with the HTML from AboutActivity.buildAboutHtml, which is built
 * on a worker thread. The progress sign is switched on before the work starts. It is switched off
 * only after the page has been handed to the view, and both of these happen on the main thread.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.AsyncTask;

/**
 * Builds the support page off the main thread and shows it in the about web view, with the busy
 * sign in the title while it is built.
 */
final class AboutLoadTask extends AsyncTask<Void, Void, String> {
	final AboutActivity activity;

	AboutLoadTask(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		AboutActivity.setProgressVisible(activity, true);
	}

	@Override
	protected final String doInBackground(Void... params) {
		return AboutActivity.buildAboutHtml(activity);
	}

	@Override
	protected final void onPostExecute(String html) {
		// A null base URL makes the page load as about:blank, so relative links in the HTML have
		// nothing to resolve against.
		activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		AboutActivity.setProgressVisible(activity, false);
	}
}
