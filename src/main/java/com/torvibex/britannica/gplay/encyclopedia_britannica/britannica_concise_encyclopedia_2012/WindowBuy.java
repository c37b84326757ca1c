/*
 * Opens the purchase page. Store builds view their store URI; other builds open a vendor URL built
 * from the app's shell id, the registration base key and the current language. Links pass through
 * sanitize before they go out as an ACTION_VIEW intent.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class WindowBuy {
	/**
	 * Maps the app's short_name resource text to the shell id used in the buy URL.
	 */
	public static final HashMap shellIds = new HashMap();
	
	private static String shell;
	private static String base;
	private static String lang;
	
	/**
	 * shell, base, lang and url keep the values from the last buildUrl call.
	 */
	private static String url;
	
	static final int MODE_VENDOR = 0;
	static final int MODE_STORE = 1;

	static {
		shellIds.put("Encyclopedia Britannica", 5171);
	}
	
	// Drops spaces and characters outside Latin-1 from the link
	private static Uri sanitize(Uri uri) {
		String nonAscii = uri.toString();
		int accumulator = 0;
		
		char[] nonAsciiChars = new char[nonAscii.length()];
		
		for (int i = 0; i < nonAscii.length(); i++) {
			// For example, "a b" becomes "ab".
			if (nonAscii.charAt(i) < 255 && nonAscii.charAt(i) != ' ') {
				nonAsciiChars[accumulator++] = nonAscii.charAt(i);
			}
		}
		
		return Uri.parse(new String(nonAsciiChars, 0, accumulator));
	}
	
	public static String buildUrl(Context context) {
		shell = String.valueOf(shellIds.get(context.getString(R.string.short_name)));
		// getRegistrationCode prefixes the base key with "A1", so dropping two characters gives
		// the key back.
		base = WindowRegister.getRegistrationCode(context).substring(2);
		lang = ClientState.getLanguage().getIsoCode();
		
		return (url = String.format("http://go.vendor.example/fcgid/go.fcg?shell=%s&base=%s&lang=%s", shell, base, lang));
	}
	
	/**
	 * A store build buys on its store page; any other build on the vendor's buy page.
	 */
	public static int getMode(Activity activity) {
		return Utils.isPlayBuild(activity) ? MODE_STORE : MODE_VENDOR;
	}
	
	public static void buy(Activity activity, int mode) {
		if (mode == MODE_STORE) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Utils.getMarketUri(activity)));
		} else {
			openLink(activity, buildUrl(activity));
		}
	}
	
	public static void openLink(Context context, String link) {
		Uri uri = Uri.parse(link);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(sanitize(uri));
		
		context.startActivity(intent);
	}
}
