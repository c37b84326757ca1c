/*
 * Backs IMorphologyCore with the JNI Native engine. open lazily creates the Native instance and
 * opens the data. getBaseForms strips accents, queries the engine and regroups its flat result
 * into WordForm objects. getDictionaryInfo returns a view that reads headers from the same Native
 * instance. open must run before getBaseForms or the info getters, since nativeMorpho stays null
 * until then.
 */
package com.torvibex.wrappers.morphology;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.Utils;
import com.torvibex.morphology.jni.Native;
import com.slovoed.engine.IDictionaryInfo;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldTranslatorListener;
import com.slovoed.morphology.WordForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JNIMorphoData implements IMorphologyCore
{
    /**
     * Package-private so JNIMorphoDataInfo can read headers through it.
     */
    Native nativeMorpho;

    @Override
    public final IDictionaryInfo getDictionaryInfo()
    {
        return new JNIMorphoDataInfo(this);
    }

    @Override
    public final void open(String dataPath, String indexName, sldTranslatorListener[] translatorListener, sldPRC prc) throws sldExceptionResource
    {
        if (nativeMorpho == null)
            nativeMorpho = new Native();
        // The engine receives the directory with a trailing slash appended, and any nonzero return
        // becomes sldExceptionResource(516).
        if (nativeMorpho.open(dataPath + "/", indexName) != 0)
            throw new sldExceptionResource(516);
    }

    @Override
    public final void close()
    {
        if (nativeMorpho != null)
            nativeMorpho.close();
    }

    // Native result is a flat array of (base form, form name) pairs
    @Override
    public WordForm[] getBaseForms(String wordForm)
    {
        wordForm = Utils.stripAccents(wordForm);
        WordForm[] forms = null;
        String[] rawData = nativeMorpho.getBaseForms(wordForm);
        if (rawData != null)
        {
            int index = 0;
            Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
            // Integer division drops a trailing unpaired element, so an odd-length array loses its
            // last entry.
            int size = rawData.length / 2;
            for (int i = 0; i < size; i++)
            {
                // Entries are grouped by base form and duplicate form names are dropped:
                // ["run","V","run","N","run","V"] yields one WordForm "run" with formNames
                // ["V","N"].
                ArrayList<String> formNames = map.get(rawData[i * 2]);
                if (formNames == null)
                    formNames = new ArrayList<String>();
                if (!formNames.contains(rawData[i * 2 + 1]))
                    formNames.add(rawData[i * 2 + 1]);
                map.put(rawData[i * 2], formNames);
            }
            // The returned forms follow HashMap iteration order, not engine order, and a null
            // native result gives a null return rather than an empty array.
            forms = new WordForm[map.size()];
            for (String word : map.keySet())
            {
                forms[index] = new WordForm();
                forms[index].word = word;
                ArrayList<String> list = map.get(forms[index].word);
                forms[index].formNames = list.toArray(new String[list.size()]);
                index++;
            }
        }
        return forms;
    }
}
