// Stand-in for the licence server client (com.android.vending.licensing), written for this project
// from its callers. It never reaches a licence server and always answers "not licensed".
package com.android.vending.licensing;

import android.content.Context;

/**
 * The licence policy. The last server answer is always "not licensed", so access is never allowed.
 */
public class ServerManagedPolicy {
	public enum LicenseResponse { LICENSED, NOT_LICENSED }

	private final LicenseResponse lastResponse = LicenseResponse.NOT_LICENSED;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}

	public boolean allowAccess() {
		return lastResponse == LicenseResponse.LICENSED;
	}

	/**
	 * The last answer of the licence server.
	 */
	public LicenseResponse b() {
		return lastResponse;
	}
}
