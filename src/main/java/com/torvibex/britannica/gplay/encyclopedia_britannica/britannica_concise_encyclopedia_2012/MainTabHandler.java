/*
 * Handler owned by MainTabActivity. Because it is built without a Looper argument, it runs on the
 * thread that created it. Only message 1 is handled, and any other code is ignored.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Handler;
import android.os.Message;

/**
 * Runs MainTabActivity's posted work on the main thread. Message 1 is a shake: a random article
 * opens once the engine is loaded, and the shake is re-armed either way.
 */
final class MainTabHandler extends Handler {
    final MainTabActivity activity;

    MainTabHandler(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // Without a loaded engine, the shake is dropped rather than queued.
                if (activity.globalResource.isEngineLoaded()) {
                    MainTabActivity.openRandomArticle(activity);
                }
                // EventListener sets the flag on each shake; clearing it lets the next one fire.
                ClientState.setShakePending(false);
                break;
        }
    }
}
