/*
 * Passes EventListener's shake callback on to MainTabActivity.handleShake, holding only the
 * activity.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class ShakeEventListener implements EventListener.OnShake {
    final MainTabActivity activity;

    ShakeEventListener(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShake() {
        activity.handleShake();
    }
}
