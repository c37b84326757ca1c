/*
 * Supplies the list activity's dictionary to the results adapter; getDictionary reads the
 * activity's field on every call, so a dictionary assigned after construction is returned instead
 * of the one given to the superclass.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

final class ListDictionaryAdapter extends ResultsAdapter {
	final EncyclopediaListActivity activity;
	
    ListDictionaryAdapter(EncyclopediaListActivity activity, Context context)
    {
        super(context, activity.dictionary);
        this.activity = activity;
    }

    @Override
    protected final Dictionary getDictionary()
    {
        return activity.dictionary;
    }
}
