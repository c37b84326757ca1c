/*
 * Back button handler for LoadBase's step machine. It reads base.step and moves the screen one
 * step back, and it refreshes the result panel when leaving step 3 or 4.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
    final LoadBase base;

    BackButtonClickListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final View v) {
        // State 2 finishes and becomes 1, and 3 becomes 2. In 4 the state is not changed here, and
        // any other state is ignored.
        switch (base.step) {
            case 2:
                base.finish();
                base.step = 1;
                break;

            case 3:
                // The panel is refreshed before the intro text is put back in the status line.
                LoadBase.refreshResultPanel(base);
                base.statusText.setText(base.introText);
                base.step = 2;
                break;

            case 4:
                LoadBase.refreshResultPanel(base);
                // At step 4 the storage error is shown again instead of the screen moving back.
                base.showStorageError();
                break;

            default:
                // Do nothing. Stay in the current state
        }
    }
}
