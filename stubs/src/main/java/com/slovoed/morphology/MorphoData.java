// Stand-in for the dictionary engine's morphology (com.slovoed.morphology), written for this project from its callers.
package com.slovoed.morphology;

import com.slovoed.engine.IDictionaryInfo;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldResource;
import com.slovoed.engine.sldTranslatorListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A morphology base read through the container reader it is handed. Resources (big-endian,
 * strings as DataOutput.writeUTF): "HEAD" 0: id text, language code, pair language code, name;
 * "FORM" 0: u32 count, then (form, base form, form name) sorted by form; "ENDS" 0: u32 count, then
 * (ending, replacement, form name) rules; the first rule whose ending a word not in the form
 * table has gives its base form. Either table
 * may be absent.
 */
public class MorphoData {
	private sldPRC prc;
	private String[] forms = new String[0];
	private String[] bases = new String[0];
	private String[] formNames = new String[0];
	private String[] endings = new String[0];
	private String[] replacements = new String[0];
	private String[] endingNames = new String[0];
	private int dictId;
	private int languageCode = -1;
	private String name;

	private final IDictionaryInfo info = new IDictionaryInfo() {
		public int getDictID() {
			return dictId;
		}

		public int getLanguageCode() {
			return languageCode;
		}

		public int getPairLanguageCode() {
			return languageCode;
		}

		public int getNumberOfWords() {
			return forms.length;
		}

		public String getText(int uiLangCode, int type) {
			return type == 2 ? name : null;
		}
	};

	public MorphoData() {
	}

	public IDictionaryInfo getInfo() {
		return info;
	}

	private static DataInputStream read(sldPRC prc, String type4) throws sldExceptionResource {
		sldResource res = new sldResource();
		prc.getResource(res, type4, 0);
		return new DataInputStream(new ByteArrayInputStream(res.data, 0, res.size));
	}

	private static boolean has(sldPRC prc, String type4) {
		try {
			prc.getResource(null, type4, 0);
			return true;
		} catch (sldExceptionResource e) {
			return false;
		}
	}

	public void open(String dir, String name, sldTranslatorListener[] l, sldPRC prc) throws sldExceptionResource,
			sldExceptionStr {
		prc.open(dir, name);
		this.prc = prc;
		try {
			DataInputStream in = read(prc, "HEAD");
			dictId = Integer.parseInt(in.readUTF(), 16);
			String code = in.readUTF();
			languageCode = code.length() < 4 ? -1 : ((code.charAt(0) & 0xFF) << 24) + ((code.charAt(1) & 0xFF) << 16)
					+ ((code.charAt(2) & 0xFF) << 8) + (code.charAt(3) & 0xFF);
			in.readUTF();
			this.name = in.readUTF();
			if (has(prc, "FORM")) {
				in = read(prc, "FORM");
				int n = in.readInt();
				forms = new String[n];
				bases = new String[n];
				formNames = new String[n];
				for (int i = 0; i < n; i++) {
					forms[i] = in.readUTF();
					bases[i] = in.readUTF();
					formNames[i] = in.readUTF();
				}
			}
			if (has(prc, "ENDS")) {
				in = read(prc, "ENDS");
				int n = in.readInt();
				endings = new String[n];
				replacements = new String[n];
				endingNames = new String[n];
				for (int i = 0; i < n; i++) {
					endings[i] = in.readUTF();
					replacements[i] = in.readUTF();
					endingNames[i] = in.readUTF();
				}
			}
		} catch (IOException e) {
			throw new sldExceptionStr("bad morphology base " + name);
		} catch (NumberFormatException e) {
			throw new sldExceptionStr("bad morphology base id in " + name);
		}
	}

	public void close() throws sldExceptionResource {
		forms = new String[0];
		endings = new String[0];
		if (prc != null) {
			sldPRC p = prc;
			prc = null;
			p.close();
		}
	}

	/**
	 * The base forms of word, one WordForm per base form with the names of the forms word is of it;
	 * null when the word is unknown. Forms found in the form table win over ending rules.
	 */
	public WordForm[] getBaseForms(String word) {
		if (word == null)
			return null;
		String key = word.toLowerCase(Locale.ENGLISH);
		Map<String, ArrayList<String>> found = new LinkedHashMap<String, ArrayList<String>>();
		int lo = 0;
		int hi = forms.length;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (forms[mid].compareTo(key) < 0)
				lo = mid + 1;
			else
				hi = mid;
		}
		for (int i = lo; i < forms.length && forms[i].equals(key); i++)
			add(found, bases[i], formNames[i]);
		if (found.isEmpty()) {
			for (int i = 0; i < endings.length; i++) {
				String e = endings[i];
				if (key.length() > e.length() + 1 && key.endsWith(e)) {
					add(found, key.substring(0, key.length() - e.length()) + replacements[i], endingNames[i]);
					break;
				}
			}
		}
		if (found.isEmpty())
			return null;
		WordForm[] result = new WordForm[found.size()];
		int k = 0;
		for (Map.Entry<String, ArrayList<String>> e : found.entrySet()) {
			WordForm f = new WordForm();
			f.word = e.getKey();
			f.formNames = e.getValue().toArray(new String[e.getValue().size()]);
			result[k++] = f;
		}
		return result;
	}

	private static void add(Map<String, ArrayList<String>> found, String base, String formName) {
		ArrayList<String> names = found.get(base);
		if (names == null) {
			names = new ArrayList<String>();
			found.put(base, names);
		}
		if (!names.contains(formName))
			names.add(formName);
	}
}
