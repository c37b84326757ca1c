// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

public interface IDictionary {
	IDictionaryInfo getInfo();

	sldStr getStringManager();

	int getWordByText(char[] text) throws sldExceptionInternal, sldExceptionResource;

	char[] getWordCharsByIndex(int index, int variant) throws sldExceptionInternal, sldExceptionResource;
}
