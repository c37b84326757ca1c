package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lists found items in search mode and list items otherwise. When morphology is set, one extra row
 * is inserted at morphology.position.
 */
public abstract class Adp extends BaseAdapter {
	private LayoutInflater inflater;

	private boolean useFoundList;

	private NavigationState navigation;
	private NavigationState.FoundItem [] items;
	private MorphoState morphology;

	protected abstract Dictionary getDictionary();

	public Adp(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		navigation = getDictionary().navigation;

		useFoundList = navigation != null && navigation.isSearchMode();

		// The items are copied into an array once, when the adapter is constructed, and later
		// changes to the navigation lists are not seen.
		if (useFoundList) {
			items = (NavigationState.FoundItem[]) navigation.getFoundItems().toArray(new NavigationState.FoundItem[navigation.getFoundItems().size()]);
		}
		else {
			items = (NavigationState.FoundItem[]) navigation.getListItems().toArray(new NavigationState.FoundItem[navigation.getListItems().size()]);
		}
	}

	@Override
	public int getCount() {
		// One extra row for the morphology entry when it is present.
		return items.length + (morphology != null ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		int morphoIndex = -1;
		if (morphology != null) {
			if (morphology != null)
				morphoIndex = morphology.position;
			if (position == morphoIndex)
				return getDictionary().getMorphoItem(position, morphology);
			
			// Rows after the morphology row shift down by one. With the morphology row at 2,
			// position 3 reads items[2].
			if (position > morphoIndex)
				--position;
		}

		return getDictionary().getWordItem(null, items[position].key, false);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ResultViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.results_item, null);
			holder = new ResultViewHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (ResultViewHolder)convertView.getTag();
			view = convertView;
		}

		WordItem wordItem = (WordItem)getItem(position);

		SpannableString name = new SpannableString(wordItem.getDisplayName());

		// A recycled view may have its description visible, so both branches set visibility
		// explicitly.
		if (useFoundList) {
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.nameView.setText(wordItem.getFoundName());
			holder.descriptionView.setText(wordItem.getFoundContext());
		}
		else {
			holder.nameView.setText(name);
			holder.descriptionView.setVisibility(View.GONE);
		}
		return view;
	}
}
