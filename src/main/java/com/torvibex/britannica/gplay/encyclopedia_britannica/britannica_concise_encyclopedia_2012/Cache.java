/*
 * Interns objects by equals and hashCode: the first object seen becomes the canonical copy and
 * gets the next index, starting at 0, and later equal objects are swapped for it. Nothing is ever
 * removed, so indices stay stable and grow with each new object.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.util.ArrayList;
import java.util.HashMap;

public class Cache {

	HashMap indexByObject = new HashMap();
	ArrayList objects = new ArrayList();
	
	public final Object intern(Object object) {
		Integer index = (Integer)indexByObject.get(object);
		if (index != null) {
			object = objects.get(index.intValue());
		}
		else {
			int size = objects.size();
			indexByObject.put(object, size);
			objects.add(object);
		}
		return object;
	}

	public final int indexOf(Object object) {
		Integer index = (Integer)indexByObject.get(object);
		// An unknown object is interned first, so it gets an index equal to the previous size. On
		// an empty cache, indexOf(x) adds x and returns 0.
		return index != null ? index.intValue() : ((Integer)indexByObject.get(intern(object))).intValue();
	}
}
