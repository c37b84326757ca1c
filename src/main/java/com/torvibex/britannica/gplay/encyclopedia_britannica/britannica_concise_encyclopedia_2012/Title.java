/*
 * Finds the title text and the search button in the activity's current content view. init makes
 * MainTabActivity.instance the button's click listener, and both setText overloads change only the
 * caption.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The title bar a tab screen includes: its text and its search button. The activity's content view
 * must be set before the title is built.
 */
public class Title {
	private TextView text;
	private View searchButton;

	public Title(Activity activity) {
		this.text = (TextView) activity.findViewById(R.id.id_compound_text);
		this.searchButton = activity.findViewById(R.id.btn_search);
	}

	/**
	 * The search button opens the search dialog of the tab screen.
	 */
	public final void init() {
		// MainTabActivity.instance must already exist, since it becomes the listener.
		this.searchButton.setOnClickListener(MainTabActivity.instance);
	}

	public final void setText(int resId) {
		this.text.setText(resId);
	}

	public final void setText(CharSequence title) {
		this.text.setText(title);
	}

	/**
	 * The search button; MainTabActivity reacts to its id.
	 */
	public final View getSearchButton() {
		return this.searchButton;
	}
}
