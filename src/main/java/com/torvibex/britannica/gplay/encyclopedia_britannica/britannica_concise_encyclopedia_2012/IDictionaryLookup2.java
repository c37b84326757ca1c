package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Declares an empty interface that IDictionaryLookup extends.
 */
public interface IDictionaryLookup2 {
}
