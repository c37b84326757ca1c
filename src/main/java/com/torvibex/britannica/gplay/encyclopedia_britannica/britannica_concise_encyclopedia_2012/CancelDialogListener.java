/*
 * A dialog button handler that removes LoadBase dialog 3, which StorageCheckClickListener shows
 * when external storage is not mounted.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final LoadBase base;

    CancelDialogListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        base.removeDialog(3);
    }
}
