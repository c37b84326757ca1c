package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.widget.CompoundButton;

final class ChannelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase base;

    ChannelCheckListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // While suppressToggles is set, check changes leave the flag and the total untouched.
        if (!base.suppressToggles) {
            base.firstExtraSelected = isChecked;

            final int increment;
            if (base.firstExtraSelected) {
                increment = 1;
            } else {
                increment = -1;
            }
            // For example, with totalSize 1000 and firstExtraSizes[0] 300, checking gives 1300 and
            // unchecking returns it to 1000.
            base.totalSize += increment * base.firstExtraSizes[0];

            base.updateTotalSize();
            base.updateSelection(base.selectedMode);
        }
    }
}
