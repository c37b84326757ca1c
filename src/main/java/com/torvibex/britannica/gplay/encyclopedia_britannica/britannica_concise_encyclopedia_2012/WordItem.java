/*
 * Holds one word entry of a list: its text, index, group and sub indices, optional morphology and
 * display flags. lock() freezes the id, text, indices, morphology and visited mark; their setters
 * then throw IllegalArgumentException, while label, extras, availability and the info flag stay
 * writable. Hashing uses the three indices, and equality adds text and freshness only in some
 * cases. morpho and locked are transient, so a deserialized item has no morphology and is
 * unlocked.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.io.Serializable;

public class WordItem implements Serializable {
	protected String text;
	
	private int id = -1;
	private int index = -1;
	private int groupIndex;
	private int subIndex;
	
	private boolean visited = false;
	private boolean flagged;
	private boolean available;
		
	private String label = null;
	private String extraOne;
	private String extraTwo;
	
	private transient MorphoState morpho;
	
	private transient boolean locked;
	
	private boolean fresh = false;
	
	/**
	 * The copy is unlocked whatever the original's state, and its morphology is a new MorphoState
	 * built from the original's.
	 */
	public WordItem(WordItem original) {
		this.text = original.text;
		this.id = original.id;
		this.index = original.index;
		this.morpho = (original.morpho != null) ? new MorphoState(original.morpho) : null;
		this.groupIndex = original.groupIndex;
		this.subIndex = original.subIndex;
		
		this.visited = original.visited;
		this.flagged = original.flagged;
		
		this.label = original.label;
		this.extraOne = original.extraOne;
		this.extraTwo = original.extraTwo;
		
		this.fresh = original.fresh;
		this.available = original.available;
	}
	
	/**
	 * Only this constructor sets fresh; items from the other two start not fresh, and equals keeps
	 * fresh and non-fresh items apart unless the index case below applies.
	 */
	public WordItem() {
		this.fresh = true;
	}
	
	/**
	 * The byte parameter only selects this constructor; all fields keep their defaults, including
	 * id and index -1.
	 */
	public WordItem(byte ignored) {
	}
	
	private void checkNotLocked() {
		if (this.locked) {
			throw new IllegalArgumentException();
		}
	}
	
	public final String getLabel() {
		return this.label;
	}

	public final void setId(int id) {
		checkNotLocked();
		
		this.id = id;
	}

	public final void setMorpho(MorphoState morpho) {
		checkNotLocked();
		
		this.morpho = morpho;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * available is read and written under the item's monitor, unlike the other fields.
	 */
	public final synchronized void setAvailable(boolean available) {
		this.available = available;
	}
	
	public final void setIndex(int index) {
		checkNotLocked();
		
		this.index = index;
	}

	public final void setText(String text) {
		checkNotLocked();
		
		this.text = text;
	}

	public final boolean hasLabel() {
		return this.label != null;
	}

	public final void setGroupIndex(int groupIndex) {
		checkNotLocked();
		
		this.groupIndex = groupIndex;
	}

	public final void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public final boolean isUnresolved() {
		// Unresolved means morphology is present, was not known and has no translation index.
		return (this.morpho != null) && (!this.morpho.known && this.morpho.translationIndex == -1);
	}

	public final String getText() {
		return this.text;
	}

	public final void setSubIndex(int subIndex) {
		checkNotLocked();
		
		this.subIndex = subIndex;
	}

	public final int getId() {
		return this.id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		WordItem other = (WordItem) obj;
		
		if (this.subIndex != other.subIndex)
			return false;
		if (groupIndex != other.groupIndex)
			return false;
		
		if (index != other.index)
			return false;
		// Two null texts pass this step; a null and a non-null text are unequal.
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text)) {
			// Different texts still match for indexed items without morphology
			if ((index != -1) && (morpho == null) && (other.morpho == null)) {
				// For example, two items with index 5 and texts "cat" and "Cat" and no morphology
				// on either are equal here even if fresh differs; with index -1 they are unequal.
				return true;
			}
			return false;
		}
		 
		if (fresh != other.fresh) {
			return false;
		}
		
		return true;
	}

	public final int getIndex() {
		return this.index;
	}

	public final MorphoState getMorpho() {
		return this.morpho;
	}

	public final int getGroupIndex() {
		return this.groupIndex;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		result = prime * result + subIndex;
		result = prime * result + groupIndex;
		
		// Only the fields equals always compares: it ignores id, and indexed items without
		// morphology are equal whatever their text.
		result = prime * result + index;
		
		return result;
	}

	public final int getSubIndex() {
		return this.subIndex;
	}

	public final void lock() {
		this.locked = true;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final void markVisited() {
		checkNotLocked();
		
		this.visited = true;
	}
	
	public final boolean isVisited() {
		return this.visited;
	}

	public final String getExtraOne() {
		return this.extraOne;
	}

	public final String getExtraTwo() {
		return this.extraTwo;
	}

	public final void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	/**
	 * Info items (the base's own pages) carry the flag; Dictionary.createInfoItem sets it.
	 */
	public final void markAsInfo() {
		this.flagged = true;
	}

	public final boolean isInfo() {
		return this.flagged;
	}

	public final boolean isFresh() {
		return this.fresh;
	}

	public final synchronized boolean isAvailable() {
		return this.available;
	}

	@Override
	public String toString() {
		return text;
	}
}
