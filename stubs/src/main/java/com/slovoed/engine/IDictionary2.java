// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** Collation and word-list filters of a dictionary. */
public interface IDictionary2 extends IDictionary {
	int strWCMP(char[] a, char[] b);

	int getFilterState();

	void setFilterState(int state);

	boolean doFilter(char[] word);

	void saveFilterState();

	void restoreFilterState();

	boolean hasSearchIndex();
}
