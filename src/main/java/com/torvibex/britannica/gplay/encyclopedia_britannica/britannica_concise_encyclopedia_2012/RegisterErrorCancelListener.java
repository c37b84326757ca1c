/*
 * Dialog button listener that holds a DialogUtils and dismisses the dialog it is attached to,
 * whichever button was pressed.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class RegisterErrorCancelListener implements DialogInterface.OnClickListener {
	final DialogUtils utils;

	RegisterErrorCancelListener(DialogUtils utils) {
		this.utils = utils;
	}

	/**
	 * Only closes the dialog; which button was pressed is ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
