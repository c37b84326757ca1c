/*
 * Button listener for MenuPanel. Each instance carries the panel, an activity and one item id, and
 * a click passes a MenuPanel.FakeMenuItem built from them to the activity's onOptionsItemSelected.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.view.View;

/**
 * A menu panel button acts as the options menu item with the same id.
 */
final class MenuItemClickListener implements View.OnClickListener {
    final MenuPanel panel;
    final Activity activity;
    final int id;

    MenuItemClickListener(final MenuPanel panel, final Activity activity, final int id) {
        this.panel = panel;
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(final View view) {
        // The boolean result of onOptionsItemSelected is ignored.
        activity.onOptionsItemSelected(new MenuPanel.FakeMenuItem(panel, id));
    }
}
