/*
 * Enumerates the languages the app knows. Each carries an English name, a four-letter code, an ISO
 * code, a native name and a keypad letter map. The constructor packs the four-letter code into an
 * int. Three static lookups scan values() in declaration order for a matching int code, ISO code
 * or English name, and return English when nothing matches. getKeyboardLayout maps each constant
 * to one of four layout names, which KeyboardManager passes to the input method. Because every
 * lookup falls back to English, callers cannot tell a miss from a real English match.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

public enum Language
{

    /**
     * Each key map is a String built by concatenation. Because the first operand "." is a String,
     * each following char is appended as text, giving ".,-|abc|def|...". If the expression began
     * with a char instead, ',' + '-' would add as ints to 89. The map has nine '|'-separated
     * groups: one punctuation group, then eight letter groups in the keypad order abc, def, ghi,
     * jkl, mno, pqrs, tuv, wxyz.
     */
    English("English", "engl", "en", "English",
                "." + ',' + '-' + '|'
                + "abc" + '|'
                + "def" + '|'
                + "ghi" + '|'
                + "jkl" + '|'
                + "mno" + '|'
                + "pqrs" + '|'
                + "tuv" + '|'
                + "wxyz"),
        /**
         * Extra letters are appended to the end of a group, so the abc group here holds four
         * characters. Most non-English maps use ".-*?" as their punctuation group instead of
         * ".,-".
         */
        German("German", "germ", "de", "Deutsch",
                "." + '-' + '*' + '?' + '|'
                    + "abc\u00E4" + '|'
                    + "def" + '|'
                    + "ghi" + '|'
                    + "jkl" + '|'
                    + "mno\u00F6" + '|'
                    + "pqrs\u00DF" + '|'
                    + "tuv\u00FC" + '|'
                    + "wxyz"),
        French("French", "fren", "fr", "Fran\u00E7ais",
                "." + '-' + '*' + '?' + '|'
                    + "abc\u00E0\u00E2\u00E6" + '|'
                    + "def\u00E8\u00E9\u00EA\u00EB" + '|'
                    + "ghi\u00EE\u00EF" + '|'
                    + "jkl" + '|'
                    + "mno\u00F1\u00F4\u0153" + '|'
                    + "pqrs" + '|'
                    + "tuv\u00F9\u00FB\u00FC" + '|'
                    + "wxyz\u00FF\u00E7"),
        Spanish("Spanish", "span", "es", "Espa\u00F1ol",
                "." + '-' + '*' + '?' + '|'
                    + "abc\u00E1" + '|'
                    + "def\u00E9" + '|'
                    + "ghi\u00ED" + '|'
                    + "jkl" + '|'
                    + "mno\u00F1\u00F3" + '|'
                    + "pqrs" + '|'
                    + "tuv\u00FA\u00FC" + '|'
                    + "wxyz"),
        /**
         * Cyrillic maps keep the nine-group shape but split the alphabet into eight groups of four
         * letters each.
         */
        Russian("Russian", "russ", "ru", "Русский",
                "." + '-' + '*' + '?' + '|'
                    + "абвг" + '|'
                    + "дежз" + '|'
                    + "ийкл" + '|'
                    + "мноп" + '|'
                    + "рсту" + '|'
                    + "фхцч" + '|'
                    + "шщъы" + '|'
                    + "ьэюя"),
        Italian("Italian", "ital", "it", "Italiano",
                "." + '-' + '*' + '?' + '|'
                    + "abc\u00E0" + '|'
                    + "def\u00E8\u00E9" + '|'
                    + "ghi\u00EC\u00ED\u00EF" + '|'
                    + "jkl" + '|'
                    + "mno\u00F2\u00F3" + '|'
                    + "pqrs" + '|'
                    + "tuv\u00F9\u00FA" + '|'
                    + "wxyz"),
            /**
             * An empty native name is stored as given; nothing here substitutes the English name.
             */
            Dutch("Dutch", "dutc", "nl", "",
                "." + '-' + '*' + '?' + '|'
                    + "abc\u00E0\u00E1\u00E2\u00E4" + '|'
                    + "def\u00E8\u00E9\u00EA\u00EB" + '|'
                    + "ghi\u00EC\u00ED\u00EF\u00EE" + '|'
                    + "jkl" + '|'
                    + "mno\u00F2\u00F3\u00F4\u00F6" + '|'
                    + "pqrs" + '|'
                    + "tuv\u00F9\u00FA\u00FB\u00FC" + '|'
                    + "wxyz"),
                   /**
                    * A null key map is allowed: Japanese, Serbian, Norwegian and Chinese carry
                    * none, so any code reading keyMap must handle null.
                    */
                   Japanese("Japanese", "japa", "ja", "",
                              null),
           Croatian("Croatian", "croa", "hr", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u010D\u0107" + '|'
                              + "def\u0111" + '|'
                              + "ghi" + '|'
                              + "jkl" + '|'
                              + "mno" + '|'
                              + "pqrs\u0161" + '|'
                              + "tuv" + '|'
                              + "wxyz\u017E"),
            Czech("Czech", "czec", "cs", "Cestina",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u00E1\u010D" + '|'
                              + "def\u010F\u00E9\u011B" + '|'
                              + "ghi\u00ED" + '|'
                              + "jkl" + '|'
                              + "mno\u0148\u00F3" + '|'
                              + "pqrs\u0159\u0161" + '|'
                              + "tuv\u0165\u00FA\u016F" + '|'
                              + "wxyz\u00FD\u017E"),
            Estonian("Estonian", "esto", "et", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u00E4" + '|'
                              + "def" + '|'
                              + "ghi" + '|'
                              + "jkl" + '|'
                              + "mno\u00F5\u00F6" + '|'
                              + "pqrs\u0161" + '|'
                              + "tuv\u00FC" + '|'
                              + "wxyz\u017E"),
                  /**
                   * Greek letters are given as escapes; the fifth letter group holds four
                   * characters and the others three.
                   */
                  Greek("Greek", "gree", "el", "",
                              "." + '-' + '*' + '?' + '|'
                              + "\u03B1\u03B2\u03B3" + '|'
                              + "\u03B4\u03B5\u03B6" + '|'
                              + "\u03B7\u03B8\u03B9" + '|'
                              + "\u03BA\u03BB\u03BC" + '|'
                              + "\u03BD\u03BE\u03BF" + '|'
                              + "\u03C0\u03C1\u03C3\u03C2" + '|'
                              + "\u03C4\u03C5\u03C6" + '|'
                              + "\u03C7\u03C8\u03C9"),
                 Hungarian("Hungarian", "hung", "hu", "",
                   "." + '-' + '*' + '?' + '|'
                              + "abc\u00E1" + '|'
                              + "def\u00E9" + '|'
                              + "ghi\u00ED" + '|'
                              + "jkl" + '|'
                              + "mno\u00F3\u00F6\u0151" + '|'
                              + "pqrs" + '|'
                              + "tuv\u00FA\u00FC\u0171" + '|'
                              + "wxyz"),
                    /**
                     * Latin repeats the English map exactly, including ".,-" as its punctuation
                     * group.
                     */
                    Latin("Latin", "lati", "la", "",
                              "." + ',' + '-' + '|'
                              + "abc" + '|'
                              + "def" + '|'
                              + "ghi" + '|'
                              + "jkl" + '|'
                              + "mno" + '|'
                              + "pqrs" + '|'
                              + "tuv" + '|'
                              + "wxyz"),
             Lithuanian("Lithuanian", "lith", "lt", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u0105\u00E7" + '|'
                              + "def\u0119\u0117" + '|'
                              + "ghi\u012F" + '|'
                              + "jkl" + '|'
                              + "mno" + '|'
                              + "pqrs\u0161" + '|'
                              + "tuv\u0173\u016B" + '|'
                              + "wxyz\u017E"),
                 Polish("Polish", "poli", "pl", "Polski",
                              "." + '-' + '*' + '?' + '|'
                              + "aabcc" + '|'
                              + "deef" + '|'
                              + "ghi" + '|'
                              + "jkll" + '|'
                              + "mnnoo" + '|'
                              + "pqrss" + '|'
                              + "tuv" + '|'
                              + "wxyzzz"),
           Portuguese("Portuguese", "port", "pt", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u00E0\u00E1\u00E2\u00E3\u00E7" + '|'
                              + "def\u00E9\u00EA" + '|'
                              + "ghi\u00ED" + '|'
                              + "jkl" + '|'
                              + "mno\u00F3\u00F4\u00F5" + '|'
                              + "pqrs" + '|'
                              + "tuv\u00FA\u00FC" + '|'
                              + "wxyz"),
             Romanian("Romanian", "roma", "ro", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u0103\u00E2" + '|'
                              + "def" + '|'
                              + "ghi\u00EE" + '|'
                              + "jkl" + '|'
                              + "mno" + '|'
                              + "pqrs\u015F\u0163" + '|'
                              + "tuv" + '|'
                              + "wxyz"),
                   Serbian("Serbian", "serb", "sr", "",
                              null),
              Slovenian("Slovenian", "slvn", "sl", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u0107\u010D" + '|'
                              + "def\u0111" + '|'
                              + "ghi" + '|'
                              + "jkl" + '|'
                              + "mno" + '|'
                              + "pqrs\u0161" + '|'
                              + "tuv" + '|'
                              + "wxyz\u017E"),
                 Swedish("Swedish", "swed", "sv", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u00E4\u00E5" + '|'
                              + "def" + '|'
                              + "ghi" + '|'
                              + "jkl" + '|'
                              + "mno\u00F6" + '|'
                              + "pqrs" + '|'
                              + "tuv" + '|'
                              + "wxyz"),
                  Turkish("Turkish", "turk", "tr", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abcc" + '|'
                              + "def" + '|'
                              + "gghi" + '|'
                              + "jkl" + '|'
                              + "mnoo" + '|'
                              + "pqrss" + '|'
                              + "tuuv" + '|'
                              + "wxyz"),
              Ukrainian("Ukrainian", "ukra", "uk", "",
                              "." + '-' + '*' + '?' + '|'
                              + "абвг\u0491" + '|'
                              + "де\u0454ж" + '|'
                              + "зи\u0456\u0457" + '|'
                              + "йклм" + '|'
                              + "нопр" + '|'
                              + "сту\u0444" + '|'
                              + "хцч\u0448" + '|'
                              + "щю\u044F\u044C"),
              Bulgarian("Bulgarian", "bulg", "bg", "",
                              "." + '-' + '*' + '?' + '|'
                              + "абвг" + '|'
                              + "дежз" + '|'
                              + "ийкл" + '|'
                              + "мноп" + '|'
                              + "рсту" + '|'
                              + "фхцч" + '|'
                              + "шщъы" + '|'
                              + "ьэюя"),
                  Danish("Danish", "dani", "da", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u00E5\u00E6" + '|'
                              + "def" + '|'
                              + "ghi" + '|'
                              + "jkl" + '|'
                              + "mno\u00F8" + '|'
                              + "pqrs" + '|'
                              + "tuv" + '|'
                              + "wxyz"),
               Norwegian("Norwegian", "norw", "no", "",
                              null),
                 Catalan("Catalan", "ctln", "ca", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u00E1" + '|'
                              + "def\u00E9" + '|'
                              + "ghi\u00ED" + '|'
                              + "jkl" + '|'
                              + "mno\u00F1\u00F3" + '|'
                              + "pqrs" + '|'
                              + "tuv\u00FA\u00FC" + '|'
                              + "wxyz"),
                  Hebrew("Hebrew", "hebr", "he", "",
                              "." + '-' + '*' + '?' + '|'
                              + "דה\u05D5" + '|'
                              + "אב\u05D2" + '|'
                              + "מנ\u05DDן" + '|'
                              + "יכלך" + '|'
                              + "זח\u05D8" + '|'
                              + "רשת" + '|'
                              + "צק\u05E5" + '|'
                              + "סעפף"),
                  /**
                   * The Arabic letter groups vary from three to eight characters; only the '|'
                   * separators fix the count at nine groups.
                   */
                  Arabic("Arabic", "arab", "ar", "",
                              "." + '-' + '*' + '?' + '|'
                              + "\u062B\u0629\u062A\u0628" + '|'
                              + "ءئؤىآإأا" + '|'
                              + "ضصشس" + '|'
                              + "زرذد" + '|'
                              + "خحج" + '|'
                              + "ىوهن" + '|'
                              + "مل\u0643قف" + '|'
                              + "غعظط"),
                  Chinese("Chinese", "chin", "zh", "",
                              null),
                  Latvian("Latvian", "latv", "lv", "",
                              "." + '-' + '*' + '?' + '|'
                              + "abc\u0101\u010D" + '|'
                              + "def\u0113" + '|'
                              + "ghi\u0123\u012B" + '|'
                              + "jkl\u0137\u013C" + '|'
                              + "mno\u0146" + '|'
                              + "pqrs\u0161" + '|'
                              + "tuv\u016B" + '|'
                              + "wxyz\u017E");

    /**
     * For "engl" the chars 0x65, 0x6E, 0x67 and 0x6C give 0x656E676C. Lowercase ASCII keeps the
     * top bit clear, so every code here is positive.
     */
    private int code; //the four-letter code packed into an int, first letter in the highest byte
    /**
     * English display name, matched exactly by fromName.
     */
    private String name;
    /**
     * The same four letters that code packs, kept as text.
     */
    private String fourLetterCode;
    /**
     * Two-letter code matched case-sensitively by fromIsoCode.
     */
    private String isoCode;
    /**
     * Empty string for most constants.
     */
    private String nativeName;
    /**
     * Null for languages without a keypad map.
     */
    private String keyMap;

    Language(String name, String fourLetterCode, String isoCode, String nativeName, String keyMap)
    {
        char charCodes[] = new char[4];
        // Copies exactly four chars. A code shorter than four letters throws
        // StringIndexOutOfBoundsException, and any letters past the fourth would be ignored.
        fourLetterCode.getChars(0, 4, charCodes, 0);
        // Each char widens to int before shifting, and += builds the value from the last letter up
        // to the first.
        code = charCodes[3];
        code += charCodes[2] << 8;
        code += charCodes[1] << 16;
        code += charCodes[0] << 24;

        // Values are stored as given, with no check for null or empty strings.
        this.name = name;
        this.fourLetterCode = fourLetterCode;
        this.isoCode = isoCode;
        this.nativeName = nativeName;
        this.keyMap = keyMap;
    }

    /**
     * Linear scan in declaration order. The 31 codes are distinct, so at most one constant
     * matches. Any other int, including 0, returns English.
     */
    public static Language fromCode(int code)
    {
        for (Language lang : Language.values())
        {
            if (lang.code == code)
            {
                return lang;
            }
        }
        return English;
    }

    /**
     * Calls equals on the argument, so a null isoCode throws NullPointerException. Matching is
     * case-sensitive: "de" returns German, but "DE" falls back to English.
     */
    public static Language fromIsoCode(String isoCode)
    {
        for (Language lang : Language.values())
        {
            if (isoCode.equals(lang.isoCode))
            {
                return lang;
            }
        }
        return English;
    }

    /**
     * Matches the English name only: "German" returns German, while "Deutsch" matches nothing and
     * returns English. A null name throws NullPointerException.
     */
    public static Language fromName(String name)
    {
        for (Language lang : Language.values())
        {
            if (name.equals(lang.name))
            {
                return lang;
            }
        }
        return English;
    }

    public final String getIsoCode()
    {
        return isoCode;
    }

    public final String getFourLetterCode()
    {
        return fourLetterCode;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * The packed int form that fromCode looks up, as KeyboardManager does with its langCode.
     */
    public final int getCode()
    {
        return code;
    }

    /**
     * Three languages get "cyrillic", nine get "qwerty", Greek gets "greek", and every other
     * constant gets "default", including English and those with a null key map. For example,
     * Polish returns "qwerty" and French returns "default". A new constant lands in default unless
     * it is added to a case here.
     */
    public final String getKeyboardLayout()
    {
        String layoutName;
        switch (this)
           {
        case Greek:
            layoutName = "greek";
            break;
        case Croatian:
        case Czech:
        case Estonian:
        case Hungarian:
        case Lithuanian:
        case Polish:
        case Romanian:
        case Slovenian:
        case Turkish:
            layoutName = "qwerty";
            break;
        case Russian:
        case Ukrainian:
        case Bulgarian:
            layoutName = "cyrillic";
            break;
        default:
            layoutName = "default";
            break;
        }
           return layoutName;
    }

}
