package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldException;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldTranslatorListener;

/**
 * Holds two morphology bases linked into a two-node ring.
 */
public class Morphology {
    /**
     * A word containing any of these characters is not analyzed.
     */
    static final char[] SEPARATORS = {' ', '-', '.', '\\', '|', '/', '[',
            ']', ';', ':', ','};
    private String path;
    private Morphology$MorphoBase base;
    private String dictName;
    private String indexName;

    /**
     * An empty resource name leaves that base's core null; a failed open leaves it unopened but
     * keeps the core.
     */
    public Morphology(Context context, String path,
            sldTranslatorListener[] listeners) {
        this(path);
        dictName = context.getString(R.string.search_base_name_morphology);
        indexName = context.getString(R.string.search_base_name_eo_morphology);

        // Base 1
        base.next = new Morphology$MorphoBase(this);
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

    /**
     * Creates only the first base; next stays null until the full constructor links the second.
     */
    public Morphology(String path) {
        this.path = path;

        base = new Morphology$MorphoBase(this);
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

    public final Morphology$MorphoBase getBase() {
        return base;
    }
}
