/*
 * Self-repeating tick: each message 1 it handles schedules another one 500 ms later, so a single
 * send keeps a half-second loop going until such messages are removed.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Handler;
import android.os.Message;

final class PeriodicTickHandler extends Handler {
	private static final int MSG_INTERNAL_UPDATE_CONTENT = 1;

	final BritannicActivity activity;

	PeriodicTickHandler(BritannicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any other message code passes through with no effect.
		switch (msg.what) {
			case MSG_INTERNAL_UPDATE_CONTENT:
				// reschedules itself every 500 ms
				sendEmptyMessageDelayed(MSG_INTERNAL_UPDATE_CONTENT, 500);
				break;
		}
		
	}
}
