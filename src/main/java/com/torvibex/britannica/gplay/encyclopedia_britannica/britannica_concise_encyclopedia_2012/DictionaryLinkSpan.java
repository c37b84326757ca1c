/*
 * Clickable link span that, when tapped, looks its URL up in the activity's word index and, only
 * if the URL is there, opens the matching dictionary item in the translator and, in tab mode, also
 * searches that word in the main tab.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

final class DictionaryLinkSpan extends URLSpan {

	final BritannicActivity activity;
	public DictionaryLinkSpan(BritannicActivity activity, String url) {
		super(url);
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Uri url = Uri.parse(getURL());
		Dictionary dictionary = activity.globalResource.getDictionary();
		Integer wordId = (Integer) activity.indexByWord.get(url.toString());
		// A URL missing from indexByWord makes the click do nothing.
		if (wordId != null) {
			WordItem word = dictionary.findItem(getURL(), -1, false);
			
			Utils.openItemInTranslator(activity, word);
			if (Utils.tabModeEnabled) {
				MainTabActivity.instance.searchWord(word.getText(), false, false);
			}
		}
	}
}
