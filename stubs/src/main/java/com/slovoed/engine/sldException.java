// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

public class sldException extends Exception {
	private static final long serialVersionUID = 1L;

	public sldException(String message) {
		super(message);
	}
}
