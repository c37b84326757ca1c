package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class SearchDialogClickListener implements DialogInterface.OnClickListener {
	final EncyclopediaListActivity$SearchDialog dialog;
	
    SearchDialogClickListener(EncyclopediaListActivity$SearchDialog searchdialog)
    {
        super();
        dialog = searchdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Closes the dialog first, then sends the owner's cancel message to its target.
        dialoginterface.dismiss();
        EncyclopediaListActivity.obtainCloseMessage(dialog.owner).sendToTarget();
    }
}
