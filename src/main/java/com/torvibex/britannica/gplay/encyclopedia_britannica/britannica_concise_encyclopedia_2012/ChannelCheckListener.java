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
        // While fillingConfirmPanel is set, check changes leave the flag and the total untouched.
        if (!base.fillingConfirmPanel) {
            base.channelSelected = isChecked;

            final int increment;
            if (base.channelSelected) {
                increment = 1;
            } else {
                increment = -1;
            }
            // For example, with totalBytes 1000 and channelBytes[0] 300, checking gives 1300 and
            // unchecking returns it to 1000.
            base.totalBytes += increment * base.channelBytes[0];

            base.updateOptions();
            LoadBase.applySelection(base, base.selectedIndex);
        }
    }
}
