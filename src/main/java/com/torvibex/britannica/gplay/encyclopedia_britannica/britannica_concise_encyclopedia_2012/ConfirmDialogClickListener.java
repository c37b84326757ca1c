package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final FavoritesActivity activity;
	final boolean clearAll;
	final WordItem item;
	
    ConfirmDialogClickListener(FavoritesActivity favoritesactivity, boolean flag, WordItem worditem)
    {
        super();
        activity = favoritesactivity;
        clearAll = flag;
        item = worditem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Dismissed for any button; only the positive button changes the history.
        dialoginterface.dismiss();
        
        switch (i) {
		case DialogInterface.BUTTON_POSITIVE:
			if (clearAll) {
                activity.history.clear();
                activity.updateEmptyView();
            } else {
                activity.history.remove(item);
                // After a single removal, the empty view is updated only once the history is
                // empty.
                if (activity.history.size() == 0)
                    activity.updateEmptyView();
            }
			break;
		default:
			break;
		}
    }
}
