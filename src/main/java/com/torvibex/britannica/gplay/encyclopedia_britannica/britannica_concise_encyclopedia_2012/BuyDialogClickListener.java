/*
 * Dialog button handler that starts a purchase for the activity held by the DialogUtils, in the
 * mode WindowBuy reports for that activity; the button pressed is ignored.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

final class BuyDialogClickListener implements DialogInterface.OnClickListener {
	final DialogUtils utils;

	BuyDialogClickListener(DialogUtils utils) {
		this.utils = utils;
	}

	public void onClick(DialogInterface dialog, int which) {
		WindowBuy.buy(utils.activity, WindowBuy.getMode(utils.activity));
	}
}
