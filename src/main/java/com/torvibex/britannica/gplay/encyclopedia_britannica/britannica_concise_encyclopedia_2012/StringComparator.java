/*
 * Orders list items by String.compareTo, which compares UTF-16 code units case-sensitively, so
 * "Zebra" sorts before "apple"; non-String items throw ClassCastException.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.util.Comparator;

final class StringComparator implements Comparator {
	final AddItemRunnable runnable;
	
    StringComparator(AddItemRunnable additemrunnable)
    {
        super();
        runnable = additemrunnable;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        return ((String)obj1).compareTo((String)obj2);
    }
}
