// Stand-in for the licence server client (com.android.vending.licensing), written for this project
// from its callers. It never reaches a licence server and always answers "not licensed".
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow();

	void dontAllow();
}
