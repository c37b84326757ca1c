/*
 * Shows an array of strings in the list screen, one list_item row per string, with the string in
 * the row's text1 view.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ListItemAdapter extends ArrayAdapter {
	final EncyclopediaListActivity activity;
	
    ListItemAdapter(EncyclopediaListActivity activity, Context context, String items[])
    {
        super(context, R.layout.list_item, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        String text = (String)getItem(position);
        // A new row is inflated on every call and the passed convertView is replaced, not reused;
        // with a null root the layout's root parameters are not applied to the row.
        convertView = activity.getLayoutInflater().inflate(R.layout.list_item, null);
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
