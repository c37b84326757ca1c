package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Callbacks fired while NavigationState groups new entries.
 */
public interface NavigationState$OnDataChange {
    /**
     * Called for each entry with no header field.
     */
    public void onNoHeader(String text);

    /**
     * Called once per new group key, except "not_header".
     */
    public void onKeyAdded(String key);
}
