// Stand-in for the licence server client (com.android.vending.licensing), written for this project
// from its callers. It never reaches a licence server and always answers "not licensed".
package com.android.vending.licensing;

/**
 * Keeps what the policy would scramble its stored answers with. The stand-in policy stores nothing.
 */
public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
