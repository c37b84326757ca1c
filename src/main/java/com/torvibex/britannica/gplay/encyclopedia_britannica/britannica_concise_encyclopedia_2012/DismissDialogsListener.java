/*
 * A dialog button handler that removes LoadBase dialog 2, which LoadBaseHandler shows with an
 * error text, and then removes dialog 0.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class DismissDialogsListener implements DialogInterface.OnClickListener {
    final LoadBase base;

    DismissDialogsListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which) {
        base.removeDialog(2);
        base.removeDialog(0);
    }
}
