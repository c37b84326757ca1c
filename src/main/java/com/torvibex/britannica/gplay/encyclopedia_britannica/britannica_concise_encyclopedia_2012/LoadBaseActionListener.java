/*
 * A view click handler that passes the click to the static LoadBase.handleModeChoice with the
 * bound LoadBase and does nothing else.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class LoadBaseActionListener implements View.OnClickListener {
    final LoadBase base;

    LoadBaseActionListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final View v) {
        LoadBase.handleModeChoice(base);
    }
}
