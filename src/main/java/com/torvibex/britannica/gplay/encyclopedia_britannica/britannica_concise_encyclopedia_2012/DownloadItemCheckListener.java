package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.widget.CompoundButton;

final class DownloadItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DownloadSelectedActivity activity;

	DownloadItemCheckListener(DownloadSelectedActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each button's tag must be a BaseCopy; its flag is set before the selection is
	 * updated.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((BaseCopy) buttonView.getTag()).selected = isChecked;
		activity.refresh();
	}
}
