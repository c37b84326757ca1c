/*
 * Cancel button listener for MainTabActivity's search input dialog. It only dismisses the dialog,
 * and the activity it holds plays no part in the click.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class SearchInputCancelListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    SearchInputCancelListener(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
