// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/**
 * Offline check of a serial number. No key exists for these bases, so no serial is accepted; the
 * base id and bundle flag are only known for an accepted serial.
 */
public class sldRegistration {
	private int baseDictId = -1;
	private boolean bundle;

	public sldRegistration() {
	}

	public boolean registerSerialNumber(String serial, String prefix) {
		baseDictId = -1;
		bundle = false;
		return false;
	}

	public boolean isBundle() {
		return bundle;
	}

	public int getBaseDictID() {
		return baseDictId;
	}
}
