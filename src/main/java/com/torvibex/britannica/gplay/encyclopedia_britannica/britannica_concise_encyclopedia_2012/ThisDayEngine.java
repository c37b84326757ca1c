/*
 * Opens each listed this-day base and keeps three parallel lists (decoder, translator, kind), with
 * one entry per base that opened. getLines turns the date into a key and asks each base of the
 * requested kind for it. When a base has an entry for that key, getLines translates it and
 * collects the non-empty lines its translator gathered. close releases the decoders and empties
 * the lists. The location string decides whether bases are read as files or through the jar
 * reader.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldTranslatorListener;

import java.util.ArrayList;

/**
 * The "this day" bases: one decoder per base id, each with its own TranslatorThisDay, and the kind
 * of the base (births, deaths, events). The entry of a base is keyed by the date as
 * Utils.formatDate writes it; its article is one line per item.
 */
public class ThisDayEngine {
    /**
     * The three lists grow and shrink together, so index i of each describes the same base.
     */
    private ArrayList decoders = new ArrayList();
    private ArrayList translators = new ArrayList();
    private ArrayList kinds = new ArrayList();

    public ThisDayEngine(Context context, String basePath, String location, ArrayList ids) {
        for (Object o : ids) {
            String id = (String) o;
            sldDecoder decoder = new sldDecoder();
            // All three slots hold the same translator, as for the search and image bases.
            TranslatorThisDay translator = new TranslatorThisDay(context);
            sldTranslatorListener[] listeners = new sldTranslatorListener[]{translator, translator, translator};
            try {
                if (location.startsWith("file://")) {
                    decoder.open(basePath, id, listeners, new sldPRCFile());
                } else {
                    decoder.open(basePath, id, listeners, new sldPRCJar(context));
                }
                // Digits weigh in the compare, so "Dec 1" and "Dec 16" are different keys.
                decoder.getStringManager().setCompareListener(new DigitMassCompareListener(null));
                // A base that fails to open is skipped.
                decoders.add(decoder);
                translators.add(translator);
                // The kind comes from ManagerDictId.dayBaseTypes; an id missing from that map
                // stores null, which never equals a requested kind in getLines.
                kinds.add(ManagerDictId.dayBaseTypes.get(id));
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            } catch (sldExceptionStr e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lines of the entry for date in every base of the kind; none when no base has the date.
     */
    public final String[] getLines(String date, ManagerDictId.DayBaseType kind) {
        ArrayList lines = new ArrayList();
        // The key is one char longer than the date, and Java zero-fills new arrays, so the key is
        // the date's chars followed by a 0 char.
        char[] key = new char[date.length() + 1];
        date.getChars(0, date.length(), key, 0);
        for (int i = 0; i < decoders.size(); i++) {
            // Bases of other kinds are skipped, so asking for births never returns lines from an
            // events base holding the same date.
            if (kinds.get(i) != kind) {
                continue;
            }
            sldDecoder decoder = (sldDecoder) decoders.get(i);
            TranslatorThisDay translator = (TranslatorThisDay) translators.get(i);
            try {
                // The engine gives the first entry not below the key, so it is checked for equality.
                int index = decoder.getWordByText(key);
                // Both the bounds and the exact compare must pass. If a base has no "Feb 29"
                // entry, the index points at the next key, the compare is nonzero, and that base
                // adds nothing.
                if (index >= 0 && index < decoder.getInfo().getNumberOfWords()
                        && decoder.getStringManager().strWCMP(decoder.getWordCharsByIndex(index, 0), key) == 0) {
                    decoder.translate(index);
                    String[] entry = translator.getLines();
                    for (int j = 0; j < entry.length; j++) {
                        // Empty strings in the translator's output are dropped, so no blank rows
                        // reach the list.
                        if (entry[j].length() > 0) {
                            lines.add(entry[j]);
                        }
                    }
                }
            } catch (sldExceptionResource e) {
                // A failure in one base is printed and the loop goes on, so the other bases still
                // contribute their lines.
                e.printStackTrace();
            } catch (sldExceptionInternal e) {
                e.printStackTrace();
            }
        }
        // Returns an empty array, never null, when nothing matched; fillList loops over
        // lines.length directly.
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    public final void close() throws sldExceptionResource {
        for (int i = 0; i < decoders.size(); i++) {
            ((sldDecoder) decoders.get(i)).close();
        }
        // After close the engine holds no bases, and getLines returns empty arrays.
        decoders.clear();
        translators.clear();
        kinds.clear();
    }
}
