/*
 * Keeps LoadBase's choice of the extra part and its byte total in step with a check box. It then
 * refreshes the options and applies the current storage selection again.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.widget.CompoundButton;

final class ExtraCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase base;

    ExtraCheckListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // While fillingConfirmPanel is set, check changes leave the flag and the total untouched.
        if (!base.fillingConfirmPanel) {
            base.extraSelected = isChecked;

            final int increment;
            if (base.extraSelected) {
                increment = 1;
            } else {
                increment = -1;
            }
            // Adds extraBytes[0] on check and subtracts it on uncheck. The total stays right
            // only if every toggle passes through here.
            base.totalBytes += increment * base.extraBytes[0];
            base.updateOptions();
            // The current index is applied again, so the new total goes through the same selection
            // path as a storage choice.
            LoadBase.applySelection(base, base.selectedIndex);
        }
    }
}
