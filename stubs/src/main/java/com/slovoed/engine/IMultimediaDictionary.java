// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

import java.io.InputStream;

public interface IMultimediaDictionary {
	InputStream getResourceInputStream(String type4, int id) throws sldExceptionResource;
}
