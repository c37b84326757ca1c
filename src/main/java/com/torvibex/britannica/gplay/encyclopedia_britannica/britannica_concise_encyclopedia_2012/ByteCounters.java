package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * A plain holder for a byte count and an offset, both starting at zero.
 */
final class ByteCounters {

    long count;
    long offset;

    ByteCounters() {
    }
}
