/*
 * Declares the JNI entry points to a native morphology engine and the header-type codes passed to
 * its header getters. JNIMorphoData treats a nonzero result from open as failure.
 */
package com.torvibex.morphology.jni;

public class Native {

    public static final int HEADER_TYPE_BASEFORMS_LANG = 0;
    public static final int HEADER_TYPE_FORMS_LANG = 1;
    public static final int HEADER_TYPE_VOC_LANG = 2;
    public static final int HEADER_TYPE_LANG = 5;
    public static final int HEADER_TYPE_VERSION_STRING = 6;
    public static final int HEADER_TYPE_COUNT = 4;
    public static final int HEADER_TYPE_DIR_DATA = 3;

    public native int open(String dataPath, String indexName);

    public native void close();

    public native String[] getBaseForms(String word);

    public native String getHeaderString(int type);

    public native int getHeaderInt(int type);

    // Numeric headers are returned as their string form
    public final String getHeader(int type){
        String res =null;
        // For example getHeader(HEADER_TYPE_COUNT) calls getHeaderInt(4) and wraps the number with
        // String.valueOf, while every type other than COUNT and DIR_DATA goes to getHeaderString.
        if (type != HEADER_TYPE_DIR_DATA && type != HEADER_TYPE_COUNT)
            res = getHeaderString(type);
        else
            res = String.valueOf(getHeaderInt(type));
        return res;
    }

    private long morphoPtr;
}
