package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

public enum BaseManager$ExtType
{

    PRC, SDC, TMP;

    @Override
    public final String toString()
    {
        // Each constant yields its file extension with the leading dot, which buildFilePath
        // appends straight to the name.
        String s = null;
        switch(this)
        {
        default:
            break;

        case PRC: 
            s = ".prc";
            break;

        case SDC: 
            s = ".sdc";
            break;

        case TMP: 
            s = ".tmp";
            break;
        }
        return s;
    }
}
