/*
 * Listener for the card storage choice on LoadBase. Checking it enables the reload button and
 * selects storage 1 through LoadBase.applySelection; InternalStorageCheckListener does the same
 * with 2.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.widget.CompoundButton;

final class ExternalStorageCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase base;

    ExternalStorageCheckListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // Only checking acts. Unchecking leaves the OK button enabled and the selection unchanged.
        if (isChecked) {
            base.reloadButton.setEnabled(true);
            LoadBase.applySelection(base, 1);
        }
    }
}
