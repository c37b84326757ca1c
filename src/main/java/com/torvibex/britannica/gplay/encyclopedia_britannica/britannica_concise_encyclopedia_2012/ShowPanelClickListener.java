package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {
    final LoadBase base;

    ShowPanelClickListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final View v) {
        // Swaps the confirm panel for the select panel and resets the step to 1, as Back does there.
        base.confirmPanel.setVisibility(View.GONE);
        base.selectPanel.setVisibility(View.VISIBLE);
        base.step = 1;
    }
}
