/*
 * A dialog button handler that removes LoadBase dialog 0 through removeDialog, so a later
 * showDialog(0) builds that dialog anew.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoadBase base;

    DismissDialogListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        base.removeDialog(0);
    }
}
