/*
 * Closes the search dialog on any button, then sends the owning activity's close message to its
 * target.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class SearchDialogClickListener implements DialogInterface.OnClickListener {
	final EncyclopediaListActivity.SearchDialog dialog;
	
    SearchDialogClickListener(EncyclopediaListActivity.SearchDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // this.dialog is the search dialog wrapper, not the DialogInterface parameter; its owner
        // is the list activity.
        EncyclopediaListActivity.obtainCloseMessage(this.dialog.owner).sendToTarget();
    }
}
