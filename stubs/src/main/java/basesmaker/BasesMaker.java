// Bases maker for the stand-in dictionary engine (com.slovoed.engine in stubs/): turns the plain text
// sources of stubs/bases/ into .prc bases in the container format the project's readers use.
package basesmaker;

import com.slovoed.engine.sldCompareListener;
import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldStr;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Sources (UTF-8 text, '#' starts a comment line):
 * <ul>
 * <li>main.txt: header lines "id", "language", "name", "version major.minor"; then "== headword" or
 * "== headword | Header - Category" starts an article, "++ title" an info page; the lines after it are
 * its text. Inline styles: {b} {i} {u} {big} {small} {sup} {sub} {center} {ph} (phonetic) {nolink}
 * {color=RRGGBB}, each closed by {/name}. Every &lt;tag&gt; becomes a markup run; &lt;img url="name"/&gt;
 * takes its picture from pictures/name.pic and gets url="name.png" id="PICTxxxx".</li>
 * <li>pictures/*.pic: "size W H", "scale N", palette lines "c RRGGBB", then "rows" and H rows of W
 * palette chars; made into a PNG.</li>
 * <li>thisday*.txt: "@births|deaths|events &lt;date key&gt;" starts an entry (e.g. "@births Dec 16"); each
 * line after it is "main-base headword | text shown".</li>
 * <li>morpho_en.txt, morpho_en_eo.txt: header lines "id", "language", "name"; "form | base form | form
 * name" lines, and "-ending | replacement | form name" rules.</li>
 * </ul>
 * Made: 0E01 main, 0E02 births, 0E03 deaths, 0E04 events, 0E05 picture words, 0E06 headword words,
 * 0E07 article words, 0E08 category words, morpho_en, morpho_en_eo. Resource types are those sldDecoder
 * and MorphoData read; every base gets "VERS" 0 (u16 major, u16 minor).
 */
public class BasesMaker {
	private static final String LANGUAGE = "engl";

	public static void main(String[] args) throws IOException {
		make(new File(args[0]), new File(args[1]));
	}

	public static void make(File sourceDir, File outDir) throws IOException {
		outDir.mkdirs();
		Header main = new Header();
		List<Entry> articles = new ArrayList<Entry>();
		List<Entry> infos = new ArrayList<Entry>();
		readMain(new File(sourceDir, "main.txt"), main, articles, infos);
		sortEntries(articles, false);

		// pictures: each distinct name gets the next PICT id
		List<String> pictures = new ArrayList<String>();
		List<Run[]> bodies = new ArrayList<Run[]>();
		List<String> pictureWords = new ArrayList<String>();
		for (Entry e : articles) {
			Run[] runs = parseText(e.text, pictures);
			bodies.add(runs);
			for (Run r : runs) {
				if (r.type == 3 && r.text.startsWith("<img")) {
					String w = keyPart(e.word);
					if (!pictureWords.contains(w))
						pictureWords.add(w);
				}
			}
		}
		Prc prc = new Prc();
		prc.add("HEAD", 0, head(main.id, main.name, infos));
		List<String> headwords = new ArrayList<String>();
		for (Entry e : articles)
			headwords.add(e.word);
		prc.add("WORD", 0, wordList(headwords));
		for (int i = 0; i < articles.size(); i++)
			prc.add("ARTI", i, article(bodies.get(i)));
		for (int i = 0; i < infos.size(); i++)
			prc.add("INFO", i, article(parseText(infos.get(i).text, pictures)));
		for (int i = 0; i < pictures.size(); i++)
			prc.add("PICT", i, Picture.png(new File(new File(sourceDir, "pictures"), pictures.get(i) + ".pic")));
		write(prc, main, outDir, main.id);

		// the picture words
		sortWords(pictureWords, false);
		Prc images = new Prc();
		images.add("HEAD", 0, head("0E05", "Picture words", null));
		images.add("WORD", 0, wordList(pictureWords));
		write(images, main, outDir, "0E05");

		// full-text search: headword words, article words, category words
		List<Map<String, int[]>> tiers = new ArrayList<Map<String, int[]>>();
		for (int t = 0; t < 3; t++)
			tiers.add(new TreeMap<String, int[]>());
		for (int i = 0; i < articles.size(); i++) {
			String w = articles.get(i).word;
			int tab = w.indexOf('\t');
			count(tiers.get(0), tab < 0 ? w : w.substring(0, tab), i, articles.size());
			StringBuilder plain = new StringBuilder();
			for (Run r : bodies.get(i)) {
				if (r.type != 2 && r.type != 3)
					plain.append(r.text).append(' ');
			}
			count(tiers.get(1), plain.toString(), i, articles.size());
			count(tiers.get(2), tab < 0 ? "" : w.substring(tab + 1), i, articles.size());
		}
		String[] searchIds = { "0E06", "0E07", "0E08" };
		String[] searchNames = { "Words of headwords", "Words of articles", "Words of categories" };
		for (int t = 0; t < 3; t++)
			write(searchBase(searchIds[t], searchNames[t], tiers.get(t)), main, outDir, searchIds[t]);

		// this day
		Map<String, Map<String, StringBuilder>> days = new TreeMap<String, Map<String, StringBuilder>>();
		days.put("births", new TreeMap<String, StringBuilder>());
		days.put("deaths", new TreeMap<String, StringBuilder>());
		days.put("events", new TreeMap<String, StringBuilder>());
		File[] files = sourceDir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.getName().startsWith("thisday") && f.getName().endsWith(".txt"))
				readThisDay(f, days);
		}
		String[] dayIds = { "0E02", "0E03", "0E04" };
		String[] dayKinds = { "births", "deaths", "events" };
		for (int t = 0; t < 3; t++) {
			Map<String, StringBuilder> entries = days.get(dayKinds[t]);
			List<String> keys = new ArrayList<String>(entries.keySet());
			sortWords(keys, true);
			Prc day = new Prc();
			day.add("HEAD", 0, head(dayIds[t], "This day: " + dayKinds[t], null));
			day.add("WORD", 0, wordList(keys));
			for (int i = 0; i < keys.size(); i++) {
				String[] lines = entries.get(keys.get(i)).toString().split("\n");
				Run[] runs = new Run[lines.length];
				for (int j = 0; j < lines.length; j++) {
					runs[j] = new Run();
					runs[j].text = j < lines.length - 1 ? lines[j] + "\n" : lines[j];
				}
				day.add("ARTI", i, article(runs));
			}
			write(day, main, outDir, dayIds[t]);
		}

		makeMorphology(new File(sourceDir, "morpho_en.txt"), main, outDir, "morpho_en");
		makeMorphology(new File(sourceDir, "morpho_en_eo.txt"), main, outDir, "morpho_en_eo");
	}

	// ---- sources

	static class Header {
		String id = "0E01";
		String name = "";
		int major = 1;
		int minor = 0;
	}

	static class Entry {
		String word;
		StringBuilder text = new StringBuilder();
	}

	private static List<String> lines(File f) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		List<String> out = new ArrayList<String>();
		try {
			String s;
			while ((s = r.readLine()) != null) {
				if (!s.startsWith("#"))
					out.add(s);
			}
		} finally {
			r.close();
		}
		return out;
	}

	private static boolean header(String s, Header h) {
		String t = s.trim();
		if (t.startsWith("id ")) {
			h.id = t.substring(3).trim();
		} else if (t.startsWith("name ")) {
			h.name = t.substring(5).trim();
		} else if (t.startsWith("version ")) {
			String[] v = t.substring(8).trim().split("\\.");
			h.major = Integer.parseInt(v[0]);
			h.minor = Integer.parseInt(v[1]);
		} else if (!t.startsWith("language ") && t.length() > 0) {
			return false;
		}
		return true;
	}

	private static void readMain(File f, Header h, List<Entry> articles, List<Entry> infos) throws IOException {
		Entry current = null;
		for (String s : lines(f)) {
			if (s.startsWith("== ") || s.startsWith("++ ")) {
				current = new Entry();
				String[] parts = s.substring(3).split("\\|");
				current.word = parts[0].trim() + (parts.length > 1 ? "\t(" + parts[1].trim() + ")" : "");
				(s.startsWith("==") ? articles : infos).add(current);
			} else if (current == null) {
				if (!header(s, h))
					throw new IOException("bad header line: " + s);
			} else {
				current.text.append(s).append('\n');
			}
		}
		for (Entry e : articles)
			trim(e.text);
		for (Entry e : infos)
			trim(e.text);
	}

	private static void trim(StringBuilder b) {
		while (b.length() > 0 && Character.isWhitespace(b.charAt(b.length() - 1)))
			b.setLength(b.length() - 1);
		while (b.length() > 0 && b.charAt(0) == '\n')
			b.deleteCharAt(0);
	}

	private static void readThisDay(File f, Map<String, Map<String, StringBuilder>> days) throws IOException {
		StringBuilder current = null;
		for (String s : lines(f)) {
			if (s.trim().length() == 0)
				continue;
			if (s.startsWith("@")) {
				String t = s.substring(1).trim();
				int sp = t.indexOf(' ');
				Map<String, StringBuilder> kind = days.get(t.substring(0, sp));
				if (kind == null)
					throw new IOException("bad this-day kind: " + s);
				String key = t.substring(sp + 1).trim();
				current = kind.get(key);
				if (current == null) {
					current = new StringBuilder();
					kind.put(key, current);
				}
			} else {
				String[] p = s.split("\\|", 2);
				if (current == null || p.length < 2)
					throw new IOException("bad this-day line: " + s);
				if (current.length() > 0)
					current.append('\n');
				current.append(p[0].trim()).append('\t').append(p[1].trim());
			}
		}
	}

	// ---- sorting under the engine's collation

	private static final sldStr COLLATION = new sldDecoder().getStringManager();

	private static final sldCompareListener DIGITS = new sldCompareListener() {
		public int zeroMass(char ch) {
			return ch >= '0' && ch <= '9' ? ch + 1000 : 0;
		}
	};

	private static char[] z(String s) {
		char[] c = new char[s.length() + 1];
		s.getChars(0, s.length(), c, 0);
		return c;
	}

	/**
	 * Collation order, ties by exact text. Date keys sort with digits weighed as the this-day reader
	 * compares them (c + 1000), which is also a valid order under the plain collation.
	 */
	private static void sortWords(List<String> words, final boolean digits) {
		Collections.sort(words, new Comparator<String>() {
			public int compare(String a, String b) {
				COLLATION.setCompareListener(digits ? DIGITS : null);
				int d = COLLATION.strWCMP(z(a), z(b));
				COLLATION.setCompareListener(null);
				return d != 0 ? d : sldStr.strWCmp(z(a), z(b));
			}
		});
	}

	private static void sortEntries(List<Entry> entries, boolean digits) {
		List<String> words = new ArrayList<String>();
		for (Entry e : entries)
			words.add(e.word);
		sortWords(words, digits);
		List<Entry> sorted = new ArrayList<Entry>();
		for (String w : words) {
			for (Entry e : entries) {
				if (e.word.equals(w) && !sorted.contains(e)) {
					sorted.add(e);
					break;
				}
			}
		}
		entries.clear();
		entries.addAll(sorted);
	}

	private static String keyPart(String word) {
		int tab = word.indexOf('\t');
		return tab < 0 ? word : word.substring(0, tab);
	}

	// ---- articles

	static class Run {
		int type;
		int flags;
		int fontSize;
		int level;
		int alignment;
		int color;
		String text = "";

		Run copy() {
			Run r = new Run();
			r.type = type;
			r.flags = flags;
			r.fontSize = fontSize;
			r.level = level;
			r.alignment = alignment;
			r.color = color;
			return r;
		}
	}

	/** Splits source text into runs of one style; each markup tag is a run of its own (type 3). */
	static Run[] parseText(CharSequence src, List<String> pictures) throws IOException {
		String s = src.toString();
		List<Run> runs = new ArrayList<Run>();
		Run style = new Run();
		List<Run> stack = new ArrayList<Run>();
		StringBuilder text = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '{' || c == '<') {
				int end = s.indexOf(c == '{' ? '}' : '>', i);
				if (end < 0)
					throw new IOException("unclosed " + c + " in: " + s);
				flush(runs, style, text);
				String tag = s.substring(i, end + 1);
				if (c == '<') {
					Run r = style.copy();
					r.type = 3;
					r.text = picture(tag, pictures);
					runs.add(r);
				} else if (tag.startsWith("{/")) {
					style = stack.remove(stack.size() - 1);
				} else {
					stack.add(style);
					style = style.copy();
					apply(style, tag.substring(1, tag.length() - 1));
				}
				i = end + 1;
			} else {
				text.append(c);
				i++;
			}
		}
		flush(runs, style, text);
		return runs.toArray(new Run[runs.size()]);
	}

	private static void flush(List<Run> runs, Run style, StringBuilder text) {
		if (text.length() > 0) {
			Run r = style.copy();
			r.text = text.toString();
			runs.add(r);
			text.setLength(0);
		}
	}

	private static void apply(Run r, String name) throws IOException {
		if (name.equals("b"))
			r.flags |= 1;
		else if (name.equals("i"))
			r.flags |= 2;
		else if (name.equals("u"))
			r.flags |= 4;
		else if (name.equals("big"))
			r.fontSize = 1;
		else if (name.equals("small"))
			r.fontSize = 2;
		else if (name.equals("sub"))
			r.level = 1;
		else if (name.equals("sup"))
			r.level = 2;
		else if (name.equals("center"))
			r.alignment = 1;
		else if (name.equals("ph"))
			r.type = 2;
		else if (name.equals("nolink"))
			r.type = 4;
		else if (name.startsWith("color="))
			r.color = Integer.parseInt(name.substring(6), 16);
		else
			throw new IOException("unknown style {" + name + "}");
	}

	/** &lt;img url="name"/&gt; becomes &lt;img url="name.png" id="PICTxxxx"/&gt;. */
	private static String picture(String tag, List<String> pictures) {
		if (!tag.startsWith("<img "))
			return tag;
		int a = tag.indexOf("url=\"") + 5;
		String name = tag.substring(a, tag.indexOf('"', a));
		if (!pictures.contains(name))
			pictures.add(name);
		return String.format(Locale.ENGLISH, "<img url=\"%s.png\" id=\"PICT%04X\"/>", name, pictures.indexOf(name));
	}

	private static byte[] article(Run[] runs) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(runs.length);
		for (Run r : runs) {
			out.writeByte(r.type);
			out.writeByte(r.flags);
			out.writeByte(r.fontSize);
			out.writeByte(r.level);
			out.writeByte(r.alignment);
			out.writeByte(0);
			out.writeInt(r.color);
			out.writeUTF(r.text);
		}
		return b.toByteArray();
	}

	private static byte[] head(String id, String name, List<Entry> infos) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeUTF(id);
		out.writeUTF(LANGUAGE);
		out.writeUTF(LANGUAGE);
		out.writeUTF(name);
		out.writeShort(infos == null ? 0 : infos.size());
		if (infos != null) {
			for (Entry e : infos)
				out.writeUTF(e.word);
		}
		return b.toByteArray();
	}

	private static byte[] wordList(List<String> words) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(words.size());
		for (String w : words)
			out.writeUTF(w);
		return b.toByteArray();
	}

	// ---- full-text search bases

	/** Adds the words of text (letters only, 2 or more) to the word's counts for article index. */
	private static void count(Map<String, int[]> words, String text, int index, int articleCount) {
		StringBuilder w = new StringBuilder();
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			if (Character.isLetter(c)) {
				w.append(c);
			} else if (w.length() > 0) {
				if (w.length() > 1) {
					String k = w.toString().toLowerCase(Locale.ENGLISH);
					int[] counts = words.get(k);
					if (counts == null) {
						counts = new int[articleCount];
						words.put(k, counts);
					}
					counts[index]++;
				}
				w.setLength(0);
			}
		}
	}

	/** Each word's article is its main-base indexes as decimal runs, most occurrences first. */
	private static Prc searchBase(String id, String name, Map<String, int[]> words) throws IOException {
		List<String> list = new ArrayList<String>(words.keySet());
		sortWords(list, false);
		Prc prc = new Prc();
		prc.add("HEAD", 0, head(id, name, null));
		prc.add("WORD", 0, wordList(list));
		for (int i = 0; i < list.size(); i++) {
			final int[] counts = words.get(list.get(i));
			List<Integer> found = new ArrayList<Integer>();
			for (int j = 0; j < counts.length; j++) {
				if (counts[j] > 0)
					found.add(j);
			}
			Collections.sort(found, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					return counts[a] != counts[b] ? counts[b] - counts[a] : a - b;
				}
			});
			Run[] runs = new Run[found.size()];
			for (int j = 0; j < runs.length; j++) {
				runs[j] = new Run();
				runs[j].text = String.valueOf(found.get(j));
			}
			prc.add("ARTI", i, article(runs));
		}
		return prc;
	}

	// ---- morphology

	private static void makeMorphology(File src, Header main, File outDir, String name) throws IOException {
		Header h = new Header();
		h.major = main.major;
		h.minor = main.minor;
		List<String[]> forms = new ArrayList<String[]>();
		List<String[]> endings = new ArrayList<String[]>();
		for (String s : lines(src)) {
			if (s.indexOf('|') < 0) {
				if (!header(s, h))
					throw new IOException("bad morphology line: " + s);
				continue;
			}
			String[] p = s.split("\\|");
			String[] row = { p[0].trim().toLowerCase(Locale.ENGLISH), p[1].trim(), p[2].trim() };
			if (row[0].startsWith("-")) {
				row[0] = row[0].substring(1);
				endings.add(row);
			} else {
				forms.add(row);
			}
		}
		Collections.sort(forms, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int d = a[0].compareTo(b[0]);
				return d != 0 ? d : a[1].compareTo(b[1]);
			}
		});
		Prc prc = new Prc();
		prc.add("HEAD", 0, head(h.id, h.name, null));
		if (!forms.isEmpty())
			prc.add("FORM", 0, table(forms));
		if (!endings.isEmpty())
			prc.add("ENDS", 0, table(endings));
		write(prc, main, outDir, name);
	}

	private static byte[] table(List<String[]> rows) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(rows.size());
		for (String[] r : rows) {
			out.writeUTF(r[0]);
			out.writeUTF(r[1]);
			out.writeUTF(r[2]);
		}
		return b.toByteArray();
	}

	// ---- the container

	/** Resources in the order added; written grouped by type as the readers expect. */
	static class Prc {
		final Map<String, Map<Integer, byte[]>> types = new TreeMap<String, Map<Integer, byte[]>>();

		void add(String type4, int id, byte[] data) {
			Map<Integer, byte[]> m = types.get(type4);
			if (m == null) {
				m = new TreeMap<Integer, byte[]>();
				types.put(type4, m);
			}
			m.put(id, data);
		}
	}

	private static void write(Prc prc, Header version, File outDir, String name) throws IOException {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		DataOutputStream vo = new DataOutputStream(v);
		vo.writeShort(version.major);
		vo.writeShort(version.minor);
		prc.add("VERS", 0, v.toByteArray());

		int count = 0;
		for (Map<Integer, byte[]> m : prc.types.values())
			count += m.size();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// 76-byte header: name[32], attributes (resource database), version, three dates, modification
		// number, app info, sort info, type, creator, unique id seed, next record list
		byte[] dbName = new byte[32];
		byte[] n = name.getBytes("US-ASCII");
		System.arraycopy(n, 0, dbName, 0, Math.min(n.length, 31));
		out.write(dbName);
		out.writeShort(1);
		out.writeShort(version.major);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeBytes("base");
		out.writeBytes("encb");
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(count);
		int offset = 78 + 10 * count + 2;
		for (Map.Entry<String, Map<Integer, byte[]>> t : prc.types.entrySet()) {
			for (Map.Entry<Integer, byte[]> r : t.getValue().entrySet()) {
				out.writeBytes(t.getKey());
				out.writeShort(r.getKey());
				out.writeInt(offset);
				offset += r.getValue().length;
			}
		}
		out.writeShort(0);
		for (Map<Integer, byte[]> m : prc.types.values()) {
			for (byte[] data : m.values())
				out.write(data);
		}
		OutputStream f = new FileOutputStream(new File(outDir, name + ".prc"));
		try {
			b.writeTo(f);
		} finally {
			f.close();
		}
	}

	// ---- pictures

	static class Picture {
		static byte[] png(File src) throws IOException {
			int w = 0, h = 0, scale = 1;
			Map<Character, Integer> palette = new TreeMap<Character, Integer>();
			List<String> rows = new ArrayList<String>();
			boolean inRows = false;
			for (String s : lines(src)) {
				if (inRows) {
					if (s.length() > 0)
						rows.add(s);
				} else if (s.startsWith("size ")) {
					String[] p = s.substring(5).trim().split(" +");
					w = Integer.parseInt(p[0]);
					h = Integer.parseInt(p[1]);
				} else if (s.startsWith("scale ")) {
					scale = Integer.parseInt(s.substring(6).trim());
				} else if (s.equals("rows")) {
					inRows = true;
				} else if (s.length() > 2) {
					palette.put(s.charAt(0), Integer.parseInt(s.substring(2).trim(), 16));
				}
			}
			if (rows.size() != h)
				throw new IOException("picture " + src + " has " + rows.size() + " rows, not " + h);
			int W = w * scale, H = h * scale;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < H; y++) {
				raw.write(0);
				String row = rows.get(y / scale);
				for (int x = 0; x < W; x++) {
					Integer c = palette.get(row.charAt(x / scale));
					if (c == null)
						throw new IOException("picture " + src + ": no colour for '" + row.charAt(x / scale) + "'");
					raw.write(c >> 16 & 0xFF);
					raw.write(c >> 8 & 0xFF);
					raw.write(c & 0xFF);
				}
			}
			Deflater d = new Deflater(9);
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished())
				z.write(buf, 0, d.deflate(buf));
			d.end();

			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream ih = new ByteArrayOutputStream();
			DataOutputStream iho = new DataOutputStream(ih);
			iho.writeInt(W);
			iho.writeInt(H);
			iho.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ih.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return b.toByteArray();
		}

		private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
			out.writeInt(data.length);
			byte[] t = type.getBytes("US-ASCII");
			out.write(t);
			out.write(data);
			CRC32 crc = new CRC32();
			crc.update(t);
			crc.update(data);
			out.writeInt((int) crc.getValue());
		}
	}
}
