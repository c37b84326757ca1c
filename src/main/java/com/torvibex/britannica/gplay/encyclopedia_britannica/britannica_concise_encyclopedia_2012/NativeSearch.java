package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Runs the suggestion texts through every opened base and collects scored results in a
 * SearchHelper.
 */
public class NativeSearch {
    SearchHelper helper;
    TranslatorSearch[] searches;
    private String basePath;
    private String location;
    private Context context;
    private ArrayList sources;
    private ArrayList bases;
    boolean cancelled = false;
    int[] counts;
    private NativeSearch$OnProgressListener progressListener;

    public NativeSearch(Context context, String basePath, String location, ArrayList sources) {
        // All three slots get the same TranslatorSearch instance, which is what SearchBase reads
        // as searches[0].
        searches = new TranslatorSearch[3];
        this.context = context;
        this.basePath = basePath;
        this.location = location;
        this.sources = sources;
        bases = new ArrayList(sources.size());
        createBases();
    }

    private void reportProgress(int percent) {
        progressListener.onProgress(percent);
    }

    private void createBases() {
        TranslatorSearch search = new TranslatorSearch(context);

        for (int i = 0; i < 3; i++) {
            searches[i] = search;
        }

        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            String source = (String) iterator.next();
            NativeSearch$SearchBase base = new NativeSearch$SearchBase(this, context);
            try {
                // A base that fails to open is skipped, so bases may be shorter than sources and
                // indexes follow bases.
                base.open(location, basePath, source, searches);
                bases.add(base);
            } catch (sldExceptionResource ex1) {
                ex1.printStackTrace();
            } catch (sldExceptionStr ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * The progress listener must be set first. Progress grows by 10 per base, then 30 after
     * finish: three bases report 10, 20, 30, 60.
     */
    public final Set execute() {
        String[] texts = ClientState.getSuggestions();
        cancelled = false;
        helper = new SearchHelper(texts.length);
        counts = new int[bases.size()];
        int p = 0;
        Set ret;
        for (int i = 0; i < bases.size(); i++) {
            NativeSearch$SearchBase base = (NativeSearch$SearchBase) bases.get(i);
            base.search(texts, i);
            p += 10;
            reportProgress(p);
            // Cancellation is seen only after a base finishes; the result is null and finish is
            // skipped.
            if (cancelled) {
                ret = null;
                return ret;
            }
        }
        helper.merge();
        p += 30;
        reportProgress(p);

        ret = helper.sortedKeys();
        return ret;
    }

    public final void setProgressListener(NativeSearch$OnProgressListener listener) {
        progressListener = listener;
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void cancelHelper() {
        if (helper != null) {
            helper.clear();
        }
    }

    public final void closeBases() throws sldExceptionResource {
        for (Iterator it = bases.iterator(); it.hasNext();) {
            NativeSearch$SearchBase b = (NativeSearch$SearchBase) it.next();
            b.close();
        }
        bases.clear();
    }

}
