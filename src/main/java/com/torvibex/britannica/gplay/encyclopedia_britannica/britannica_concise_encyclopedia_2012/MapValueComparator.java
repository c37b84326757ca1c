/*
 * Comparator over map keys that sorts them by value. Values and keys must be Comparable and every
 * compared key must be in the map, otherwise a cast or a null value throws. Example: with values
 * a=3 and b=5, b sorts before a; with equal values, a sorts before b by key.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders keys by their value in the map, highest first; equal values fall back to the key, so no
 * two keys compare equal (a TreeMap would drop one of them).
 */
final class MapValueComparator implements Comparator {
    private final Map map;

    MapValueComparator(Map map) {
        this.map = map;
    }

    @Override
    public final int compare(Object key1, Object key2) {
        int c = ((Comparable) map.get(key2)).compareTo(map.get(key1));
        if (c == 0) {
            c = ((Comparable) key1).compareTo(key2);
        }
        return c;
    }
}
