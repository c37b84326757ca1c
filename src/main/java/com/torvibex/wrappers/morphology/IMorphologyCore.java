/*
 * Extends IMorphology with open, close and dictionary-info calls, so the native and pure-Java
 * morphology back ends can be driven through one type.
 */
package com.torvibex.wrappers.morphology;

import com.slovoed.engine.IDictionaryInfo;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldTranslatorListener;
import com.slovoed.morphology.IMorphology;

public interface IMorphologyCore extends IMorphology {
    IDictionaryInfo getDictionaryInfo();
    void open(String dataPath, String indexName, sldTranslatorListener[] listener, sldPRC prc) throws sldExceptionResource, sldExceptionStr;
    void close() throws sldExceptionResource;
}
