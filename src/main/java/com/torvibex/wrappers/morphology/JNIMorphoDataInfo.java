/*
 * Exposes the dictionary metadata of a JNIMorphoData by reading header values from its owner's
 * Native instance on every call, so results reflect whatever data the owner currently has open.
 */
package com.torvibex.wrappers.morphology;

import com.torvibex.morphology.jni.Native;
import com.slovoed.engine.IDictionaryInfo;

final class JNIMorphoDataInfo implements IDictionaryInfo
{
    final JNIMorphoData owner;

    JNIMorphoDataInfo(JNIMorphoData owner)
    {
        this.owner = owner;
    }

    @Override
    public final int getDictID()
    {
        // The id is the integer value of the HEADER_TYPE_VERSION_STRING header.
        return owner.nativeMorpho.getHeaderInt(Native.HEADER_TYPE_VERSION_STRING);
    }

    @Override
    public final int getLanguageCode()
    {
        return owner.nativeMorpho.getHeaderInt(Native.HEADER_TYPE_LANG);
    }

    @Override
    public final int getNumberOfWords()
    {
        return owner.nativeMorpho.getHeaderInt(Native.HEADER_TYPE_COUNT);
    }

    @Override
    public final int getPairLanguageCode()
    {
        // The same language code is reported for both sides of the pair.
        return getLanguageCode();
    }

    @Override
    public final String getText(int prefLang, int nType)
    {
        // prefLang is ignored. nType 7 and 8 share the base-forms header, numeric headers come
        // back as strings through getHeader, and any other nType returns null.
        String res = null;

        switch (nType)
        {
            case 7:
            case 8:
                res = owner.nativeMorpho.getHeader(Native.HEADER_TYPE_BASEFORMS_LANG);
                break;
            case 9:
                res = owner.nativeMorpho.getHeader(Native.HEADER_TYPE_FORMS_LANG);
                break;
            case 10:
                res = owner.nativeMorpho.getHeader(Native.HEADER_TYPE_VOC_LANG);
                break;
            case 300:
                res = owner.nativeMorpho.getHeader(Native.HEADER_TYPE_COUNT);
                break;
            case 301:
                res = owner.nativeMorpho.getHeader(Native.HEADER_TYPE_DIR_DATA);
                break;
            default:
                break;
        }
        return res;
    }
}
