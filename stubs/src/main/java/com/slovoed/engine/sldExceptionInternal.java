// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** A bad index or state inside the engine. */
public class sldExceptionInternal extends sldException {
	private static final long serialVersionUID = 1L;

	sldExceptionInternal(String message) {
		super(message);
	}
}
