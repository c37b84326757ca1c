/*
 * Finds the keys shared by several levels of integer scores. add keeps the highest value for each
 * key within a level, merge intersects the levels into current while keeping each key's maximum,
 * and sortedKeys orders the keys of current using MapValueComparator over their values. merge must
 * run after the adds and before sortedKeys, and clear discards current.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SearchHelper {
    private HashMap current = new HashMap();
    private ArrayList levels = null;
    private HashMap merged = new HashMap();

    public SearchHelper(int levelsCount) {
        this.levels = new ArrayList(levelsCount);
        for (int i = 0; i < levelsCount; i++) {
            this.levels.add(new HashMap());
        }
    }

    // keeps only the keys present on every level, with their highest value
    public final void merge() {
        // Level 0 {1=5, 2=3} and level 1 {1=7, 3=2} leave current as {1=7}; with only one level,
        // current is level 0's map exactly as it stands.
        if (this.levels.size() > 0) {
            this.current = (HashMap) this.levels.get(0);
            for (int i = 1; i < this.levels.size(); i++) {
                HashMap thislevel = (HashMap) this.levels.get(i);
                for (Integer key : (Set<Integer>) thislevel.keySet()) {
                    // On the first pass, current is the level 0 map itself, so matched keys are
                    // removed from that level's map.
                    Integer val = (Integer) this.current.remove(key);
                    if (val != null) {
                        this.merged.put(key, Math.max(val.intValue(), ((Integer) thislevel.get(key)).intValue()));
                    }
                }
                this.current = new HashMap(this.merged);
                this.merged.clear();
            }
        }
    }

    /**
     * level must lie between 0 and levelsCount - 1; a repeated key keeps the larger value, so
     * adding 4, then 9, then 6 for key 1 leaves 9.
     */
    public final void add(int key, int value, int level) {
        HashMap curLevel = (HashMap) this.levels.get(level);
        Integer oldval = (Integer) curLevel.remove(Integer.valueOf(key));
        if (oldval == null) {
            curLevel.put(Integer.valueOf(key), Integer.valueOf(value));
        } else {
            curLevel.put(Integer.valueOf(key), Integer.valueOf(Math.max(oldval.intValue(), value)));
        }
    }

    public final Set sortedKeys() {
        Map treeMap = new TreeMap(new MapValueComparator(this.current));
        treeMap.putAll(this.current);
        return treeMap.keySet();
    }

    /**
     * Sets current to null, so merge must run again before sortedKeys.
     */
    public final void clear() {
        if (this.current != null) {
            this.current.clear();
            this.current = null;
        }
    }
}
