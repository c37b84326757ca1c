package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

/**
 * Declares a progress lifecycle: start, position updates, finish and a done check.
 */
public interface ITranslationProgress {

	void start();

	void setPosition(int completed);

	void finish();

	boolean isDone();

}
