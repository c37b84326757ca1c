package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.content.Context;

import java.io.File;

public class BaseManager$Base
{

    public BaseManager$BaseType baseType;
    public String description;
    public BaseManager$ExtType extType;
    public String name;
    public long size;
    public String title;
    public String tmpName;
    public int language;

    public BaseManager$Base()
    {
    }

    public final String getFilePath(Context ctx, int storage)
    {
        return BaseManager.buildFilePath(ctx, name, extType, storage);
    }

    public final boolean isNameEmpty()
    {
        // name must not be null. An empty name marks an unused slot.
        return name.equals("");
    }

    public final boolean existsOnAnyStorage(Context ctx)
    {
        // Tries storage 1, then 2, and returns true at the first location holding the file.
        int storage = 1;
        boolean exists = true;
        for (; storage <= 2; storage++)
        {
            String s = getFilePath(ctx, storage);
            if ((new File(s)).exists())
            {
                return exists;
            }
        }

        exists = false;
        return exists;
    }

    public final String getTmpFilePath(Context ctx, int storage)
    {
        // Same path as the finished file but ending in .tmp, so a partial download sits beside it.
        return BaseManager.buildFilePath(ctx, name, BaseManager$ExtType.TMP, storage);
    }
}
