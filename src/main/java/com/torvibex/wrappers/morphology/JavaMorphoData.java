/*
 * Adapts MorphoData to IMorphologyCore by forwarding every call unchanged to the single instance
 * created in the constructor, so info, open, close and lookups all act on that one object.
 */
package com.torvibex.wrappers.morphology;

import com.slovoed.engine.IDictionaryInfo;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldTranslatorListener;
import com.slovoed.morphology.IMorphology;
import com.slovoed.morphology.MorphoData;
import com.slovoed.morphology.WordForm;

public class JavaMorphoData implements IMorphologyCore, IMorphology
{
    private MorphoData morphoData;

    public JavaMorphoData()
    {
        morphoData = new MorphoData();
    }

    @Override
    public final IDictionaryInfo getDictionaryInfo()
    {
        return morphoData.getInfo();
    }

    @Override
    public final void open(String dataPath, String indexName, sldTranslatorListener[] translatorListener, sldPRC prc) throws sldExceptionResource, sldExceptionStr
    {
        // Unlike the JNI variant, dataPath is passed without an added trailing slash, and
        // exceptions from MorphoData propagate as declared.
        morphoData.open(dataPath, indexName, translatorListener, prc);
    }

    @Override
    public final void close() throws sldExceptionResource
    {
        morphoData.close();
    }

    @Override
    public WordForm[] getBaseForms(String wordForm)
    {
        // Unlike JNIMorphoData.getBaseForms, no accent stripping happens here, so the word reaches
        // MorphoData as given.
        return morphoData.getBaseForms(wordForm);
    }
}
