// Stand-in for the serial check service's client library (com.torvibex.guard), written for this
// project from its callers. Helper only stores what it is given.
package com.torvibex.guard;

import android.content.Context;

public class Helper {
	private static final String PREFERENCES = "guard";

	public static void saveRegistrationTime(Context context, long time) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong("time", time).commit();
	}

	public static void saveSerialNumber(Context context, String serial) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("sn", serial).commit();
	}
}
