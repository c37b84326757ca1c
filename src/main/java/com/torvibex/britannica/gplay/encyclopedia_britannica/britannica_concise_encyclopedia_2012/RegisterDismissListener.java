package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class RegisterDismissListener implements DialogInterface.OnClickListener {
	final DialogUtils utils;

	RegisterDismissListener(DialogUtils utils) {
		this.utils = utils;
	}

	/**
	 * The typed key is kept for the next time before this dialog is dismissed.
	 */
	public void onClick(DialogInterface dialog, int which) {
		WindowRegister.saveFields();
		dialog.dismiss();
	}
}
