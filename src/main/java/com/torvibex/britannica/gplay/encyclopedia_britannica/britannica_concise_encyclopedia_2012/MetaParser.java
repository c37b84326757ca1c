package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.util.HashMap;
import java.util.Locale;

/**
 * Parses markup opening and closing tags and provides them to a handler.
 */
public class MetaParser {
    private IMetaHandler handler;

    public final void setHandler(IMetaHandler handler) {
        this.handler = handler;
    }

    /**
     * Parses one tag string and reports it to the handler; setHandler must be called first, since
     * the handler is used without a null check.
     */
    public final void parse(String tag) {
        // Guard against null, empty, non-tag input.
        if (tag == null || tag.length() == 0 || tag.charAt(0) != '<') {
            return;
        }
        int len = tag.length();
        // Closing tag: extract name up to the '>' and notify handler.
        if (tag.charAt(1) == '/') {
            int end = tag.indexOf('>');
            // The name runs from after "</" up to the first '>', so "</b>" reports "b" with no
            // lowercasing.
            handler.handleMeta(tag.substring(2, end));
            return;
        }
        // Opening tag: extract tag name.
        int i = 1;
        // The pre-increment starts the scan at index 2, so the character after '<' always belongs
        // to the name: "<b>" gives "b".
        while (++i < len && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i)) && tag.charAt(i) != '>') {
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale.
        String name = tag.substring(1, i).toLowerCase(Locale.ENGLISH);
        HashMap attrs = new HashMap();
        // Each quoted value ends at the quote it opens with.
        char quote = '\"';
        // Optional primary attribute value directly after tag name.
        char c = tag.charAt(i);
        if (c == '=') {
            i++;
            c = tag.charAt(i);
            if (c == '\'') {
                quote = '\'';
            }
            int end = i;
            if (c == quote) {
                i++;
                end = tag.indexOf(quote, i);
            } else {
                // An unquoted value runs up to whitespace or '>'.
                while (end < len && !Character.isWhitespace(tag.charAt(end)) && tag.charAt(end) != '>') {
                    end++;
                }
            }
            String value = tag.substring(i, end);
            // A value right after the tag name is stored under the tag name itself, e.g.
            // "<font='red'>" gives font=red.
            attrs.put(name, value);
            i = end + 1;
        }
        // Label tags and self-closing tags are closed right after their attributes.
        boolean meta = name.equalsIgnoreCase("label") || tag.endsWith("/>");
        // Parse remaining attributes.
        while (i < len) {
            // Skip whitespace.
            while (i < len && Character.isWhitespace(tag.charAt(i))) {
                i++;
            }
            if (i >= len) {
                break;
            }
            // Read attribute name.
            StringBuilder nameBuf = new StringBuilder();
            while (i < len) {
                char ch = tag.charAt(i);
                // '/' ends the name so a trailing "/>" is not read as an attribute.
                if (Character.isWhitespace(ch) || ch == '=' || ch == '>' || ch == '/') {
                    break;
                }
                nameBuf.append(ch);
                i++;
            }
            // Attribute with a quoted value.
            if (i < len && tag.charAt(i) == '=') {
                i++;
                if (tag.charAt(i) == '\'') {
                    quote = '\'';
                } else {
                    quote = '\"';
                }
                i++;
                int end = tag.indexOf(quote, i);
                attrs.put(nameBuf.toString().toLowerCase(Locale.ENGLISH), tag.substring(i, end));
                i = end + 1;
            } else {
                if (nameBuf.length() > 0) {
                    // For a cell tag a bare token becomes its width; a later bare token overwrites
                    // it.
                    if (name.equalsIgnoreCase("cell")) {
                        attrs.put("width", nameBuf.toString());
                    } else {
                        // Numbered by the current map size, so "<x a b>" gives attribute0=a,
                        // attribute1=b; a primary value shifts the numbering by one.
                        attrs.put("attribute" + attrs.size(), nameBuf
                            .toString().toLowerCase(Locale.ENGLISH));
                    }
                }
                if (i < len && Character.isWhitespace(tag.charAt(i))) {
                    i++;
                } else {
                    // A bare token not followed by whitespace, such as one ending at '>', ends
                    // attribute parsing.
                    break;
                }
            }
        }
        handler.handleMetaParams(name, attrs);
        if (meta) {
            handler.handleMeta(name);
        }
    }
}
