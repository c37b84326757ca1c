/*
 * Holds one run of article text that shares a single format: its characters, position, language,
 * alignment, direction, hidden and highlight flags, and a Style with colour, size, bold and italic
 * bits, sub/superscript level, link type and underline. A block is built in one of two ways. It
 * can come from the engine's current sldTree state plus a character buffer. It can also be cut as
 * a sub-range out of an existing block, in which case it shares the parent's Style object.
 * hasSameFormat lets callers check whether two blocks can be treated alike, and Style.toString
 * renders a style as a CSS-like declaration block.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.graphics.Color;

import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTree;

final class TranslationBlock {
    /**
     * Position of this block; the cut-out constructor adds the cut offset to the parent's value.
     */
    int start;
    int length;
    int language;
    int languageKind;
    boolean isHidden;
    int alignment;
    boolean isRightToLeft;
    Style style;
    char[] chars;
    // set on the pieces that match a search suggestion
    boolean highlighted;


    public TranslationBlock() {
    }

    public TranslationBlock(int start, int length, Style style, int language) {
        this.start = start;
        this.length = length;
        this.style = style;
        this.language = language;
    }

    /**
     * Cuts length chars, starting at start within copyOf's chars, out of copyOf. Example: a parent
     * with start 10, cut with start 3 and length 4, gives start 13 and the chars parent[3..6]. The
     * new array is sized to the parent's length, so slots past length stay zero, and start +
     * length must not exceed copyOf.chars. languageKind, isHidden and highlighted are not copied
     * and keep their defaults.
     */
    public TranslationBlock(TranslationBlock copyOf, int start, int length) {
        this.style = copyOf.style;
        this.language = copyOf.language;
        this.start = copyOf.start + start;
        this.length = length;
        this.alignment = copyOf.alignment;
        this.isRightToLeft = copyOf.isRightToLeft;
        chars = new char[copyOf.length];
        for (int i = 0; i < length; i++) {
            chars[i] = copyOf.chars[i + start];
        }
    }

    /**
     * Copies the first sldStr.strWLen(chars) characters of the buffer and takes language,
     * alignment and a fresh Style from the tree's current state; start stays 0 and isRightToLeft
     * stays false.
     */
    public TranslationBlock(char[] chars, sldTree dataSource) {
        length = sldStr.strWLen(chars);
        this.chars = new char[length];

        for (int i = 0; i < length; i++) {
            char translated = chars[i];
            switch (translated) {
                case 0x2060: {
                    translated = 0x200d;//word joiner is replaced with zero-width joiner
                    break;
                }
            }
            this.chars[i] = translated;
        }

        // Because languageKind starts at 0, any language code other than 1 or 2 ends up as kind 0.
        language = dataSource.getLanguage();
        // language codes 0..2 are kept as the language kind, others leave it unchanged
        switch (dataSource.getLanguage()) {
            case 0:
                languageKind = 0;
                break;
            case 1:
                languageKind = 1;
                break;
            case 2:
                languageKind = 2;
                break;
        }
        alignment = dataSource.getAligment();
        style = new Style(dataSource);
    }

    /**
     * Compares style by identity, not by equals. Blocks cut from the same parent share its Style
     * and can match, while blocks built separately from the tree each hold a new Style and never
     * do. start, length, chars and highlighted are not compared.
     */
    public final boolean hasSameFormat(TranslationBlock rhs) {
        return languageKind == rhs.languageKind
                && language == rhs.language
                && style == rhs.style
                && isHidden == rhs.isHidden
                && isRightToLeft == rhs.isRightToLeft
                && alignment == rhs.alignment;


    }

    /**
     * Formatting attributes read from the tree; equals and hashCode use the same seven fields, so
     * equal styles can serve as hash keys.
     */
    public static class Style {
        /**
         * Bits OR-ed into styleFlags: bold is 1 and italic is 2, so bold italic stores 3.
         */
        public static final int MASK_BOLD = 1;
        public static final int MASK_ITALIC = 1 << 1;
        int color;
        int fontSize;
        int styleFlags;
        int level;
        int linkType;
        boolean underline;
        int alignment;

        public Style(sldTree dataSource) {
            if (dataSource.isBold()) {
                styleFlags |= MASK_BOLD;
            }
            if (dataSource.isItalic()) {
                styleFlags |= MASK_ITALIC;
            }
            underline = dataSource.isUnderline();
            fontSize = dataSource.getFontSize();
            color = dataSource.getColor();
            level = dataSource.getLevel();
            linkType = dataSource.getLinkType();
            alignment = dataSource.getAligment();
        }

        private static String toHexByte(int value) {
            final String hex = Integer.toHexString(value);
            // Pads a one-digit hex value to two so each colour channel takes two characters: 5
            // gives "05", 255 gives "ff".
            return hex.length() < 2 ? "0" + hex : hex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;
            Style other = (Style) o;
            if (color != other.color)
                return false;
            if (fontSize != other.fontSize)
                return false;
            if (styleFlags != other.styleFlags)
                return false;
            if (level != other.level)
                return false;
            if (linkType != other.linkType)
                return false;
            if (underline != other.underline)
                return false;
            if (alignment != other.alignment)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + color;
            result = prime * result + fontSize;
            result = prime * result + styleFlags;
            result = prime * result + level;
            result = prime * result + linkType;
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (underline ? 1231 : 1237);
            result = prime * result + alignment;
            return result;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append("{\n");
            result.append("\tcolor:#")
                    .append(toHexByte(Color.red(color)))
                    .append(toHexByte(Color.green(color)))
                    .append(toHexByte(Color.blue(color)))
                    .append(";");
            if ((styleFlags & MASK_BOLD) != 0) {
                result.append("\tfont-weight: bold;\n");
            }
            if ((styleFlags & MASK_ITALIC) != 0) {
                result.append("\tfont-style: italic;\n");
            }
            if (alignment == 1) { // centered
                result.append("\ttext-align: center;\n");
                result.append("\tfont-size: xx-large;\n");
            } else {
                switch (fontSize) {
                    case 1: // big font
                        result.append("\tfont-size: large;\n");
                        break;
                    case 2: // small font
                        result.append("\tfont-size: small;\n");
                        break;
                }
            }
            switch (level) {
                case 1: // subscript
                    result.append("\tvertical-align: sub;\n");
                    break;
                case 2: // superscript
                    result.append("\tvertical-align: super;\n");
                    break;
            }
            if (underline) {
                result.append("\ttext-decoration: underline;\n");
            }
            result.append("}");
            return result.toString();
        }
    }
}
