// Stand-in for the licence server client (com.android.vending.licensing), written for this project
// from its callers. It never reaches a licence server and always answers "not licensed".
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	private final ServerManagedPolicy policy;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
		this.policy = policy;
	}

	/**
	 * Answers from the policy at once: access is allowed only when the policy allows it.
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		if (policy.allowAccess()) {
			callback.allow();
		} else {
			// Denies at once; the library would query the licensing service here.
			callback.dontAllow();
		}
	}

	public void onDestroy() {
	}
}
