/*
 * Manages a pair of morphology cores and analyses words into base forms with them. The full
 * constructor builds a first base and a second base, links them into a ring, and opens each core
 * from a base name read from string resources. analyze on a base filters out unusable input, asks
 * the core for base forms and combines them with an IDictionaryLookup into a MorphoState. release
 * closes both cores once the bases are linked.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldException;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldTranslatorListener;
import com.slovoed.morphology.WordForm;
import com.torvibex.wrappers.morphology.IMorphologyCore;
import com.torvibex.wrappers.morphology.JNIMorphoData;
import com.torvibex.wrappers.morphology.JavaMorphoData;

public class Morphology {
    /**
     * A word containing any of these characters skips the base-form lookup, so analyze returns
     * null for it.
     */
    static final char[] SEPARATORS = {' ', '-', '.', '\\', '|', '/', '[',
            ']', ';', ':', ','};
    private String path;
    private MorphoBase base;
    private String dictName;
    private String indexName;

    public Morphology(Context context, String path,
            sldTranslatorListener[] listeners) {
        // The one-argument constructor stores the path and creates the first base, whose core kind
        // depends on ClientState.
        this(path);
        dictName = context.getString(R.string.search_base_name_morphology);
        indexName = context.getString(R.string.search_base_name_eo_morphology);

        // Base 1
        base.next = new MorphoBase(this);
        // The second base is created first and linked back to this one just below, making a ring
        // of two where getNext on either returns the other; an empty resource name sets core to
        // null instead of opening it.
        base.opened = false;
        if (dictName.compareTo("") != 0) {
            try {
                base.core.open(path, dictName, listeners, new sldPRCFile());
                base.opened = true;
            }
            catch (sldException e) {
                e.printStackTrace();
            }
        }
        else
            base.core = null;

        // Base 2
        base.next.next = base;
        // An open failure only prints the exception, so opened stays false and isOpened reports
        // false, while the core object stays in place and release still calls close on it.
        base.next.opened = false;
        if (indexName.compareTo("") != 0) {
            try {
                base.next.core.open(path, indexName, listeners,
                        new sldPRCFile());
                base.next.opened = true;
            }
            catch (sldException e) {
                e.printStackTrace();
            }
        }
        else {
            base.next.core = null;
        }
    }

    public Morphology(String path) {
        this.path = path;

        base = new MorphoBase(this);
    }

    public final void release() {
        // Only the full constructor links the second base and opens the cores; without it there
        // is nothing to close.
        if (base.next == null)
            return;

        if (base.core != null) {
            try {
                base.core.close();
            }
            catch (sldExceptionResource ex) {
                ex.printStackTrace();
            }
        }

        if (base.next.core != null) {
            try {
                base.next.core.close();
            }
            catch (sldExceptionResource ex) {
                ex.printStackTrace();
            }
        }
    }

    public final MorphoBase getBase() {
        return base;
    }

    /**
     * One morphology core with its open flag and ring link; next is set only by the full
     * Morphology constructor.
     */
    public static class MorphoBase {
        public final boolean isOpened() {
            // False when the core was dropped for an empty resource name; otherwise whatever a
            // successful open set.
            return this.core == null ? false : this.opened;
        }

        IMorphologyCore core;
        MorphoBase next;
        boolean opened;
        final Morphology owner;

        public MorphoBase(Morphology owner) {
            this.owner = owner;

            // Uses the JNI-backed core when ClientState reports the word base loaded, and the Java
            // core otherwise.
            if (ClientState.isWordBaseLoaded())
                core = new JNIMorphoData();
            else
                core = new JavaMorphoData();
        }

        /**
         * Returns null when the morph or sound base flag is off, the core is null, the word is
         * null or blank, it contains a separator, or no base forms come back; otherwise returns a
         * state built from the forms and the lookup.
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

            // Accents are stripped before the separator check and every lookup, so the state holds
            // the stripped text.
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
            // exact starts true and is ANDed with each form's match, so it stays true only if
            // every base form equals the word.
            state.exact = true;

            for (int i = 0, count = forms.length; i < count; i++) {
                boolean exactTmp = word.compareTo(forms[i].word) == 0 ? true
                        : false;
                state.exact &= exactTmp;
                // differentBase becomes true once any form differs from the first; forms run and
                // ran, for example, give true.
                state.differentBase |= forms[0].word.compareTo(forms[i].word) != 0;

                int id = lookup.getWordIndex(forms[i].word);
                // A form is marked for translation when it differs from the word and the lookup
                // index has it, and the first such index is kept. Example: word ran with the
                // single form run and getWordIndex(run) = 42 gives translate true and
                // translationIndex 42.
                forms[i].translate = !exactTmp && id != -1;
                if ((forms[i].translate) && (state.translationIndex == -1)) {
                    state.translationIndex = id;
                }
            }

            // With more than one distinct base no single translation target is picked, so the
            // index returns to -1.
            if (state.differentBase)
                state.translationIndex = -1;

            state.forms = forms;
            return state;
        }

        public final IMorphologyCore getCore() {
            return core;
        }

        public final MorphoBase getNext() {
            return next;
        }

        /**
         * Needs a non-null core; turns the core's dictionary language code into a Language.
         */
        public final Language getLanguage() {
            return Language.fromCode(core.getDictionaryInfo().getLanguageCode());
        }
    }
}
