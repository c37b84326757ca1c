package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.TreeSet;

final class TranslationUtils {
    /**
     * PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
     */
    static String toBase64Png(Bitmap bmp) {
        ByteArrayOutputStream pngbuf = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 0, pngbuf);
        return Base64.encode(pngbuf.toByteArray());

    }

    /**
     * Character.isWhitespace does not count the no-break space 0x00A0, so it is listed on its own.
     * Apostrophes are separators, so a word like "don't" splits in two.
     */
    public static boolean isSeparator(char c) {
        return (Character.isWhitespace(c) || c == 0x20 || c == 0x0A || c == 0x09
                || c == '.' || c == ',' || c == '!' || c == '?' || c == ';' || c == ':'
                || c == '(' || c == ')' || c == '~' || c == '/' || c == '[' || c == ']' || c == '<'
                || c == '>' || c == 0x00A0 || c == 0x2022 || c == 0x00B7 //dots
                || c == 0x30FB || c == 0xFFA0 ||
                // hack to treat apostrophe as separator
                c == '\'' || c == 0x2019 ||
                // Ideographic Space and Punctuation
                (c >= 0x3000 && c <= 0x3020) ||
                // Halfwidth and Fullwidth Forms
                (c >= 0xFF01 && c <= 0xFF0F) ||
                (c >= 0xFF1A && c <= 0xFF20) ||
                (c >= 0xFF3B && c <= 0xFF40) ||
                (c >= 0xFF5B && c <= 0xFF65) ||
                (c >= 0xFFE0 && c <= 0xFFEE)
        );

    }

    /**
     * A subset of isSeparator. '.', ',', ':' and the brackets separate words but do not break
     * lines.
     */
    public static boolean isLineBreak(char c) {
        return (
                c == 0x0A || c == 0x09
                        || c == '!' || c == '?' || c == ';'
                        || c == '~' || c == '/'
                        || c == '<'
        );
    }

    /**
     * Chars the article font may lack, which are drawn as images: IPA extensions, spacing modifier
     * letters, combining marks and the phonetic extensions.
     */
    public static boolean isPhoneticSymbol(char c) {
        return (c >= 0x0250 && c <= 0x036F) || (c >= 0x1D00 && c <= 0x1DBF);
    }

    public static class Table {
        HashMap entries = new HashMap();
        TreeSet keys = new TreeSet();
        int firstBlock;
        int skipCount;
        int lastBlock;     // last block of the table, set at its closing tag

        public Table(int firstBlock) {
            this.firstBlock = firstBlock;
        }

        final void putEntry(int columns, int rows) {
            entries.put(columns, rows);
        }

    }

    public static class TableProvider {
        int nextId = 0;
        private Table currentTable;
        HashMap tablesById = new HashMap();
        boolean skipNextClose;

        /**
         * keys is sorted ascending and must hold Integers, and currentTable must be set. The first
         * skipCount keys are already reserved and are passed over. The result is 1 plus the number
         * of remaining keys below width. For example, keys {2,5,9} with skipCount 0 and width 6
         * return 3, and skipCount becomes 3.
         */
        final int reserveSlots(int width) {
            int insertIndex = 1; //insert node at first entry by default
            int skip = currentTable.skipCount;
            for (Object key : currentTable.keys) {
                if (skip > 0) {
                    skip--; //skip entry as it is currently reserved
                    continue;
                }

                if ((Integer) key >= width) {
                    break;//we already found element with width greater or equal to width of inserted node
                }
                insertIndex++; //insert node immediately after entry
            }
            currentTable.skipCount += insertIndex;
            return insertIndex;

        }

        final Table getCurrentTable() {
            return currentTable;
        }

        /**
         * Ids are sequential decimal strings starting at "0". The registered table also becomes
         * the current one.
         */
        final String registerTable(Table table) {
            String id = String.valueOf(nextId++);
            tablesById.put(id, table);
            currentTable = table;
            return id;
        }

        public final void setCurrentTable(Table currentTable) {
            this.currentTable = currentTable;
        }
    }
}
