/*
 * Keeps a process-wide table of integer records in SharedPreferences, where each record is an int
 * array whose first element is its key number and whose remaining elements are its values.
 * getInstance must run first, since it sets the preferences that save and load use. load replaces
 * the in-memory table with the stored one, and put updates one record and then writes the whole
 * table back. All state is static, so every instance and caller shares one table, and every method
 * locks on the class.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.SharedPreferences;

public class RegistrationService {
    private static RegistrationService instance = null;
    /**
     * Slots fill from index 0: read stops at the first null slot, and write reuses the first null
     * slot it meets.
     */
    private static int[][] entries = null;
    private static SharedPreferences preferences = null;

    /**
     * Replaces the stored preferences on every call, even when the instance already exists, so
     * later save and load calls use the latest caller's preferences.
     */
    public static synchronized RegistrationService getInstance(SharedPreferences theSharedPrefs) {
        RegistrationService registrationService;
        synchronized (RegistrationService.class) {
            if (instance == null) {
                instance = new RegistrationService();
            }
            preferences = theSharedPrefs;
            registrationService = instance;
        }
        return registrationService;
    }

    /**
     * Stores the table as flat int keys: ArraySize holds the slot count, Arr plus i holds the
     * length of slot i (0 for a null slot), and Arr plus i plus j holds element j of that slot,
     * joined as decimal text; slot 1, element 0 goes under Arr10.
     */
    private static synchronized void writeAll(int[][] entries) {
        synchronized (RegistrationService.class) {
            SharedPreferences.Editor editor = preferences.edit();
            if (entries == null) {
                editor.putInt("ArraySize", 0);
            } else {
                int i;
                editor.putInt("ArraySize", entries.length);
                for (i = 0; i < entries.length; i++) {
                    if (entries[i] == null) {
                        editor.putInt("Arr" + i, 0);
                    } else {
                        editor.putInt("Arr" + i, entries[i].length);
                        for (int j = 0; j < entries[i].length; j++) {
                            editor.putInt("Arr" + i + j, entries[i][j]);
                        }
                    }
                }
                // The registration flag from ClientState is saved alongside the table, but only
                // when the table is non-null.
                editor.putBoolean("r", ClientState.isRegistered());
            }
            // commit writes synchronously, and nothing is persisted before this call.
            editor.commit();
        }
    }

    /**
     * Reads from the shared in-memory table, as filled by load or put.
     */
    public static synchronized boolean read(int updateNumberParam, int[] values) {
        boolean read;
        synchronized (RegistrationService.class) {
            read = read(updateNumberParam, values, entries);
        }
        return read;
    }

    /**
     * Returns false and leaves values untouched unless it finds, before the first null slot, a
     * record whose first element equals updateNumberParam and whose length is exactly one more
     * than values; values then receives that record minus its key. For example, record {7, 1, 2,
     * 3} with number 7 and a three-element array fills the array with 1, 2, 3.
     */
    public static synchronized boolean read(int updateNumberParam, int[] values, int[][] entries) {
        boolean result = false;
        synchronized (RegistrationService.class) {
            if (!(values == null || entries == null)) {
                int entryNum = -1;
                for (int i = 0; i < entries.length && entries[i] != null; i++) {
                    if (entries[i][0] == updateNumberParam) {
                        entryNum = i;
                        break;
                    }
                }
                if (-1 != entryNum && entries[entryNum].length == values.length + 1) {
                    for (int i2 = 0; i2 < values.length; i2++) {
                        values[i2] = entries[entryNum][i2 + 1];
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the table to keep, which may be a new array one slot longer when no slot is free or
     * matching, so callers must store the returned reference. With null values the table comes
     * back unchanged, and a null table starts as a single empty slot.
     */
    public static synchronized int[][] write(int updateNumberParam, int[] values, int[][] entries, boolean invalidateRegist) {
        int[][] regEnt;
        synchronized (RegistrationService.class) {
            if (values != null) {
                if (entries == null) {
                    entries = new int[1][];
                }
                int entryNum = -1;
                // an empty slot is taken as well as the one holding this number
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] == null || entries[i][0] == updateNumberParam) {
                        entryNum = i;
                        break;
                    }
                }
                if (-1 == entryNum) {
                    int[][] entriesOld = entries;
                    entries = new int[(entries.length + 1)][];
                    for (int i2 = 0; i2 < entriesOld.length; i2++) {
                        entries[i2] = entriesOld[i2];
                    }
                    entryNum = entriesOld.length;
                }
                // A fresh slot is four ints long, so it only takes values of length three; any
                // other length leaves a new slot as four zeros, or an old slot as it was.
                if (entries[entryNum] == null) {
                    entries[entryNum] = new int[4];
                }
                if (entries[entryNum].length == values.length + 1) {
                    // With invalidateRegist the key is stored as 0, so a later read for this
                    // number no longer finds the record, though the values are still written.
                    if (invalidateRegist) {
                        entries[entryNum][0] = 0;
                    } else {
                        entries[entryNum][0] = updateNumberParam;
                    }
                    for (int i3 = 0; i3 < values.length; i3++) {
                        entries[entryNum][i3 + 1] = values[i3];
                    }
                }
                regEnt = entries;
            } else {
                regEnt = entries;
            }
        }
        return regEnt;
    }

    /**
     * Rebuilds the table from the keys writeAll uses; a missing or zero ArraySize gives null, and
     * missing elements read as 0.
     */
    private static synchronized int[][] readAll() {
        int[][] entries;
        synchronized (RegistrationService.class) {
            entries = null;
            int arraySize = preferences.getInt("ArraySize", 0);
            if (arraySize > 0) {
                entries = new int[arraySize][];
            }
            for (int i = 0; i < arraySize; i++) {
                int data = preferences.getInt("Arr" + i, 0);
                entries[i] = new int[data];
                for (int j = 0; j < data; j++) {
                    entries[i][j] = preferences.getInt("Arr" + i + j, 0);
                }
            }
        }
        return entries;
    }

    public final synchronized void save() {
        writeAll(entries);
    }

    /**
     * The result of write is assigned back because write may return a grown array.
     */
    public final synchronized void put(int updNum, int[] data, boolean invalidate) {
        entries = write(updNum, data, entries, invalidate);
        save();
    }

    public final synchronized void load() {
        entries = readAll();
    }
}
