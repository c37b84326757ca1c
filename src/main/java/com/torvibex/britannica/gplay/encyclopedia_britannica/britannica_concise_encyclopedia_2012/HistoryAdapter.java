/*
 * List adapter that shows History entries using the search_result_item row. Each row shows the
 * base part of the entry's text, an optional second line with its attribute part, and an icon on
 * fresh entries. The count and the items are read straight from History, so the list redraws only
 * after the adapter is told about a change.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Reads the History live on every call; the item id is the row position.
 */
public class HistoryAdapter extends BaseAdapter {
	private History history;
	protected LayoutInflater inflater;

	public HistoryAdapter(Context context, History history) {  
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.history=history;
	}
	public int getCount() {
		return history.size();
	}
	public Object getItem(int position) {
		return history.get(position);
	}
	public long getItemId(int position) {
		// Ids follow the row position, so they do not stay with an entry when the history changes.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ResultViewHolder viewHolder;
		// Every History entry is cast to WordItem, so an entry of another type makes the cast
		// throw.
		WordItem wordItem= (WordItem)getItem(position);
		// Recycled rows reuse the holder stored in their tag.
		if (convertView==null) {
			itemView=inflater.inflate(R.layout.search_result_item,null);
			viewHolder=new ResultViewHolder(itemView);
			itemView.setTag(viewHolder);
		} else {
			itemView=convertView;
			viewHolder=(ResultViewHolder)itemView.getTag();
		}
		String word=wordItem.getText();
		// getPart with true gives the base word. With false it gives the attribute part, or null
		// when there is none, which the check below handles.
		String baseWord = NavigationState.getPart(word, true);
		String wordAttribute = NavigationState.getPart(word ,false);
		// The icon marks saved search requests; it is reset both ways because rows are reused.
		if (wordItem.isFresh()) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconView.setVisibility(View.GONE);
		}
		// The second line appears only when the word has an attribute part.
		if (wordAttribute != null) {
			viewHolder.descriptionView.setVisibility(View.VISIBLE);
			viewHolder.nameView.setText(baseWord);
			viewHolder.descriptionView.setText(wordAttribute);
		} else {
			viewHolder.nameView.setText(baseWord);
			viewHolder.descriptionView.setVisibility(View.GONE);
		}

		return itemView;
	}
}
