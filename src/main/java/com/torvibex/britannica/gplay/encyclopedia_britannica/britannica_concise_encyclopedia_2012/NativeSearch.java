/*
 * Looks up the current suggestion texts in every opened dictionary decoder and ranks the matching
 * word indexes. The constructor opens one SearchBase per source name; each base's decoder reports
 * translations into a shared TranslatorSearch, whose collected numbers the base scores and adds to
 * a SearchHelper. execute runs the bases in order, reports progress after each one, merges the
 * helper and returns its sorted keys. cancel sets a flag that both the base loop and each base's
 * word walk check, and closeBases closes the decoders and empties the list.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTranslatorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
    private OnProgressListener progressListener;

    public NativeSearch(Context context, String basePath, String location, ArrayList sources) {
        // Three listener slots for the decoders, all filled with one TranslatorSearch in
        // createBases.
        searches = new TranslatorSearch[3];
        this.context = context;
        this.basePath = basePath;
        this.location = location;
        this.sources = sources;
        bases = new ArrayList(sources.size());
        createBases();
    }

    /**
     * setProgressListener must be called before execute, because the listener is called here
     * without a null check.
     */
    private void reportProgress(int percent) {
        progressListener.onProgress(percent);
    }

    private void createBases() {
        TranslatorSearch search = new TranslatorSearch(context);

        // The same TranslatorSearch goes into every slot, so searches[0] holds the numbers from
        // whichever decoder translated last.
        for (int i = 0; i < 3; i++) {
            searches[i] = search;
        }

        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            String source = (String) iterator.next();
            // A source whose decoder fails to open is printed and left out of bases, so the base
            // indexes used in execute count only the opened sources.
            SearchBase base = new SearchBase(this, context);
            try {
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
     * Returns null when cancelled after any base, otherwise the merged sorted keys. With three
     * bases progress is reported as 10, 20 and 30, then 60 after the merge.
     */
    public final Set execute() {
        String[] texts = ClientState.getSuggestions();
        cancelled = false;
        helper = new SearchHelper(texts.length);
        // counts is rebuilt on each run, so each base's cap of 20000 collected numbers starts
        // again from zero.
        counts = new int[bases.size()];
        int p = 0;
        for (int i = 0; i < bases.size(); i++) {
            SearchBase base = (SearchBase) bases.get(i);
            base.search(texts, i);
            p += 10;
            reportProgress(p);
            if (cancelled) {
                return null;
            }
        }
        helper.merge();
        p += 30;
        reportProgress(p);

        return helper.sortedKeys();
    }

    public final void setProgressListener(OnProgressListener listener) {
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
            SearchBase b = (SearchBase) it.next();
            b.close();
        }
        bases.clear();
    }

    public static class SearchBase {
        int startIndex, currentIndex;
        private int searchIndex;
        final NativeSearch owner;
        private Context context;
        private sldDecoder decoder;

        public SearchBase(NativeSearch parent, Context context) {
            this.owner = parent;
            this.context = context;
            decoder = new sldDecoder();
        }

        public final void close() throws sldExceptionResource {
            if (decoder != null) {
                decoder.close();
            }
        }

        public final void open(String location, String basePath, String baseId,
                sldTranslatorListener[] listeners) throws sldExceptionResource,
                sldExceptionStr {

            if (location.startsWith("file://")) {
                decoder.open(basePath, baseId, listeners, new sldPRCFile());
            } else {
                decoder.open(basePath, baseId, listeners, new sldPRCJar(context));
            }
        }

        /**
         * For each text, seeks the decoder to it and walks consecutive entries while they start
         * with the text, are fewer than 100 past the first one, and the base's count is under
         * 20000; base index 2 also needs an exact match by strWCMP. Each accepted entry is
         * translated and every number gathered is scored and handed to the helper with the text's
         * index.
         */
        public final void search(String[] texts, int index) {
            searchIndex = index;
            for (int i = 0; i < texts.length; i++) {
                String s = texts[i];
                // The extra slot leaves a trailing zero char after the text in the array given to
                // the decoder.
                char[] chars = new char[s.length() + 1];
                s.getChars(0, s.length(), chars, 0);

                currentIndex = -1;
                try {
                    currentIndex = decoder.getWordByText(chars);
                    sldStr str = decoder.getStringManager();
                    boolean next;
                    startIndex = currentIndex;
                    do {
                        next = false;
                        if (owner.cancelled) {
                            break;
                        }
                        char[] fetched = decoder.getWordCharsByIndex(
                                currentIndex, 1);
                        if ((str.startsWith(fetched, chars))
                                && (currentIndex - startIndex < 100)
                                && (owner.counts[searchIndex] < 20000)
                                && ((searchIndex != 2) || (str.strWCMP(chars,
                                        fetched) == 0))) {
                            // The entry is rendered into the TranslatorSearch, which collects its numbers.
                            decoder.translate(currentIndex);
                            List list = owner.searches[0].getNumbers();
                            for (int j = 0, count = list.size(); j < count; j++) {
                                // The score ranks the base index first, then the number's place in
                                // the list, then the distance from the first entry: base 1, second
                                // number (j = 1), entry 3 past the start gives (3 << 20) + (999 <<
                                // 10) - 3 = 4168701.
                                int score = (4 - searchIndex << 20)
                                        + (1000 - j << 10)
                                        - (currentIndex - startIndex);
                                int wordIndex = ((Integer) list.get(j)).intValue();
                                owner.helper.add(wordIndex, score, i);
                            }
                            next = true;
                            currentIndex += 1;
                            owner.counts[searchIndex] += list.size();
                        }
                    } while (next);
                } catch (sldExceptionResource ex1) {
                    ex1.printStackTrace();
                } catch (sldExceptionInternal ex2) {
                    ex2.printStackTrace();
                }
                // A cancel also skips the remaining texts, not just the current walk.
                if (!owner.cancelled) {
                    continue;
                }
                break;
            }
        }

    }

    public interface OnProgressListener {
        public void onProgress(int value);
    }
}
