/*
 * Closes the dialog whichever button was pressed and does nothing more, so the button pressed
 * makes no difference.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final EncyclopediaListActivity activity;
	
	DismissClickListener(EncyclopediaListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
