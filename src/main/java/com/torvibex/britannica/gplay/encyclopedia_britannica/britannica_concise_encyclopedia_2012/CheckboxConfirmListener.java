/*
 * A dialog button handler that closes the dialog. It then runs MainTabActivity's search on
 * searchEditText, passing whether the given CheckBox is checked.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class CheckboxConfirmListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final CheckBox box;

    CheckboxConfirmListener(final MainTabActivity activity, final CheckBox box) {
        this.activity = activity;
        this.box = box;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The box state is read at click time, not when the listener is built.
        activity.searchFromField(activity.searchEditText, box.isChecked());
    }
}
