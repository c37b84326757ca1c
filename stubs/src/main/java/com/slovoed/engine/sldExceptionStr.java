// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** The content of a base could not be understood. */
public class sldExceptionStr extends sldException {
	private static final long serialVersionUID = 1L;

	public sldExceptionStr(String message) {
		super(message);
	}
}
