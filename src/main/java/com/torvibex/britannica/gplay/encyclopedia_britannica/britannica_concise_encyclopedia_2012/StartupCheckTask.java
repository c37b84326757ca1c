/*
 * The background step returns true only when the word base files exist and BritannicaApplication
 * gives a licensed resource. initialize must run first, because it fills the ClientState word base
 * flag that is checked next. The result chooses between two static MainTabActivity follow-ups, and
 * that choice is made on the main thread.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.AsyncTask;

/**
 * The startup check. In the background it drops bases an app upgrade made outdated, looks for the
 * bases and, when they are all there, loads the engine on them. Then, on the main thread, the
 * download chooser follows when the bases are missing or do not open, otherwise the keyboard offer
 * or the tab screen.
 */
final class StartupCheckTask extends AsyncTask<Void, Void, Boolean> {
    final MainTabActivity activity;

    StartupCheckTask(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(final Void... params) {
        UpdateBase updateBase = new UpdateBase(activity);
        // Outdated bases are deleted before the file check, so the check then sees them as missing
        // and the download chooser follows.
        if (updateBase.checkAppUpgrade()) {
            updateBase.deleteOutdatedBases();
        }
        activity.globalResource.getEngineLoader().initialize();
        if (!ClientState.isWordBase()) {
            return Boolean.FALSE;
        }
        BritannicaApplication app = (BritannicaApplication) activity.getApplicationContext();
        // A null resource means the engine did not open on bases that exist, which also leads to
        // the download.
        return Boolean.valueOf(app.getLicensedResource(activity) != null);
    }

    @Override
    protected final void onPostExecute(final Boolean loaded) {
        if (loaded.booleanValue()) {
            MainTabActivity.showKeyboardMessageOrInit(activity);
        } else {
            MainTabActivity.startBaseDownload(activity);
        }
    }
}
