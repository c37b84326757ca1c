package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTranslatorListener;

import java.util.List;

public class NativeSearch$SearchBase {
    int startIndex, currentIndex;
    private int searchIndex;
    final NativeSearch owner;
    private Context context;
    private sldDecoder decoder;

    public NativeSearch$SearchBase(NativeSearch parent, Context context) {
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
     * index selects the score tier and the counter in owner.counts; the third base, index 2,
     * accepts only exact matches.
     */
    public final void search(String[] texts, int index) {
        searchIndex = index;
        for (int i = 0; i < texts.length; i++) {
            String s = texts[i];
            // The extra slot stays '\0', giving the decoder a terminated text.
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
                    // Walks forward while entries start with the text, at most 100 entries per
                    // text and until the base has 20000 results.
                    if ((str.startsWith(fetched, chars))
                            && (currentIndex - startIndex < 100)
                            && (owner.counts[searchIndex] < 20000)
                            && ((searchIndex != 2) || (str.strWCMP(chars,
                                    fetched) == 0))) {
                        // The entry is rendered into the TranslatorSearch, which collects its numbers.
                        decoder.translate(currentIndex);
                        List list = owner.searches[0].getNumbers();
                        for (int j = 0, count = list.size(); j < count; j++) {
                            // (4 - index) << 20 outweighs (1000 - j) << 10, which outweighs
                            // distance. Index 0, j 0, distance 0 gives 4194304 + 1024000 =
                            // 5218304.
                            int score = (4 - searchIndex << 20)
                                    + (1000 - j << 10)
                                    - (currentIndex - startIndex);
                            int wordIndex = ((Integer) list.get(j)).intValue();
                            owner.helper.add(wordIndex, score, i);
                        }
                        next = true;
                        currentIndex += 1;
                        // Counted after adding, so a base can pass 20000 by one list.
                        owner.counts[searchIndex] += list.size();
                    }
                } while (next);
            } catch (sldExceptionResource ex1) {
                ex1.printStackTrace();
            } catch (sldExceptionInternal ex2) {
                ex2.printStackTrace();
            }
            // Stops the remaining texts once cancelled.
            if (!owner.cancelled) {
                continue;
            }
            break;
        }
    }

}
