package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Called after add, remove and clear; not called after load or removeFirst.
 */
public interface History$ChangeListener {

	void onChanged();

}
