package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.torvibex.wrappers.morphology.IMorphologyCore;
import com.torvibex.wrappers.morphology.JNIMorphoData;
import com.torvibex.wrappers.morphology.JavaMorphoData;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.morphology.WordForm;

/**
 * One morphology core in the Morphology ring; isOpened is false whenever the core is null.
 */
public class Morphology$MorphoBase {
    public final boolean isOpened() {
        return this.core == null ? false : this.opened;
    }

    IMorphologyCore core;
    Morphology$MorphoBase next;
    boolean opened;
    final Morphology owner;

    public Morphology$MorphoBase(Morphology owner) {
        this.owner = owner;

        // The native core is chosen when the word base is loaded, the Java one otherwise.
        if (ClientState.isWordBaseLoaded())
            core = new JNIMorphoData();
        else
            core = new JavaMorphoData();
    }

    /**
     * Returns null when either base flag is off, the core is null, the word is null, blank, or
     * contains a separator, or no base forms exist.
     */
    public final MorphoState analyze(String word, IDictionaryLookup lookup)
            throws sldExceptionInternal, sldExceptionResource {
        MorphoState state = null;

        if (!ClientState.isMorphBase())
            return state;

        if (!ClientState.isSoundBase())
            return state;

        if (core == null)
            return state;

        if (word == null)
            return state;

        if (word.trim().length() == 0)
            return state;

        // Separators are checked and lookups made on the normalized word.
        word = Utils.stripAccents(word);
        boolean hasSeparator = false;
        for (int i = 0, count = Morphology.SEPARATORS.length; i < count; i++) {
            if (word.indexOf(Morphology.SEPARATORS[i]) != -1) {
                hasSeparator = true;
                break;
            }
        }

        WordForm[] forms = null;
        if (!hasSeparator)
            forms = core.getBaseForms(word);

        if (forms == null || forms.length == 0)
            return state;

        // lookup must be non-null once forms are found.
        state = new MorphoState(word, lookup.lookupId(word), lookup
                .isKnown(word));
        state.exact = true;

        for (int i = 0, count = forms.length; i < count; i++) {
            // exact stays true only if every base form equals the word.
            boolean exactTmp = word.compareTo(forms[i].word) == 0 ? true
                    : false;
            state.exact &= exactTmp;
            // Set when any form differs from the first one.
            state.differentBase |= forms[0].word.compareTo(forms[i].word) != 0;

            int id = lookup.getWordIndex(forms[i].word);
            // A form is translatable only if it differs from the word and has a lookup id; the
            // first such id is kept.
            forms[i].translate = !exactTmp && id != -1;
            if ((forms[i].translate) && (state.translationIndex == -1)) {
                state.translationIndex = id;
            }
        }

        // With several different bases no single translation applies. Example: "ran" with the
        // single form "run" keeps the id of "run".
        if (state.differentBase)
            state.translationIndex = -1;

        state.forms = forms;
        return state;
    }

    public final IMorphologyCore getCore() {
        return core;
    }

    public final Morphology$MorphoBase getNext() {
        return next;
    }

    public final Language getLanguage() {
        return Language.fromCode(core.getDictionaryInfo().getLanguageCode());
    }
}
