/*
 * Button handler that asks FavoritesActivity to show its confirm dialog, passing true and null as
 * they stand. The listener holds no state apart from the activity.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class ClearFavoritesClickListener
    implements View.OnClickListener
{
	final FavoritesActivity activity;
	
    ClearFavoritesClickListener(FavoritesActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Forwards the click to the activity; the view is ignored.
        activity.showConfirmDialog(true, null);
    }
}
