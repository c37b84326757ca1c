// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/**
 * Receives a rendered article: kind 0 (or 3: no word links) starts it with param = its size, kind 1 is
 * one run with its style node, kind 2 ends it. Returning false stops the rendering.
 */
public interface sldTranslatorListener {
	boolean translate(sldInfo info, sldTree tree, char[] text, int kind, int param);

	boolean getRegistrationData(int productId, int[] data);

	void saveRegistrationData(int productId, int[] data);
}
