/*
 * A button handler for LoadBase dialog 4, which is shown when baseFilesExist fails. It removes the
 * dialog, resets step to 1 and finishes the activity.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final LoadBase base;

    ExitDialogListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        base.removeDialog(4);
        base.step = 1;
        base.finish();
    }
}
