package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {
    final LoadBase base;

    ShowPanelClickListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final View v) {
        // Swaps the status panel for the options panel and resets state to 1.
        base.statusPanel.setVisibility(View.GONE);
        base.optionsPanel.setVisibility(View.VISIBLE);
        base.state = 1;
    }
}
