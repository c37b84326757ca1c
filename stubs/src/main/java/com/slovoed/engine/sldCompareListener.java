// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** Gives a weight to characters the collation ignores (mass 0); 0 keeps them ignored. */
public interface sldCompareListener {
	int zeroMass(char ch);
}
