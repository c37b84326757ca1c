/*
 * Declares an empty final class with no members.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

public final class HardcodedConstants {
}
