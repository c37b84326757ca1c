package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Receives the cumulative progress value from NativeSearch.execute.
 */
public interface NativeSearch$OnProgressListener {
    public void onProgress(int value);
}
