// Stand-in for the dictionary engine's morphology (com.slovoed.morphology), written for this project from its callers.
package com.slovoed.morphology;

public interface IMorphology {
	WordForm[] getBaseForms(String word);
}
