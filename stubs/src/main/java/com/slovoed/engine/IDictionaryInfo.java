// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

public interface IDictionaryInfo {
	int getDictID();

	int getLanguageCode();

	int getPairLanguageCode();

	int getNumberOfWords();

	String getText(int uiLangCode, int type);
}
