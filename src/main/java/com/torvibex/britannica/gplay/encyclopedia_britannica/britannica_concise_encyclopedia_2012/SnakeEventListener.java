package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class SnakeEventListener implements EventListener$OnSnake {
    final MainTabActivity activity;

    SnakeEventListener(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShake() {
        activity.handleSnake();
    }
}
