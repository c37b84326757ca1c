/*
 * Maps a fixed set of base ids to four kinds of base (word, search, this-day and image) and
 * intersects them with the ids listed in the app's string resources. The constructor reads the
 * active ids once from the BASE resources. findActiveId and getActiveIdsFor then filter a kind's
 * fixed array by membership in that list, keeping the array's order. The static dayBaseTypes map
 * tags each this-day id as birth, death or events and is shared by all instances.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class ManagerDictId
{
    private static final String[]   wordIds     =
            {
                    "0E01", "0E11", "0E21", "0E31", "0426"
            };
    private static final String[]   searchIds   =
            {
                    "0E06", "0E07", "0E08", "0E16", "0E17", "0E18", "0E26", "0E27", "0E28", "0E36", "0E37", "0E38", "042B", "042C", "042D"
            };
    private static final String[]   thisDayIds  =
            {
                    "0E02", "0E03", "0E04", "0E12", "0E13", "0E14", "0E22", "0E23", "0E24", "0E34", "0427", "0428", "0429"
            };
    private static final String[]   imageIds    =
            {
                    "0E05", "0E15", "0E25", "0E35", "042A"
            };

    /**
     * Filled by every constructor call; repeated puts of the same keys leave the same 13 entries.
     */
    public static final HashMap     dayBaseTypes    = new HashMap ();

    public enum TypeArray
    {
        BASE, SIZE, URL
    }
    public enum DayBaseType
    {
        BIRTH, DEATH, EVENTS
    }
    public static enum TypeBase
    {
        WORD_BASE, THISDAY_BASE, SEARCH_BASE, IMAGE_BASE
    }

    private ArrayList               activeIds;

    private Context                 context;

    public ManagerDictId(Context context)
    {
        dayBaseTypes.put ("0E02", DayBaseType.BIRTH);
        dayBaseTypes.put ("0E03", DayBaseType.DEATH);
        dayBaseTypes.put ("0E04", DayBaseType.EVENTS);
        dayBaseTypes.put ("0E12", DayBaseType.BIRTH);
        dayBaseTypes.put ("0E13", DayBaseType.DEATH);
        dayBaseTypes.put ("0E14", DayBaseType.EVENTS);
        dayBaseTypes.put ("0E22", DayBaseType.BIRTH);
        dayBaseTypes.put ("0E23", DayBaseType.DEATH);
        dayBaseTypes.put ("0E24", DayBaseType.EVENTS);
        dayBaseTypes.put ("0E34", DayBaseType.EVENTS);
        dayBaseTypes.put ("0427", DayBaseType.BIRTH);
        dayBaseTypes.put ("0428", DayBaseType.DEATH);
        dayBaseTypes.put ("0429", DayBaseType.EVENTS);
        this.context = context;
        activeIds = getResourceStrings(context, TypeArray.BASE);
    }

    /**
     * Reads the eight string resources for the type and keeps the non-empty ones in resource
     * order, so the result holds 0 to 8 entries. Because empty slots are dropped, the BASE, URL
     * and SIZE lists line up by index only when the same slots are empty in each.
     */
    public static ArrayList<String> getResourceStrings(final Context context, final TypeArray type)
    {
    	final ArrayList<String> result = new ArrayList<String>(4);
        int[] ids;
        switch (type)
        {
            case BASE:
            {
                ids = new int[]
                        {
                                R.string.avaible_dictionary_id_1, R.string.avaible_dictionary_id_2, R.string.avaible_dictionary_id_3, R.string.avaible_dictionary_id_4,
                                R.string.avaible_dictionary_id_5, R.string.avaible_dictionary_id_6, R.string.avaible_dictionary_id_7, R.string.avaible_dictionary_id_8
                        };
                break;
            }
            case URL:
            {
                ids = new int[]
                        {
                                R.string.avaible_dictionary_url_1, R.string.avaible_dictionary_url_2, R.string.avaible_dictionary_url_3, R.string.avaible_dictionary_url_4,
                                R.string.avaible_dictionary_url_5, R.string.avaible_dictionary_url_6, R.string.avaible_dictionary_url_7, R.string.avaible_dictionary_url_8
                        };
                break;
            }
            case SIZE:
            {
                ids = new int[]
                        {
                                R.string.avaible_dictionary_size_1, R.string.avaible_dictionary_size_2, R.string.avaible_dictionary_size_3, R.string.avaible_dictionary_size_4,
                                R.string.avaible_dictionary_size_5, R.string.avaible_dictionary_size_6, R.string.avaible_dictionary_size_7, R.string.avaible_dictionary_size_8
                        };
                break;
            }
            default:
            {
                throw new IllegalArgumentException();
            }
        }

        for ( int id : ids )
        {
        	final String str = context.getString(id);
            if (!str.equals(""))
            {
                result.add(context.getString(id));
            }
        }
        return result;
    }

    private static String[] idsForBase(final TypeBase typeBase)
    {
        final String[] ids;
        switch (typeBase)
        {
            case WORD_BASE:
            {
                ids = wordIds;
                break;
            }
            case SEARCH_BASE:
            {
                ids = searchIds;
                break;
            }
            case IMAGE_BASE:
            {
                ids = imageIds;
                break;
            }
            case THISDAY_BASE:
            {
                ids = thisDayIds;
                break;
            }
            default:
            {
                throw new IllegalArgumentException();
            }
        }
        return ids;
    }

    /**
     * Returns the first id of the kind, in the fixed array's order, that is active, and throws
     * IllegalStateException when none is. Example: with active ids 0E11, 0E17 and 0E16,
     * SEARCH_BASE yields 0E16 because it comes before 0E17 in searchIds, while IMAGE_BASE throws.
     */
    public final String findActiveId(final TypeBase typeBase)
    {
        final String[] ids = idsForBase(typeBase);
        for (String id : ids)
        {
            if (activeIds.contains(id))
            {
                return id;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Returns the active ids in resource order as a new array.
     */
    public final String[] getActiveIds()
    {
        return (String[]) activeIds.toArray( new String[activeIds.size()] );
    }

    /**
     * Uses the same filter as findActiveId but keeps every match. The example above gives [0E16,
     * 0E17] for SEARCH_BASE, and an empty list rather than an exception for IMAGE_BASE.
     */
    public final ArrayList getActiveIdsFor(final TypeBase typeBase)
    {
        final ArrayList<String> result = new ArrayList<String>(4);
        final String[] ids = idsForBase(typeBase);
        for (String id : ids)
        {
            if (activeIds.contains(id))
            {
                result.add(id);
            }
        }
        return result;
    }

}
