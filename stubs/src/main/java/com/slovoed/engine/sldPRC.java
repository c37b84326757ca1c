// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** A resource container: resources are found by a 4-character type and a 16-bit id. */
public interface sldPRC {
	void open(String dir, String name) throws sldExceptionResource;

	void getResource(sldResource res, String type4, int id) throws sldExceptionResource;

	void close() throws sldExceptionResource;
}
