// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** Info pages (about, preface, ...) of a base. */
public interface IBrandDictionary {
	int getNumberOfInfo();

	String getInfoName(int i) throws sldExceptionResource;

	boolean getInfoText(int i) throws sldExceptionResource, sldExceptionInternal;
}
