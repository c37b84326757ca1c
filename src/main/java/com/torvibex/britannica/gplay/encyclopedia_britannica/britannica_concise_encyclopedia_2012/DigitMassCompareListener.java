/*
 * Compare listener that gives each ASCII digit a weight of its character code plus 1000, and every
 * other character a weight of zero.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.sldCompareListener;

final class DigitMassCompareListener implements sldCompareListener {
	final Dictionary dictionary;
	DigitMassCompareListener(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public int zeroMass(char c) {
		// Example: '5' has code 53, so it gets 1053.
		return c >= '0' && c <= '9'? c + 1000 : 0;
	}
}
