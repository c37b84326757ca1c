/*
 * Dialog button handler that closes the dialog and then runs registration through WindowRegister
 * with the shared DialogUtils.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class RegisterConfirmListener implements DialogInterface.OnClickListener {
	final DialogUtils utils;

	RegisterConfirmListener(DialogUtils utils) {
		this.utils = utils;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		WindowRegister.register(utils);
	}
}
