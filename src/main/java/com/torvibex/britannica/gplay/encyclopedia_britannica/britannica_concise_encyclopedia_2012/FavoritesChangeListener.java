/*
 * History change callback for FavoritesActivity. It holds only the activity and passes every
 * change notice to refreshList, so additions and removals are both reflected.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class FavoritesChangeListener
    implements History.ChangeListener
{
	final FavoritesActivity activity;
	
    FavoritesChangeListener(FavoritesActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onChanged()
    {
        // Rebuilds the favorites list on every history change.
        activity.refreshList();
    }
}
