package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
	final EncyclopediaListActivity activity;
	
	TitleClickListener(EncyclopediaListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
        // Acts only on a category's entries: it steps back to the categories and resets the title
        // both here and in the main tab.
        if ((activity.dictionary != null) && (activity.dictionary.navigationState != null) && activity.dictionary.navigationState.retreatPhase()) {
            activity.refreshList();
            activity.title.setText(R.string.title_word_list);
            MainTabActivity.instance.setTitleResources(Integer.valueOf(R.string.title_word_list), null);
        }
	}
}
