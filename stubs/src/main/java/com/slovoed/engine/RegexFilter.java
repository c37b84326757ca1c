// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** Base of a word-list filter by regular expression; the project's subclass is never used. */
public abstract class RegexFilter {
	protected RegexFilter(IDictionary dictionary, String pattern, IRegex callback) {
		init();
	}

	protected void init() {
	}
}
