// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens one base through the container reader it is handed and answers from what it reads.
 * Resources inside the container (all big-endian, strings as DataOutput.writeUTF):
 * "HEAD" 0: id text ("0E01"), language code, pair language code, name, u16 info count, info names;
 * "WORD" 0: u32 count, the headwords sorted by the collation of sldStr;
 * "ARTI" n: the article of headword n; "INFO" n: info page n (both as runs, see readRuns);
 * "PICT" n: picture bytes; "VERS" 0: u16 major, u16 minor.
 */
public class sldDecoder implements IDictionary, IDictionary2, IPairDictionary, IProtectedResource, IBrandDictionary,
		IMultimediaDictionary {
	static final int KIND_START = 0;
	static final int KIND_RUN = 1;
	static final int KIND_END = 2;
	static final int KIND_START_NO_LINKS = 3;

	private sldPRC prc;
	private sldTranslatorListener[] listeners;
	private final sldStr str = new sldStr();
	private char[][] words = new char[0][];
	private String idText;
	private int dictId;
	private int languageCode;
	private int pairLanguageCode;
	private String name;
	private String[] infoNames = new String[0];
	private boolean registered;
	private int filterState;
	private int savedFilterState;

	private final IDictionaryInfo info = new IDictionaryInfo() {
		public int getDictID() {
			return dictId;
		}

		public int getLanguageCode() {
			return languageCode;
		}

		public int getPairLanguageCode() {
			return pairLanguageCode;
		}

		public int getNumberOfWords() {
			return words.length;
		}

		public String getText(int uiLangCode, int type) {
			switch (type) {
			case 2:
				return name;
			case 7:
				return languageName(languageCode);
			default:
				return null;
			}
		}
	};

	public sldDecoder() {
	}

	static int packCode(String code) {
		if (code == null || code.length() < 4)
			return -1;
		return ((code.charAt(0) & 0xFF) << 24) + ((code.charAt(1) & 0xFF) << 16) + ((code.charAt(2) & 0xFF) << 8)
				+ (code.charAt(3) & 0xFF);
	}

	static String languageName(int code) {
		if (code == packCode("engl"))
			return "English";
		return null;
	}

	public void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC prc)
			throws sldExceptionResource, sldExceptionStr {
		this.listeners = listeners;
		prc.open(dir, name);
		this.prc = prc;
		try {
			DataInputStream in = read("HEAD", 0);
			idText = in.readUTF();
			dictId = Integer.parseInt(idText, 16);
			languageCode = packCode(in.readUTF());
			pairLanguageCode = packCode(in.readUTF());
			this.name = in.readUTF();
			infoNames = new String[in.readUnsignedShort()];
			for (int i = 0; i < infoNames.length; i++)
				infoNames[i] = in.readUTF();

			in = read("WORD", 0);
			char[][] list = new char[in.readInt()][];
			for (int i = 0; i < list.length; i++) {
				String w = in.readUTF();
				list[i] = new char[w.length() + 1];
				w.getChars(0, w.length(), list[i], 0);
			}
			words = list;
		} catch (IOException e) {
			throw new sldExceptionStr("bad base " + name);
		} catch (NumberFormatException e) {
			throw new sldExceptionStr("bad base id in " + name);
		}
		registered = false;
		if (listeners != null) {
			int[] data = new int[3];
			for (int i = 0; i < listeners.length && !registered; i++) {
				if (listeners[i] != null && (i == 0 || listeners[i] != listeners[i - 1])
						&& listeners[i].getRegistrationData(dictId, data))
					registered = true;
			}
		}
	}

	/** Reads one resource; the container is read by one caller at a time. */
	private synchronized DataInputStream read(String type4, int id) throws sldExceptionResource {
		sldResource res = new sldResource();
		prc.getResource(res, type4, id);
		return new DataInputStream(new ByteArrayInputStream(res.data, 0, res.size));
	}

	public void close() throws sldExceptionResource {
		words = new char[0][];
		if (prc != null) {
			sldPRC p = prc;
			prc = null;
			p.close();
		}
	}

	public IDictionaryInfo getInfo() {
		return info;
	}

	public sldStr getStringManager() {
		return str;
	}

	private void check(int index) throws sldExceptionInternal {
		if (index < 0 || index >= words.length)
			throw new sldExceptionInternal("no word " + index);
	}

	/** Lower bound under the collation: the first headword not less than text, kept inside the list. */
	public int getWordByText(char[] text) throws sldExceptionInternal, sldExceptionResource {
		if (words.length == 0)
			throw new sldExceptionInternal("empty word list");
		int lo = 0;
		int hi = words.length;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (str.strWCMP(words[mid], text) < 0)
				lo = mid + 1;
			else
				hi = mid;
		}
		return Math.min(lo, words.length - 1);
	}

	/** The headword, zero-terminated; both variants give the full text. */
	public char[] getWordCharsByIndex(int index, int variant) throws sldExceptionInternal, sldExceptionResource {
		check(index);
		return words[index].clone();
	}

	public String getWordByIndex(int index, int variant) throws sldExceptionResource, sldExceptionInternal {
		check(index);
		return new String(words[index], 0, words[index].length - 1);
	}

	/** Renders the article of headword index through listener slot 0. */
	public void translate(int index) throws sldExceptionResource, sldExceptionInternal {
		check(index);
		render("ARTI", index, KIND_START, 0);
	}

	/**
	 * An article is u16 run count, then per run: u8 type (0 text, 1 label text, 2 phonetic, 3 markup,
	 * 4 never linked, 5 other direction), u8 flags (1 bold, 2 italic, 4 underline), u8 font size, u8
	 * level, u8 alignment, u8 link type, s32 colour, then the text.
	 */
	private void render(String type4, int id, int startKind, int slot) throws sldExceptionResource,
			sldExceptionInternal {
		if (listeners == null || listeners.length == 0)
			throw new sldExceptionInternal("no listener");
		sldTranslatorListener l = listeners[Math.min(slot, listeners.length - 1)];
		int count;
		sldTree[] trees;
		String[] texts;
		int size = 0;
		try {
			DataInputStream in = read(type4, id);
			count = in.readUnsignedShort();
			trees = new sldTree[count];
			texts = new String[count];
			for (int i = 0; i < count; i++) {
				sldTree t = new sldTree();
				t.language = in.readUnsignedByte();
				int flags = in.readUnsignedByte();
				t.bold = (flags & 1) != 0;
				t.italic = (flags & 2) != 0;
				t.underline = (flags & 4) != 0;
				t.fontSize = in.readUnsignedByte();
				t.level = in.readUnsignedByte();
				t.alignment = in.readUnsignedByte();
				t.linkType = in.readUnsignedByte();
				t.color = in.readInt();
				trees[i] = t;
				texts[i] = in.readUTF();
				size += texts[i].length();
			}
		} catch (IOException e) {
			throw new sldExceptionInternal("bad article " + type4 + id);
		}
		if (!l.translate(null, null, null, startKind, size))
			return;
		for (int i = 0; i < count; i++) {
			char[] buf = new char[texts[i].length() + 1];
			texts[i].getChars(0, texts[i].length(), buf, 0);
			if (!l.translate(null, trees[i], buf, KIND_RUN, 0))
				return;
		}
		l.translate(null, null, null, KIND_END, 0);
	}

	public int strWCMP(char[] a, char[] b) {
		return str.strWCMP(a, b);
	}

	/** This engine has one word list: the state stays 0. */
	public int getFilterState() {
		return filterState;
	}

	public void setFilterState(int state) {
		filterState = 0;
	}

	public boolean doFilter(char[] word) {
		return false;
	}

	public void saveFilterState() {
		savedFilterState = filterState;
	}

	public void restoreFilterState() {
		filterState = savedFilterState;
	}

	public boolean hasSearchIndex() {
		return false;
	}

	/** A one-way base has no reverse dictionary. */
	public IPairDictionary getPair() {
		return null;
	}

	/** No key exists for these bases: every serial is refused. */
	public boolean registerSerialNumber(String serial, String prefix) {
		return false;
	}

	public int getNumberOfInfo() {
		return infoNames.length;
	}

	public String getInfoName(int i) throws sldExceptionResource {
		if (i < 0 || i >= infoNames.length)
			throw new sldExceptionResource(516);
		return infoNames[i];
	}

	/**
	 * Renders info page i, without word links, through slot 0 when the base is registered;
	 * otherwise through slot 1 as a plain start (kind 0), the start its page is built on.
	 */
	public boolean getInfoText(int i) throws sldExceptionResource, sldExceptionInternal {
		if (i < 0 || i >= infoNames.length)
			throw new sldExceptionResource(516);
		render("INFO", i, registered ? KIND_START_NO_LINKS : KIND_START, registered ? 0 : 1);
		return true;
	}

	/** The bytes of a picture (or other media) resource; available() is its size. */
	public InputStream getResourceInputStream(String type4, int id) throws sldExceptionResource {
		return read(type4, id);
	}
}
