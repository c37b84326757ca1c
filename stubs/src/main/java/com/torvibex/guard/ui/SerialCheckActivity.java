// Stand-in for the serial check service (com.torvibex.guard.ui), written for this project from its
// callers. The service cannot be reached here, so every serial is refused.
package com.torvibex.guard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the serial ("sn") and its type ("type") and answers with result 151, not accepted; the
 * extra "ui" true keeps the typed key in the dialog shown again.
 */
public class SerialCheckActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("ui", true);
		setResult(151, result);
		finish();
	}
}
