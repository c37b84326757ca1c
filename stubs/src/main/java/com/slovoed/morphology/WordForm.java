// Stand-in for the dictionary engine's morphology (com.slovoed.morphology), written for this project from its callers.
package com.slovoed.morphology;

/** One base form of an analysed word and the names of the forms the word has of it. */
public class WordForm {
	public String word;
	public String[] formNames;
	public boolean translate;

	public WordForm() {
	}

	public WordForm(WordForm other) {
		this.word = other.word;
		this.formNames = other.formNames == null ? null : other.formNames.clone();
		this.translate = other.translate;
	}
}
