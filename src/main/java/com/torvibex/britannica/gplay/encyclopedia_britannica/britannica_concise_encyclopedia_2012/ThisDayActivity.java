/*
 * Shows today's date in long form and fills three lists (births, deaths, events) from the this-day
 * engine, each keyed by today's date in short form. onCreate builds the title and gets the shared
 * GlobalResource. fillList turns each line into a tappable TextView whose listener passes the
 * line's headword to openArticle, which looks it up in the dictionary and opens the article
 * screen.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "this day" tab: today's date and the births, deaths and events of the day. Each line of a
 * this-day entry is "<headword>\t<text>"; the text is shown and a tap opens the headword's article.
 */
public class ThisDayActivity extends Activity {
	private Title title;
	GlobalResource globalResource;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.this_day);

		title = new Title(this);
		title.init();
		title.setText(R.string.title_this_day);
		MainTabActivity.instance.setTitleResources(R.string.title_this_day, null);

		globalResource = ((BritannicaApplication) getApplicationContext()).getResourceFor(this);

		// One timestamp feeds both the shown date and the lookup key, so the two cannot name
		// different days around midnight.
		long now = System.currentTimeMillis();
		((TextView) findViewById(R.id.this_day_date)).setText(Utils.formatDateLong(this, now));

		ThisDayEngine engine = globalResource.getThisDayEngine();
		// With no engine the three lists keep whatever the layout puts in them.
		if (engine != null) {
			String date = Utils.formatDate(this, now);
			fillList(R.id.this_day_births, engine.getLines(date, ManagerDictId.DayBaseType.BIRTH));
			fillList(R.id.this_day_deaths, engine.getLines(date, ManagerDictId.DayBaseType.DEATH));
			fillList(R.id.this_day_events, engine.getLines(date, ManagerDictId.DayBaseType.EVENTS));
		}
	}

	private void fillList(int listId, String[] lines) {
		LinearLayout list = (LinearLayout) findViewById(listId);
		// Cleared first so that filling the same list again does not append to old rows.
		list.removeAllViews();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int tab = line.indexOf('\t');
			// A line without a tab is shown whole and used whole as its headword: "Paris" shows
			// and opens "Paris", while "Paris\tborn here" shows "born here" and opens "Paris".
			String headword = tab != -1 ? line.substring(0, tab) : line;
			TextView view = new TextView(this);
			view.setText(tab != -1 ? line.substring(tab + 1) : line);
			view.setTextAppearance(this, R.style.TranslateInfoText);
			view.setPadding(4, 6, 4, 6);
			view.setOnClickListener(new LineClickListener(headword));
			list.addView(view);
		}
	}

	final void openArticle(String headword) {
		WordItem item = globalResource.getDictionary().findItem(headword, -1, true);
		// When findItem gives null, the tap does nothing.
		if (item != null) {
			Utils.openItemInTranslator(this, item);
		}
	}

	private class LineClickListener implements View.OnClickListener {
		private final String headword;

		LineClickListener(String headword) {
			this.headword = headword;
		}

		public void onClick(View v) {
			openArticle(headword);
		}
	}
}
