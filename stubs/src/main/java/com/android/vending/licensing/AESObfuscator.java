// Stand-in for the licence server client (com.android.vending.licensing), written for this project
// from its callers. It never reaches a licence server and always answers "not licensed".
package com.android.vending.licensing;

/**
 * Scrambles the answers a policy stores. The stand-in policy stores no answer, so it has nothing to
 * scramble.
 */
public class AESObfuscator {
	/**
	 * Arguments ignored; the library derives AES keys.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
