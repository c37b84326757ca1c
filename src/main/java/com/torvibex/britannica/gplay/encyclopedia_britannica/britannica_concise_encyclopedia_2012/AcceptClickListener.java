/*
 * Handles the accept button of an IncomingMessageDialog: it sets showVirtualKeyboard to true and
 * then finishes the dialog with a result.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class AcceptClickListener implements View.OnClickListener {
    final IncomingMessageDialog dialog;

    AcceptClickListener(final IncomingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.showVirtualKeyboard = true;
        dialog.finishWithResult();
    }
}
