package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each string in the text1 view of list_item.
 */
final class ListItemAdapter extends ArrayAdapter {
	final EncyclopediaListActivity activity;
	
    ListItemAdapter(EncyclopediaListActivity activity1, Context context, String as[])
    {
        super(context, R.layout.list_item, as);
        activity = activity1;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        String s = (String)getItem(i);
        // A new row is inflated on every call.
        view = activity.getLayoutInflater().inflate(R.layout.list_item, null);
        ((TextView)view.findViewById(android.R.id.text1)).setText(s);
        return view;
    }
}
