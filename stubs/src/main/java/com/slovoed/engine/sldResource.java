// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** One resource read from a container; data may be longer than size. */
public class sldResource {
	public byte[] data;
	public int size;
}
