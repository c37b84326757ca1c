package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.io.Serializable;

/**
 * One found entry with the header, category and prefix taken from its text.
 */
public class NavigationState$FoundItem implements Serializable {
    public NavigationState$FoundItem(NavigationState owner, String text, int position, NavigationState navigationState) {
        this.owner = owner;
        this.text = text;
        this.position = position;
        this.header = navigationState.getField(this.text, 0);
        this.category = navigationState.getField(this.text, 1);
        this.prefix = NavigationState.getPart(this.text, true);
    }

    @Override
    public boolean equals(Object param) {
        if (this == param)
            return true;

        if (param == null)
            return false;

        if (getClass() != param.getClass())
            return false;

        NavigationState$FoundItem other = (NavigationState$FoundItem) param;
        // Equal needs the same prefix and header, and a category that is present and not "famous
        // persons in this field"; such items never match.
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
