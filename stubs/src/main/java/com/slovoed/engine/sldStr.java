// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

import java.text.Normalizer;

/**
 * Strings of the engine: zero-terminated char arrays and the collation the headwords are sorted by.
 * Under the collation letters weigh as their lower-case base letter (no case, no accents); every
 * other character (digits too) has mass 0 and is skipped unless the compare listener weighs it.
 * A tab ends the sort key: a headword "Atom\t(Physics - Matter)" sorts and compares as "Atom".
 */
public class sldStr {
	private static final char[] MASS = new char[65536];
	private static final boolean[] KNOWN = new boolean[65536];

	private sldCompareListener listener;

	sldStr() {
	}

	/** Index of the first '\0', or the array length when there is none. */
	public static int strWLen(char[] s) {
		if (s == null)
			return 0;
		int i = 0;
		while (i < s.length && s[i] != 0)
			i++;
		return i;
	}

	/** Exact compare of two zero-terminated strings. */
	public static int strWCmp(char[] a, char[] b) {
		int la = strWLen(a);
		int lb = strWLen(b);
		int n = Math.min(la, lb);
		for (int i = 0; i < n; i++) {
			if (a[i] != b[i])
				return a[i] - b[i];
		}
		return la - lb;
	}

	static int keyLen(char[] s) {
		int n = strWLen(s);
		for (int i = 0; i < n; i++) {
			if (s[i] == '\t')
				return i;
		}
		return n;
	}

	private static int baseMass(char ch) {
		if (!KNOWN[ch]) {
			char m = 0;
			if (Character.isLetter(ch)) {
				String d = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD);
				m = Character.toLowerCase(d.charAt(0));
				if (m == 0 || !Character.isLetter(m))
					m = Character.toLowerCase(ch);
			}
			MASS[ch] = m;
			KNOWN[ch] = true;
		}
		return MASS[ch];
	}

	/** The collation weight of ch; 0 means the collation ignores it. */
	public int getMass(char ch) {
		return baseMass(ch);
	}

	private int weight(char ch) {
		int m = baseMass(ch);
		if (m == 0 && listener != null)
			m = listener.zeroMass(ch);
		return m;
	}

	/** Next position at or after i whose char weighs something, or end. */
	private int next(char[] s, int i, int end) {
		while (i < end && weight(s[i]) == 0)
			i++;
		return i;
	}

	/** Collation compare: case- and accent-free, ignoring chars of mass 0. */
	public int strWCMP(char[] a, char[] b) {
		int ea = keyLen(a);
		int eb = keyLen(b);
		int i = next(a, 0, ea);
		int j = next(b, 0, eb);
		while (i < ea && j < eb) {
			int d = weight(a[i]) - weight(b[j]);
			if (d != 0)
				return d;
			i = next(a, i + 1, ea);
			j = next(b, j + 1, eb);
		}
		if (i < ea)
			return 1;
		if (j < eb)
			return -1;
		return 0;
	}

	/** True when word begins with prefix under the collation. */
	public boolean startsWith(char[] word, char[] prefix) {
		int ew = keyLen(word);
		int ep = keyLen(prefix);
		int i = next(word, 0, ew);
		int j = next(prefix, 0, ep);
		while (j < ep) {
			if (i >= ew || weight(word[i]) != weight(prefix[j]))
				return false;
			i = next(word, i + 1, ew);
			j = next(prefix, j + 1, ep);
		}
		return true;
	}

	/**
	 * First position at or after start where pattern begins under the collation, -1 if none. A match
	 * starts on a char that weighs something.
	 */
	public int indexOf(String text, String pattern, int start) {
		char[] t = text.toCharArray();
		char[] p = pattern.toCharArray();
		int ep = p.length;
		int first = next(p, 0, ep);
		if (first >= ep)
			return -1;
		for (int s = Math.max(0, start); s < t.length; s++) {
			if (weight(t[s]) == 0)
				continue;
			int i = s;
			int j = first;
			boolean ok = true;
			while (j < ep) {
				if (i >= t.length || weight(t[i]) != weight(p[j])) {
					ok = false;
					break;
				}
				i = next(t, i + 1, t.length);
				j = next(p, j + 1, ep);
			}
			if (ok)
				return s;
		}
		return -1;
	}

	/**
	 * Copies src up to its terminator into dst and terminates it; the part after a tab goes to rest
	 * (a char[]) when one is given.
	 */
	public void split(char[] src, char[] dst, Object rest) {
		int n = strWLen(src);
		int k = 0;
		while (k < n && src[k] != '\t' && k < dst.length - 1) {
			dst[k] = src[k];
			k++;
		}
		dst[k] = 0;
		if (rest instanceof char[]) {
			char[] r = (char[]) rest;
			int m = 0;
			for (int i = k + 1; i < n && m < r.length - 1; i++)
				r[m++] = src[i];
			if (r.length > 0)
				r[m] = 0;
		}
	}

	public void setCompareListener(sldCompareListener l) {
		listener = l;
	}
}
