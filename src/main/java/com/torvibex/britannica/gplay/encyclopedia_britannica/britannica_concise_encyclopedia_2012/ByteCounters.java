package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * A plain holder for the selected total and the bytes of it already installed, both starting at
 * zero.
 */
final class ByteCounters {

    long totalBytes;
    long installedBytes;

    ByteCounters() {
    }
}
