// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

public interface IProtectedResource {
	boolean registerSerialNumber(String serial, String prefix);
}
