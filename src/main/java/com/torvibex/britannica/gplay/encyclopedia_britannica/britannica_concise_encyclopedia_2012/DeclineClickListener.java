/*
 * Handles the decline button of an IncomingMessageDialog. It clears showVirtualKeyboard and
 * finishes the dialog, the reverse of AcceptClickListener.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
    final IncomingMessageDialog dialog;

    DeclineClickListener(final IncomingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // Do not show virtual keyboard
        dialog.showVirtualKeyboard = false;
        dialog.finishWithResult();
    }
}
