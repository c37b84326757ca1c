/*
 * Opens the registration input dialog on click; the shared DialogUtils instance is attached to the
 * given activity first, so the dialog is built on that activity.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
	final Activity activity;
	final AboutActivity aboutActivity;
	
	ShowDialogClickListener(AboutActivity aboutActivity, Activity activity) {
		super();
		this.aboutActivity = aboutActivity;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DialogUtils dialogutils = DialogUtils.getInstance();
		dialogutils.attachActivity(activity);
		dialogutils.buildInputDialog();
	}
}
