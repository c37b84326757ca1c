/*
 * Retry listener for DialogUtils' register dialogs. The click dismisses the current dialog and
 * asks the same DialogUtils to build its input dialog.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * Закрывает диалог и вызывает другой.
 */
final class RegisterRetryListener implements DialogInterface.OnClickListener {
	final DialogUtils utils;

	RegisterRetryListener(DialogUtils utils) {
		this.utils = utils;
	}

	/**
	 * The input dialog is built only after this one has been dismissed.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		utils.buildInputDialog();
	}
}
