package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final EncyclopediaListActivity activity;
	
	DismissClickListener(EncyclopediaListActivity activity1) {
		super();
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Only dismisses the dialog, whichever button was pressed.
		dialoginterface.dismiss();
	}
}
