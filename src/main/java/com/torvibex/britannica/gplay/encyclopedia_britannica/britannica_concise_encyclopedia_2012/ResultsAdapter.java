/*
 * Adapter for the search result list. Its rows come from the dictionary's NavigationState, copied
 * once at construction, and each position is turned into a WordItem through the subclass's
 * getDictionary().findItem. When the list has headers, a row shows a base part and a description
 * from getPart; otherwise it shows the item's label or text on one line. An optional morphology
 * row sits at MorphoState.position and is built by createMorphoItem.
 */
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
public abstract class ResultsAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * True when the navigation state has headers. The current list is then shown with two-line
	 * rows, instead of the non-header list with single-line rows.
	 */
	private boolean useFoundList;

	private NavigationState navigation;
	/**
	 * Snapshot of the rows. Each FoundItem's position is the dictionary index passed to findItem,
	 * not the row number.
	 */
	private NavigationState.FoundItem [] items;
	private MorphoState morphology;

	protected abstract Dictionary getDictionary();

	// The dictionary comes as an argument: subclasses set their own fields only after this
	// constructor, so getDictionary() cannot be called here.
	public ResultsAdapter(Context context, Dictionary dictionary) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		navigation = dictionary.navigationState;

		useFoundList = navigation != null && navigation.hasHeaders();

		// The items are copied into an array once, when the adapter is constructed, and later
		// changes to the navigation lists are not seen.
		if (useFoundList) {
			items = (NavigationState.FoundItem[]) navigation.getCurrentList().toArray(new NavigationState.FoundItem[navigation.getCurrentList().size()]);
		}
		else if (navigation != null) {
			items = (NavigationState.FoundItem[]) navigation.getNotHeaderList().toArray(new NavigationState.FoundItem[navigation.getNotHeaderList().size()]);
		}
		else {
			// no search has set a navigation state yet: no rows
			items = new NavigationState.FoundItem[0];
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
				return getDictionary().createMorphoItem(position, morphology);
			
			// Rows after the morphology row shift down by one. With the morphology row at 2,
			// position 3 reads items[2].
			if (position > morphoIndex)
				--position;
		}

		// findItem receives the dictionary index stored in the FoundItem, with null and false
		// passed as they stand.
		return getDictionary().findItem(null, items[position].position, false);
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

		// The label is used over the text when there is one. In found-list mode this name is not
		// shown, because the rows use getPart on the text.
		SpannableString name = new SpannableString(wordItem.hasLabel() ? wordItem.getLabel() : wordItem.getText());

		// A recycled view may have its description visible, so both branches set visibility
		// explicitly.
		if (useFoundList) {
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.nameView.setText(NavigationState.getPart(wordItem.getText(), true));
			holder.descriptionView.setText(NavigationState.getPart(wordItem.getText(), false));
		}
		else {
			holder.nameView.setText(name);
			holder.descriptionView.setVisibility(View.GONE);
		}
		return view;
	}
}
