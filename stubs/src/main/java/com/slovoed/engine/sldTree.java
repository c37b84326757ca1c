// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** The formatting of one rendered run; all values are 0/false on a new node. */
public class sldTree {
	int language;
	int alignment;
	boolean bold;
	boolean italic;
	boolean underline;
	int fontSize;
	int color;
	int level;
	int linkType;

	public sldTree() {
	}

	public int getLanguage() {
		return language;
	}

	public int getAligment() {
		return alignment;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getColor() {
		return color;
	}

	public int getLevel() {
		return level;
	}

	public int getLinkType() {
		return linkType;
	}
}
