/*
 * Holds the app's fixed catalogue of downloadable bases, built once from string resources into a
 * process-wide singleton. It also turns a base's name, extension and storage number into a file
 * path. Word and morphology bases take their storage from client state and sound bases take theirs
 * from saved settings. EngineLoader supplies the directory for that storage number. Other code
 * reads the list through getBases and sums sizes per type, skipping entries whose name is empty.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.content.Context;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ClientState;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.R;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.EngineLoader;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseManager
{

    /**
     * Created on the first getInstance call and kept after that, so context arguments passed in
     * later calls are ignored.
     */
    private static BaseManager instance;
    private Context context;
    private List bases;

    private BaseManager(Context context)
    {
        this.context = context;
        // bases is null on construction, so the eight resource-defined entries are always built
        // here, all as PRC word bases.
        if(bases == null)
        {
            bases = new ArrayList(6);
            bases.add(createBase(R.string.base0, R.string.title0, R.string.size0, R.string.desc0, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base1, R.string.title1, R.string.size1, R.string.desc1, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base2, R.string.title2, R.string.size2, R.string.desc2, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base3, R.string.title3, R.string.size3, R.string.desc3, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base4, R.string.title4, R.string.size4, R.string.desc4, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base5, R.string.title5, R.string.size5, R.string.desc5, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base6, R.string.title6, R.string.size6, R.string.desc6, BaseType.WORDS, ExtType.PRC));
            bases.add(createBase(R.string.base7, R.string.title7, R.string.size7, R.string.desc7, BaseType.WORDS, ExtType.PRC));
        }
    }

    private Base createBase(int nameId, int titleId, int sizeId, int descriptionId, BaseType baseType, ExtType extType)
    {
        Base base = new Base();
        base.name = getResourceString(nameId);
        base.title = getResourceString(titleId);
        // The size resource must hold a plain decimal number, or Long.valueOf throws
        // NumberFormatException and construction fails.
        base.size = Long.valueOf(getResourceString(sizeId)).longValue();
        base.description = getResourceString(descriptionId);
        base.extType = extType;
        base.baseType = baseType;
        return base;
    }

    public static BaseManager getInstance(Context context)
    {
        if(instance == null)
            instance = new BaseManager(context);
        return instance;
    }

    private String getResourceString(int id)
    {
        return context.getString(id);
    }

    public static String getBaseFilePath(Context context, Base base, ExtType exttype)
    {
        int storage = 2;
        switch(base.baseType)
        {
        case WORDS: 
            storage = ClientState.getStorageBase();
            break;

        case MORPHO: 
            storage = ClientState.getStorageMorph();
            break;

        case SOUND: 
            // A sound base stores its storage choice in settings under its own name, defaulting to
            // storage 1 when nothing is saved.
            storage = Utils.getSettings(context).getInt(base.name, 1);
            break;

        default:
            break;
        }
        return buildFilePath(context, base.name, exttype, storage);
    }

    public static String buildFilePath(Context context, String name, ExtType exttype, int storage)
    {
        // Joins the directory, a slash, the name and the extension. For example, name a with PRC
        // gives the directory followed by /a.prc.
        return new StringBuilder().append(EngineLoader.getStoragePath(context, storage)).append("/").append(name).append(exttype.toString()).toString();
    }

    public final long sumSizeByType(BaseType basetype)
    {
        long total = 0L;
        Base base;
        for(Iterator iterator = bases.iterator(); iterator.hasNext();)
        {
            base = (Base)iterator.next();
            // A null name throws here. Entries with an empty name are left out of every total.
            if(!base.isNameEmpty() && base.baseType == basetype)
                total += base.size;
        }

        return total;
    }

    public final List getBases()
    {
        // Returns the list field itself, so a caller that modifies it changes the shared
        // catalogue.
        return bases;
    }

    /**
     * Plain record for one base. createBase never sets tmpName or language, so catalogue entries
     * keep null and 0 for them.
     */
    public static class Base
    {

        public BaseType baseType;
        public String description;
        public ExtType extType;
        public String name;
        public long size;
        public String title;
        public String tmpName;
        public int language;

        public Base()
        {
        }

        public final String getFilePath(Context ctx, int storage)
        {
            return BaseManager.buildFilePath(ctx, name, extType, storage);
        }

        public final boolean isNameEmpty()
        {
            return name.equals("");
        }

        public final boolean existsOnAnyStorage(Context ctx)
        {
            int storage = 1;
            boolean exists = true;
            // Checks storage 1 and then storage 2. It returns true at the first file that exists
            // and false when neither storage has one.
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
            // Uses the same name with the .tmp extension. DownloadDataManager reads the size of
            // this file as the bytes downloaded so far.
            return BaseManager.buildFilePath(ctx, name, ExtType.TMP, storage);
        }
    }

    public enum BaseType
    {
        WORDS, SOUND, MORPHO;
    }

    public enum ExtType
    {

        PRC, SDC, TMP;

        @Override
        public final String toString()
        {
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
}
