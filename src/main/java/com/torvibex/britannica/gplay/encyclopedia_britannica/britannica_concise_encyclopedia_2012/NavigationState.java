/*
 * Groups search-result lines into lists keyed by a header taken from each line. A line holds a
 * headword before a tab and, after it, dash-separated fields: field 0 is the header and field 1
 * the category, and lines without a header go under not_header. addEntry files each line and tells
 * an optional listener about new keys and headerless lines; updateFlags then sets hasHeaders and
 * the phase, which advancePhase and retreatPhase move between 0 and 1. Most methods synchronize on
 * the instance, and groups is a synchronized sorted map.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class NavigationState implements Serializable {

    private transient int itemCount;
    private transient int currentPosition;
    private transient boolean hasHeaders;
    private transient int phase;
    private transient String currentKey;
    private transient OnDataChange listener;
    // The entry hasExactMatch found last.
    transient FoundItem exactMatch;

    // Returns the part before the tab (first) or after it; without a tab, the whole string or null.
    public static String getPart(String s, boolean first) {
        int index;
        if ((s != null) && (-1 != (index = s.indexOf("\t")))) {
            if (first)
                s = s.substring(0, index);
            else
                s = s.substring(index + 1);
        }
        else {
            if (!first)
                s = null;
        }
        return s;
    }

    /**
     * Counts the item, creating its key's list on first use; the listener hears about every new
     * key except not_header. itemCount rises even when the item is not added below.
     */
    private void addItem(String text, String key, int position) {
        itemCount++;
        if (!groups.containsKey(key)) {
            groups.put(key, new ArrayList());
            if ((listener != null) && (!key.equals("not_header"))) {
                listener.onKeyAdded(key);
            }
        }
        List target = (List) groups.get(key);
        FoundItem item = new FoundItem(this, text, position, this);

        // Counts items already in this list with the same prefix, both-null prefixes included,
        // before the removal below.
        int count = 0;
        for (Iterator it = target.iterator(); it.hasNext();) {
            FoundItem other = (FoundItem) it.next();
            if (((other.prefix != null) && (other.prefix.equals(item.prefix)))
                    || ((item.prefix == null) && (other.prefix == null))) {
                count++;
            }
        }
        // Replaces an earlier entry equal under FoundItem.equals; that equals never matches when
        // the new item's category is null or famous persons in this field, so such items remove
        // nothing.
        target.remove(item);
        String category = getField(text, 1);
        // A famous persons in this field entry is dropped when its prefix is already in the list;
        // any other entry is added.
        if ((category == null)
                || (!category.equals("famous persons in this field"))
                || (count <= 0)) {
            target.add(item);
        }
    }
    
    /**
     * Maps a header, or not_header, to its list of FoundItem, with keys in String order.
     */
    private SortedMap groups = Collections
            .synchronizedSortedMap(new TreeMap());

    /**
     * Takes the text after the first tab, trims it, deletes parentheses and splits on '-',
     * returning the requested field or null. For example "Nile\t(Africa-river)" gives Africa for 0
     * and river for 1; a line with nothing after its tab gives null.
     */
    final synchronized String getField(String s, int number) {
        String ret = null;
        if (s == null) {
            return ret;
        }
        int index = s.indexOf("\t");
        if ((index != -1) && (index + 1 < s.length())) {
            String[] fields = s.substring(index + 1).trim().replace("(", "")
                    .replace(")", "").split("-");
            if ((fields != null) && (fields.length > number)) {
                ret = fields[number];
            }
        }
        return ret;
    }

    /**
     * Returns the keys in sorted order, with the recent-search key, if present, moved to the end.
     */
    public final synchronized ArrayList getKeys(Context context) {
        String recent = context.getString(R.string.search_type_recent);

        ArrayList keys = new ArrayList(this.groups.keySet());
        if (keys.remove(recent)) {
            keys.add(recent);
        }
        return keys;
    }

    public final void clearListener() {
        this.listener = null;
    }

    public final void setListener(OnDataChange listener) {
        this.listener = listener;
    }

    public final synchronized void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    /**
     * Records the latest entry's position; a line without a header field triggers onNoHeader and
     * is filed under not_header.
     */
    public final synchronized void addEntry(String text, int position) {
        currentPosition = position;
        String header = getField(text, 0);
        if (header != null) {
            addItem(text, header, position);
            hasHeaders = true;
        } else {
            if (listener != null) {
                listener.onNoHeader(text);
            }

            addItem(text, "not_header", position);
        }
    }

    /**
     * Whether an entry's headword equals the query words (ClientState suggestions, joined by
     * spaces), case ignored; that entry is kept in exactMatch.
     */
    public final synchronized boolean hasExactMatch() {
        String[] words = ClientState.getSuggestions();
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            if (i > 0)
                query.append(' ');
            query.append(words[i]);
        }
        // Scans groups in key order and stops at the first match, so the same headword under a
        // later key is not the one kept.
        for (Iterator g = groups.values().iterator(); g.hasNext();) {
            for (Iterator it = ((List) g.next()).iterator(); it.hasNext();) {
                FoundItem item = (FoundItem) it.next();
                if (query.toString().equalsIgnoreCase(item.prefix)) {
                    exactMatch = item;
                    return true;
                }
            }
        }
        return false;
    }

    public final String getSecondField(String s) {
        return getField(s, 1);
    }

    public final SortedMap getGroups() {
        return groups;
    }

    public final boolean isEmpty() {
        return groups.isEmpty();
    }

    /**
     * Both this and hasRoom compare against the same cap of 4000 counted items.
     */
    public final boolean isLimitReached() {
        return itemCount >= 4000;
    }

    public final synchronized boolean hasRoom() {
        return itemCount < 4000;
    }

    /**
     * Phase 0 applies when at least one real header key exists; with only not_header or no keys at
     * all the state has no headers and phase 1.
     */
    public final synchronized void updateFlags() {
        Set keys = groups.keySet();
        if ((keys.size() > 1) || ((keys.size() == 1) && (!keys.contains("not_header")))) {
            hasHeaders = true;
            phase = 0;
        } else {
            hasHeaders = false;
            phase = 1;
        }
    }

    public final synchronized List getCurrentList() {
        return (List) groups.get(currentKey);
    }

    public final synchronized List getNotHeaderList() {
        return (List) groups.get("not_header");
    }

    public final synchronized boolean hasHeaders() {
        return hasHeaders;
    }

    public final synchronized int getPhase() {
        return phase;
    }

    public final synchronized String getCurrentKey() {
        return currentKey;
    }

    /**
     * Moves from phase 0 to 1 and reports whether the phase changed.
     */
    public final synchronized boolean advancePhase() {
        boolean changed = false;
        if (phase == 0) {
            phase = 1;
            changed = true;
        }
        return changed;
    }

    /**
     * Returns to phase 0 only when headers exist, so a headerless result stays in phase 1.
     */
    public final synchronized boolean retreatPhase() {
        boolean changed = false;
        if ((phase == 1) && (hasHeaders)) {
            phase = 0;
            changed = true;
        }
        return changed;
    }

    /**
     * groups is left null, so any later call that reads it meets a null map.
     */
    public final void dispose() {
        if (groups != null) {
            groups.clear();
        }
        groups = null;
        listener = null;
    }

    /**
     * One result line; header, category and prefix are derived once from the text at construction,
     * using the given state's getField and the static getPart.
     */
    public static class FoundItem implements Serializable {
        public FoundItem(NavigationState owner, String text, int position, NavigationState navigationState) {
            this.owner = owner;
            this.text = text;
            this.position = position;
            this.header = navigationState.getField(this.text, 0);
            this.category = navigationState.getField(this.text, 1);
            this.prefix = NavigationState.getPart(this.text, true);
        }

        /**
         * Equal when prefixes and headers match, each check skipped if this side's value is null,
         * and this item's category is present and not famous persons in this field; an item
         * lacking such a category equals only itself.
         */
        @Override
        public boolean equals(Object param) {
            if (this == param)
                return true;

            if (param == null)
                return false;

            if (getClass() != param.getClass())
                return false;

            FoundItem other = (FoundItem) param;
            if ((this.prefix != null) && (!this.prefix.equals(other.prefix))) {
                return false;
            } else if ((this.header != null) && (!this.header.equals(other.header))) {
                return false;
            } else {
                if ((this.category == null)
                        || (this.category.equals("famous persons in this field"))) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Derived from prefix and header, the fields that equals compares.
            int hash = this.prefix != null ? this.prefix.hashCode() : 0;
            hash = 31 * hash + (this.header != null ? this.header.hashCode() : 0);
            return hash;
        }

        String text;
        String header;
        String category;
        String prefix;
        int position;
        final NavigationState owner;
    }

    /**
     * Called from addEntry and addItem while the state's lock is held.
     */
    public interface OnDataChange {
        public void onNoHeader(String text);

        public void onKeyAdded(String key);
    }
}
