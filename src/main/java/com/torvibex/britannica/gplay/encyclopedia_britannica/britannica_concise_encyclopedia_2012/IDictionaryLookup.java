package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;

/**
 * Declares word lookups a dictionary can answer: whether a word is known, its id and its index. It
 * builds on IDictionaryLookup2.
 */
public interface IDictionaryLookup extends IDictionaryLookup2 {
	boolean isKnown(String word);

	int lookupId(String word) throws sldExceptionInternal, sldExceptionResource;

	int getWordIndex(String word);
}
