/*
 * Handles the confirm dialog for deleting from the favorites history. After dismissing, only the
 * positive button acts, clearing the whole history or removing the one item depending on clearAll.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final FavoritesActivity activity;
	final boolean clearAll;
	final WordItem item;
	
    ConfirmDialogClickListener(FavoritesActivity activity, boolean clearAll, WordItem item)
    {
        super();
        this.activity = activity;
        this.clearAll = clearAll;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        
        switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (clearAll) {
                activity.history.clear();
                activity.updateEmptyView();
            } else {
                activity.history.remove(item);
                // The empty view is refreshed only when this removal left the history empty.
                if (activity.history.size() == 0)
                    activity.updateEmptyView();
            }
			break;
		default:
			break;
		}
    }
}
