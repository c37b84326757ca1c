// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** A resource could not be read: 514 read error, 515 not opened, 516 not found, 517 close failed. */
public class sldExceptionResource extends sldException {
	private static final long serialVersionUID = 1L;

	public sldExceptionResource(int code) {
		super("resource error " + code);
	}
}
