// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** Told of each word a regular-expression scan finds; false stops the scan. */
public interface IRegex {
	boolean wordFound(char[] word, int type);
}
