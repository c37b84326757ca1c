/*
 * Holds the outcome of a morphological analysis of one word: the analysed text, its lookup id and
 * known flag, whether every base form equals the word, whether the forms have different bases, the
 * forms themselves, a translation index (-1 for none) and a list row.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.morphology.WordForm;

public class MorphoState {
    protected MorphoState() {
    }

    /**
     * Copies each field; the forms array is rebuilt with a new WordForm made from each element, so
     * the copy does not share the array.
     */
    public MorphoState(MorphoState morphoState) {
        this.word = morphoState.word;
        this.id = morphoState.id;
        this.known = morphoState.known;
        this.exact = morphoState.exact;
        this.differentBase = morphoState.differentBase;
        if (morphoState.forms != null) {
            this.forms = new WordForm[morphoState.forms.length];
            for (int i = 0; i < morphoState.forms.length; ++i) {
                this.forms[i] = new WordForm(morphoState.forms[i]);
            }
        }
        this.translationIndex = morphoState.translationIndex;
        this.position = morphoState.position;
    }
    
    public MorphoState(String word, int id, boolean known) {
        this.word = word;
        this.id = id;
        this.known = known;
    }

    /**
     * Maps the flags to a kind code: exact and known gives 0, inexact and known gives 1, inexact
     * and unknown with a translation index gives 5, and any other case gives 4.
     */
    public final int getKind() {
        boolean trn = this.translationIndex != -1;
        return this != null ? this.exact ? this.known ? 0 : 4 : this.known ? 1 : (trn ? 5 : 4) : 0;
    }

    String word;
    int id;
    boolean known;
    boolean exact;
    boolean differentBase;
    WordForm[] forms;
    int translationIndex = -1;
    // row of the word list where the morphology entry is shown
    int position;
}
