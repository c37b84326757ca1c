/*
 * Turns dictionary article content, which the slovoed engine delivers as a series of translate
 * callbacks, into an HTML page for a web view. A kind-0 call opens the page. Each later chunk is
 * added to the shared text buffer and recorded as a styled block with its start offset, and a CSS
 * rule is written for every new style. A kind-2 call renders the page. renderBlocks walks the text
 * word by word and emits styled spans, go() word links, phonetic runs drawn as PNG images, and
 * meta tags that MetaHandler turns into links, images and tables. In an article, tables appear
 * only as links; translateTable later renders them from the same blocks and text, which stay in
 * place until reset or the next begin.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.slovoed.engine.sldInfo;
import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTranslatorListener;
import com.slovoed.engine.sldTree;
import com.slovoed.morphology.WordForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Translation implements sldTranslatorListener {
	private Dictionary dictionary;
	private SpannableStringBuilder spannable;
	private GlobalResource globalResource;

	// text size of the rendered phonetic images
	private int renderSize = 16;
	
	/**
	 * Set by cancel(). While it is set, translate rejects every callback except those that start a
	 * page (kind 0 or 3), and begin() clears it.
	 */
	protected boolean cancelled = false;

	protected ITranslationProgress progress;

	/**
	 * TranslationBlock entries in text order, each holding its start offset into text.
	 * translateTable renders a sublist of these, so they must outlive the article render.
	 */
	public ArrayList blocks;
	public StringBuilder output;
	private TranslationBlock currentBlock;

	private Cache cache;
	/**
	 * Static, so the table registry, the current table and the skipNextClose flag are shared by
	 * every instance and by every MetaHandler.
	 */
	static TranslationUtils.TableProvider tableProvider = new TranslationUtils.TableProvider();
	Dictionary currentDictionary;
	StringBuilder sourceText;
	/**
	 * Set by appendSpans for a phonetic run bounded by line breaks; appendWithImages reads it to
	 * choose a zero bottom margin.
	 */
	private boolean lineBreakBlock;
	/**
	 * End bound for nextBoundary and appendSpans, set by each renderBlocks call; it may be less
	 * than the buffer length when a table slice is rendered.
	 */
	int sourceLength;
	private boolean hasTable;
	
	// 1 - article, 2 - table view
	protected int mode;

	/**
	 * Block text without phonetic (language 2) and meta (language 3) blocks, with tabs turned into
	 * spaces.
	 */
	public StringBuilder plainText;

	/**
	 * Raw characters of every block, concatenated in arrival order; the block start offsets index
	 * into it.
	 */
	public StringBuilder text;

	/**
	 * Set by a kind-3 callback and cleared only at the end of the kind-2 render. While it is set,
	 * no word links or word forms are produced, and www addresses become links instead.
	 */
	private boolean fallbackMode;
	/**
	 * Forward-only cursor into the block list for appendRange, reset to 0 by every renderBlocks
	 * call.
	 */
	private int blockIndex;

	Context context;

	/**
	 * Running length of all blocks received so far, used as the next block's start offset.
	 */
	int blockOffset = 0;
	private TranslationBlock.Style lastStyle;
	/**
	 * True between a meta tag's open and its close, so text inside a meta element gets no word
	 * link.
	 */
	boolean inMeta = false;
	/**
	 * Sum of the percent widths of the cells seen so far in the current row, used as the cell's
	 * column key.
	 */
	int cellColumn;
	/**
	 * True inside a table in article mode; renderBlocks skips the text there, since the article
	 * shows only a link.
	 */
	boolean inTable = false;
	static TranslationUtils.Table table;
	
	public Translation(Context context) {
		this.context = context;
		this.globalResource = ((BritannicaApplication)context.getApplicationContext()).getResource();
	}
	
    /**
     * Strings whose characters are drawn as images instead of HTML text; see isIgnoredChar.
     */
    private ArrayList pairs = new ArrayList();

    private String cacheTextName;
    private String cacheWebName;

    private boolean initialized = true;

	/**
	 * Mode 0 takes a run of non-separators, or exactly one separator. Mode 2 takes a run of chars
	 * that all share the same phonetic-symbol status, up to limit. Mode 3 consumes a '<...>' tag and
	 * feeds it to MetaParser, which writes HTML to out. Past sourceLength it returns pos + 1,
	 * which is the stop signal for renderBlocks.
	 */
	private int nextBoundary(StringBuilder text, StringBuilder out, int pos,
			int scanMode, int listIndex, int limit) {
		if (pos >= sourceLength) {
			return pos + 1;
		}

		switch (scanMode) {
		case 3:
			// When no '>' follows, indexOf gives -1 and val becomes 0, so the tag test fails and
			// one character is consumed. For "<b>" at 5, '>' is at 7, val is 8, "<b>" is parsed,
			// and 8 is returned.
			int nextPos = text.indexOf(">", pos + 1);
			int val = nextPos + 1;

			if ((val > pos) && (text.charAt(pos) == '<')) {

				String s = text.substring(pos, val);
				MetaParser parser = new MetaParser();
				parser.setHandler(new MetaHandler(this, out, listIndex));
				parser.parse(s);
			} else {
				return pos+1;
			}
			return val;			
		case 2:			
			boolean combining = TranslationUtils.isPhoneticSymbol(text.charAt(pos));
			// limit is the end of the phonetic block, so a run never crosses into the next block.
			while (pos < limit && TranslationUtils.isPhoneticSymbol(text.charAt(pos)) == combining) {
				pos++;
			}
			break;
		case 0:
			int start = pos;
			boolean space = TranslationUtils.isSeparator(text.charAt(pos));
			// For "ab  c" from 0, the scan returns 2. From 2 it returns 3, because a second
			// separator breaks the loop.
			while (pos < sourceLength
					&& TranslationUtils.isSeparator(text.charAt(pos)) == space) {
				// separators are taken one at a time
				if(space && pos != start) break;
				pos++;
			}
			break;
		default:
			break;
		}

		return pos;
	}

	/**
	 * Cuts one block into plain and highlighted parts around every match of the suggestion.
	 * Matching uses the dictionary's own indexOf and compare routine, so a highlight can differ in
	 * length from the suggestion. An empty or blank suggestion yields an empty list.
	 */
	private ArrayList splitBlock(TranslationBlock block, String sugg) {
		ArrayList list = new ArrayList();
		sugg = sugg.toLowerCase().trim();
		if(sugg.equals("")) return list;
		
		String lowerText = new String(block.chars, 0, sldStr.strWLen(block.chars))
				.toLowerCase();
		int i = 0;

		while (i < lowerText.length()) {			
			// Offsets are relative to the block text. The loop ends because i always moves
			// forward: by at least one char after a match, or to the end when there is none.
			int nextPos = currentDictionary.indexOf(lowerText, sugg, i);			
			
			if (nextPos != -1) {			
				
				if (nextPos - i > 0) {
					list.add(new TranslationBlock(block, i, nextPos - i));
				}				
				currentDictionary.installCompareListener();
				// Grows the candidate from one char until strWCMP reports equality, giving the
				// matched length. The loop never tests the text's final length, so a match
				// reaching the end keeps that bound. In "the cat" with "cat", the match is at 4; j
				// reaches 3 and the loop exits since 7 > 7 fails, so part (4,3) is highlighted
				// after plain part (0,4).
				int j = 1;
				while (lowerText.length() > nextPos + j) {
					String sel = lowerText.substring(nextPos, nextPos + j);
					// Each char array gets one spare zero slot past the copied text.
					char[] charArray = new char[sel.length() + 1];
					sel.getChars(0, sel.length(), charArray, 0);
					
					char[] charArray2 = new char[sugg.length() + 1];
					sugg.getChars(0, sugg.length(), charArray2, 0);
					if (currentDictionary.getStringManager().strWCMP(charArray,
									charArray2) == 0	)
						break;
					j++;
				}
				currentDictionary.removeCompareListener();
				TranslationBlock substr = new TranslationBlock(block, nextPos, j);
				substr.highlighted = true;
				list.add(substr);
				i = nextPos + j;

			} else {
				if (lowerText.length() - i > 0) {
					TranslationBlock last = new TranslationBlock(block, i,
							lowerText.length() - i);					
					list.add(last);
					i = lowerText.length();
				}
			}
		}
		return list;

	}

	/**
	 * Applies each suggestion in turn to every part produced by the earlier ones, so later
	 * suggestions also split already highlighted parts. The final parts go into blocks unmerged.
	 */
	private void splitBySuggestions(TranslationBlock block) {
		String[] suggestions = ClientState.getSuggestions();
		ArrayList list = new ArrayList();
		ArrayList list2 = new ArrayList();
		list.add(block);

		for (String sugg : suggestions) {
			for (Iterator i = list.iterator(); i.hasNext();) {
				TranslationBlock part = (TranslationBlock) i.next();
				list2.addAll(splitBlock(part, sugg));
			}
			list.clear();
			list.addAll(list2);
			list2.clear();
		}

		blocks.addAll(list);
	}

	/**
	 * Writes one word or separator range, offset to end, choosing whether it becomes a go() word
	 * link. Because blockIndex only moves forward, offsets must not decrease within one
	 * renderBlocks call.
	 */
	private void appendRange(StringBuilder out, int offset, int end, List blocks) {

		TranslationBlock block = (TranslationBlock) blocks.get(blockIndex);

		while (offset >= block.start + block.length) {
			blockIndex++;
			block = (TranslationBlock) blocks.get(blockIndex);
		}		

		int blockType = block.language;

		Dictionary currentDict = this.dictionary;
		
		String str = sourceText.substring(offset, end);

		boolean withLink = true;
		if (TranslationUtils.isSeparator(sourceText.charAt(offset)))
			withLink = false;
		// Block languages 2, 4 and 11 are never linked, and language 1 is linked only when the
		// dictionary allows label links.
		if (blockType == 2)
			withLink = false;
		if (blockType == 4)
			withLink = false;
		if (blockType == 11)
			withLink = false;
		if (!currentDict.allowsLabelLinks() && blockType == 1)
			withLink = false;
		
		if (!ClientState.isLookupStarted())
		    withLink = false;
		
		if(fallbackMode) {
			withLink = false;
		}
		else if (inMeta) {
			withLink = false;
		}
		String andClick = null;
		if(withLink) {
			int typeIdx = blockType;				
			// For language 5 the link type is rewritten unless the source is Chinese. A
			// non-Chinese target gives 4, and a Chinese target gives 1.
			if(blockType == 5 && !currentDict.getDirection().getSource().equals(Language.Chinese)) {				
			  if(!currentDict.getDirection().getTarget().equals(Language.Chinese)) {
				  typeIdx = 4;
			  }
			  else {
				  typeIdx = 1;
			  }  
			}			
			String s1 = Uri.encode(str);
            // For str "cat" with typeIdx 4, this builds go('cat',4); — go is the script
            // appendHeader defines, which navigates to the dict: address.
            andClick = new StringBuffer().append("go('").append(s1).append("',").append(typeIdx).append(");").toString();
		}
		
		// Whitespace-only ranges are written raw, outside any span, with each newline turned into
		// <br/>.
		if (str.trim().length() > 0) {
			appendSpans(out, blocks, offset, end, blockIndex, andClick);
		} else {
			out.append(str.replace("\n", "<br/>\n"));
		}
	}

	/**
	 * Emits a CSS rule for class trN. The index must match the style's position in the cache,
	 * since spans refer to it as "tr" plus cache.indexOf.
	 */
	private static void appendStyleRule(StringBuilder out,
			TranslationBlock.Style style, int index) {
		out.append(".tr").append(index).append(" ").append(style.toString())
				.append('\n');
	}

	/**
	 * Builds a "word forms" section as its own text and blocks and renders it with renderBlocks.
	 * It expects cache slots 0 and 1 to hold the word and form styles that appendDefaultStyles
	 * interns right after a cache reset. Forms marked translate get block type 10, so they can
	 * link, unless the morphology kind is 5; every other piece is type 11, which is never linked.
	 */
	private void appendWordForms(StringBuilder output, WordItem word) {
		MorphoState morph = word.getMorpho();
		Context context = this.context;
		Dictionary dict = getCurrentDictionary();
		String name = Utils.getWordFormsTitle(context, dict.morphology != null
				&& dict.morphology.isOpened() ? dict.morphology.getLanguage().getName() : null);

		appendTitle(output, name);
		StringBuilder sb = new StringBuilder(context.getString(
				R.string.word_forms, morph.word));
		int pos = 0;
		WordForm[] forms = morph.forms;
		int length = morph.forms.length;
		ArrayList list = new ArrayList();
		List list2 = Collections.unmodifiableList(cache.objects);
		TranslationBlock.Style wordStyle = (TranslationBlock.Style) list2
				.get(0);
		TranslationBlock.Style formStyle = (TranslationBlock.Style) list2
				.get(1);
		list.add(new TranslationBlock(pos, sb.length(), wordStyle,
				11));
		pos += sb.length();
		for (int i = 0; i < length; i++) {
			String s = wrapItem(forms[i].word, false);
			list.add(new TranslationBlock(pos, s.length(), wordStyle,
					forms[i].translate && morph.getKind() != 5 ? 10
							: 11));
			pos += s.length();
			sb.append(s);

			String[] formNames = forms[i].formNames;
			int formCount = formNames.length;
			for (int j = 0; j < formCount; j++) {
				String s1 = wrapItem(formNames[j], j == formCount - 1);
				list.add(new TranslationBlock(pos, s1.length(), formStyle,
						11));
				pos += s1.length();
				sb.append(s1);
			}
		}

		renderBlocks(list, output, sb, 0, sb.length());
		output.append("</body></HTML>");
	}

	/**
	 * ("ran", false) gives " ran,", while ("past", true) gives " past.\n", which ends the list for
	 * that form.
	 */
	private static String wrapItem(String item, boolean last) {
		return new StringBuilder().append(" ").append(item)
				.append(last ? ".\n" : ",").toString();
	}

	private static void appendTitle(StringBuilder output, String name) {
		output.append("<div class='line title'>");
		output.append(name);
		output.append("</div>\n");
	}

	/**
	 * Renders the text range offset..end of the given blocks into out. It sets the shared cursor
	 * and bounds first, because nextBoundary, appendRange and appendSpans all read them.
	 */
	private void renderBlocks(List list, StringBuilder out, StringBuilder text,
			int offset, int end) {
		this.blockIndex = 0;
		this.sourceLength = end;
		this.sourceText = text;
		List linkStarts = new ArrayList();
		// Each www match adds its start and end as a pair, so even indexes are starts and odd
		// indexes are ends.
		Pattern pattern = Pattern.compile("(www\\S+)");
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			linkStarts.add(m.start());
			linkStarts.add(m.end());
		}	
		
		int linkSize = linkStarts.size();
		dictionary = globalResource.getDictionary();
		int listIndex = 0;
		int pos = offset;
		for (;;) {
				
			// Scans one word or one separator from pos. A result past sourceLength appears only
			// once pos has reached the end.
			pos = nextBoundary(text, out, pos, 0, listIndex, -1);

			if (pos > sourceLength) {
				break;
			}
			TranslationBlock block = (TranslationBlock) list.get(listIndex);
			int block_end;
			// Advances listIndex to the block that contains offset, the start of the current
			// piece.
			for (block_end = block.start + block.length; offset >= block_end; block_end = block.start
					+ block.length) {						
				block = (TranslationBlock) list.get(++listIndex);
			}			
			int currentBlockType = block.language;
			
			// In a phonetic block, the mode-0 end is replaced by the end of the same-status run
			// that starts at offset.
			if (currentBlockType == 2) {
				pos = nextBoundary(text, out, offset, 2, listIndex, block_end);
			} 
			if (currentBlockType == 3) {
							
				// A parsed tag consumes more than one char and writes its own HTML, so nothing
				// else is appended. A lone char in a meta block falls through and is rendered as
				// text.
				pos = nextBoundary(text, out, offset, 3, listIndex, -1);
				if(pos - offset > 1) {
					offset = pos;
					continue;
				}
			}
			
			// Consecutive alignment 1 (centered) blocks go into one div, with phonetic images at double size.
			// renderSize must be reset to 16 afterwards, since every later image uses it.
			if (block.alignment == 1) {				
				renderSize = 32;
				String s = "div";
                out.append("<").append(s).append(" class=\"tr" + cache.indexOf(block.style) + "\">");
                int j = listIndex;
                for(; j < list.size() && (block = (TranslationBlock) list
						.get(j)).alignment == 1; j++) {
					appendSpans(out, list, block.start, block.start + block.length, j, null);
                }
                out.append("</").append(s).append(">");
                renderSize = 16;
                
                // j stopped at the first block that is not centered, so j-1 is the last centered
                // one and rendering resumes at its end.
                block = (TranslationBlock)list.get(j-1);
				offset = block.start + block.length;
            	pos = offset;
                continue;
			}
			if (mode == 2 && currentBlockType == 3) {
				// trim also drops NUL padding, so a meta block holding only whitespace writes
				// nothing between table tags.
				if (new String(block.chars).trim().equals("")) {
					offset = pos;
					continue;
				}
			}
			boolean linkStartAdded = false;
			// When pos falls inside a www match, the piece is stretched to the match end. A
			// trailing '.' stays outside the link. For a match 4..14 ending in '.', pos becomes 13
			// and the anchor target omits the dot.
			if(fallbackMode) {
				for (int q = 0; q < linkSize; q+=2) {
					if(pos > (Integer)linkStarts.get(q) && pos < (Integer)linkStarts.get(q+1)) {
						pos = (Integer)linkStarts.get(q+1);
						String url = text.substring((Integer)linkStarts.get(q), (Integer)linkStarts.get(q+1));
						if(url.endsWith(".")) {
							url = url.substring(0, url.length() - 1);
							pos--;
						}
						out.append("<a onClick=\"javascript: window.location='");
						// The address keeps its own delimiters; a quote is encoded so the script string stays closed.
						out.append("http://" + Uri.encode(url, "/?#&=:;,+@%").replace("'", "%27"));
						out.append("'\">");
						linkStartAdded = true;
					}
				}
			}			

			// In table view (mode 2) table text is rendered in full; in an article it is skipped.
			if(!inTable || mode == 2){
				appendRange(out, offset, pos, list);
				if (linkStartAdded) {
					out.append("</a>");
				}
			}
			offset = pos;
		}
	}

	/**
	 * Flushes the pending phonetic spannable as inline PNG images when force is set, then appends
	 * details either way. The spannable is replaced afterwards, so the same chars are never drawn
	 * twice.
	 */
	private void appendWithImages(boolean force, StringBuilder out, String details) {
		if (force && this.spannable.length() != 0) {
			int availableWidth = ClientState.getDisplayWidth() - 10;
			// A display width of 12 gives a width of 2; any width below 10 gives 400.
			int maxTextWidth = availableWidth >= 0 ? availableWidth : 400;		

			PhoneticRenderer renderer = PhoneticRenderer.getInstance();			
			float density = renderer.density;			

			// Text size is density times renderSize; at density 1.5 and size 16 this gives 24.
			List<Bitmap> outBmps = (List<Bitmap>) renderer.render(this.spannable, density * renderSize,
					maxTextWidth);
			for (int i = 0; i < outBmps.size(); i++) {
				Bitmap bitmap = outBmps.get(i);
				
				// Dividing by density gives CSS pixels: a 96-pixel bitmap at density 2 gets width
				// 48.
				int width = (int) (bitmap.getWidth() / density);
				String s = TranslationUtils.toBase64Png(bitmap);

                out.append("<img ").append("width='" + width + "'").append(" src=\"data:image/png;base64,");
                if(lineBreakBlock) out.append(s + "\" style=\"margin-bottom:0px;\"/>");
                else out.append(s + "\" style=\"margin-bottom:"+ (renderSize == 32 ? "-7" : "-4" ) +"px;\"/>");
				// Recycled only after toBase64Png has encoded it, since a recycled bitmap can no
				// longer be read.
				bitmap.recycle();

			}
			
			this.spannable = new SpannableStringBuilder();
		}		
		out.append(details);					
	}

	/**
	 * True when ch occurs in any registered pair string; null entries are skipped.
	 */
	private boolean isIgnoredChar(char ch) {
		for (Iterator it = pairs.iterator(); it.hasNext();) {
			String pair = (String) it.next();
			if (pair != null && pair.indexOf(ch) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Delegates to RegistrationService.read under the class lock.
	 */
	public static synchronized boolean checkRegistration(final int p, final int[] rows, int[][] ids) {
		return RegistrationService.read(p, rows, ids);
	}

	/**
	 * Writes the range offset..end, which may span several blocks, as spans, or as one styled
	 * anchor when andClick is set and every block in the range shares the first block's format.
	 * Phonetic blocks and ignored or combining chars collect in spannable and are drawn as images.
	 */
	private boolean appendSpans(StringBuilder out, List list, int offset,
			int end, int listIndex, String andClick) {		
		
		lineBreakBlock = false;
		TranslationBlock block = (TranslationBlock) list.get(listIndex);
		
		boolean linkEnabled = andClick != null;
		if(linkEnabled) {
			// the link carries the style only if the blocks up to the end can be merged with the first one
			TranslationBlock nextBlock = block;
			int i = listIndex;
			while (i < list.size() && nextBlock.start < end && nextBlock.hasSameFormat(block)) {
				nextBlock = (TranslationBlock)list.get(i);
				i++;
			}
			linkEnabled = nextBlock.start >= end;
		}
		if(andClick != null) {
			out.append("<a onClick=\"").append(andClick).append("\"");
			if(linkEnabled) {
 			    out.append(" class=\"").append("tr").append(cache.indexOf(block.style)).append("\"").append(block.highlighted ? " style=\"background-color: yellow;\"" : "");					
			}			
			out.append("/>");
		}
		
		int i = 0;
		
		while ((offset + i) < end) {
			TranslationBlock currentBlock = (TranslationBlock) list.get(listIndex);			
			int blockLen = currentBlock.length;
			int len = end - offset;
			// When the current block ends before end, only its tail is taken and the next
			// iteration moves to the next block. For offset 10 and end 20 with a block at 8 of
			// length 5, len is 3 (chars 10..12); the following block covers 13..19.
			if ((currentBlock.start + blockLen) < (offset + len)) {
				len = blockLen - (offset - currentBlock.start);
				listIndex++;
			}
			boolean specialBlock = currentBlock.language == 2;
			if(specialBlock) {
				spannable = new SpannableStringBuilder();
                // The run counts as a line-break block when it both starts and ends at a '\n' or at
                // an end of the text. appendWithImages then uses a zero bottom margin instead of a
                // negative one.
                if((offset + i == 0 || sourceText.charAt(offset + i) == '\n' || sourceText.charAt(offset + i - 1) == '\n') && (offset + len == sourceText.length() || sourceText.charAt(offset + len -1) == '\n' || sourceText.charAt(offset + len) == '\n')) lineBreakBlock = true;
			}
			else if (!linkEnabled) {                
				out.append("<span class=\"").append("tr").append(cache.indexOf(currentBlock.style)).append("\"").append(currentBlock.highlighted ? " style=\"background-color: yellow;\"" : "").append(">");
			}
			boolean combiningBlock = false;
			boolean ignored;
			int j = i;
			while (j < len) {				
				char ch = sourceText.charAt(offset + j);
				char nextChar;
				if(j + 1 < len) {
					nextChar = sourceText.charAt(offset+j+1);
				} else {
					nextChar = 0;
				}
				
				// A char goes to the image path when it is ignored with a combining mark after it,
				// or when the next char is a combining mark that is itself ignored.
				boolean currentCombining = isIgnoredChar(ch)
						&& isCombining(nextChar)
						|| (isCombining(nextChar) && isIgnoredChar(nextChar));
				
				ignored = isIgnoredChar(ch);

				// Pending image chars are flushed before ordinary text resumes, which keeps output
				// in text order.
				if (combiningBlock && !ignored
						&& ch != '\n' && !currentCombining) {
					appendWithImages(true, out, "");	
				}				
				
				if (ch == '\n') {
					appendWithImages(specialBlock || combiningBlock, out, "<BR>\n");
				} else if(specialBlock || ignored || currentCombining) {
					// U+0317 is a combining mark; at the start of a run it gets a space to sit on.
					if( ch == 0x0317 && j == i) {
						spannable.append(" ");
					}
					
					TranslationBlock.Style style = currentBlock.style;
					if(spannable == null)
					    spannable = new SpannableStringBuilder();
					
					spannable.append(ch);
					
					if (currentCombining) {
						spannable.append(nextChar);
					}
					
					int l = currentCombining ? 2 : 1;
					
					if (style.level == 1)
						spannable.setSpan(new SubscriptSpan(), spannable
								.length()
								- l, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					if (style.level == 2)
						spannable.setSpan(new SuperscriptSpan(), spannable
								.length()
								- l, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// Bold is applied only to ignored chars; italic, underline and colour apply to
					// every image char.
					if (((style.styleFlags & TranslationBlock.Style.MASK_BOLD) != 0) && ignored) {
						spannable.setSpan(new StyleSpan(Typeface.BOLD), spannable.length() - l, spannable.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					if ((style.styleFlags & TranslationBlock.Style.MASK_ITALIC) != 0)
						spannable.setSpan(new StyleSpan(Typeface.ITALIC), spannable
								.length()
								- l, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					if (style.underline)
						spannable.setSpan(new UnderlineSpan(), spannable.length() - l, spannable.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					
	                // OR-ing in 0xFF000000 makes the colour fully opaque whatever alpha the style
	                // holds.
	                spannable.setSpan(new ForegroundColorSpan(style.color | 0xFF000000), spannable.length() - l, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	                
				}
				
				else {					
					
					boolean special = false;
					switch (ch) {						
					case '<':
						out.append("&lt;");
						special = true;
						break;
					case '>':
						out.append("&gt;");
						special = true;
						break;
					// U+200D is written as the U+FEFF entity.
					case '\u200d':
						out.append("&#xfeff;");
						special = true;
						break;
					default: break;
					}
					if(!special) out.append(ch);
				}				
				combiningBlock = ignored || currentCombining;
				j++;
			}
			// Phonetic blocks opened no span, so only ordinary blocks get a closing </span>.
			appendWithImages(specialBlock || combiningBlock, out, specialBlock ? "" : "</span>");
			i=j;
		}		
		
		if(andClick != null) {
			out.append("</a>");
		}
		return true;
	}

	/**
	 * True when any current suggestion is found in the block text by the dictionary's indexOf.
	 */
	private boolean hasSuggestion(char[] chars) {		
		String str = new String(chars, 0, sldStr.strWLen(chars));
		boolean res = false;
		for (String s : ClientState.getSuggestions()) {
			if(currentDictionary.indexOf(str, s, 0) != -1) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Writes one rule per cached style, in cache order, so class numbers match cache.indexOf.
	 */
	protected final void appendStyles(StringBuilder out) {
		List list = Collections.unmodifiableList(cache.objects);
		for (int i = 0, size = list.size(); i < size; i++) {			
			appendStyleRule(out, (TranslationBlock.Style) list.get(i), i);
		}
	}

	/**
	 * The Unicode Combining Diacritical Marks block, U+0300 to U+036F.
	 */
	private static boolean isCombining(final char ch) {
		return ch >= 0x0300 && ch <= 0x036f;
	}

	public static synchronized int[][] checkRegistrationData(final int p, final int[] rows, int[][] ids) {
		return RegistrationService.write(p, rows, ids, false);
	}

	/**
	 * Interns the word and form styles and writes them as classes tr0 and tr1. This must follow a
	 * cache reset for those indexes to match the cache.
	 */
	private void appendDefaultStyles(StringBuilder out) {
		TranslationBlock.Style defaultWordStyle = (TranslationBlock.Style)cache.intern(new TranslationBlock.Style(new MorphologyTree(false)));
		TranslationBlock.Style defaultFormStyle = (TranslationBlock.Style)cache.intern(new TranslationBlock.Style(new MorphologyTree(true)));
		appendStyleRule(out, defaultWordStyle, 0);// Style 0 - source word style
		appendStyleRule(out, defaultFormStyle, 1);
	}

	private void resetCache() {
		lastStyle = null;
		this.cache = new Cache();
	}

	/**
	 * Builds a page that holds only the word forms. Header, style rules and appendCss must come in
	 * this order because the header leaves the style element open.
	 */
	public final String translateWord(WordItem word) {

		begin();
		appendHeader(output, false);
		resetCache();

		appendDefaultStyles(output);
		appendCss(output);
		appendWordForms(output, word);
	
		end();
		return output.toString();
	}

	protected final Context getContext() {
		return context;
	}

	/**
	 * Renders one registered table in table mode (2) from the blocks and text of the last article.
	 * It must run before reset or begin replace them.
	 */
	public final String translateTable(String tableId) {
		TranslationUtils.Table tbl = (TranslationUtils.Table) tableProvider.tablesById
				.get(tableId);
		mode = 2;
		tableProvider.setCurrentTable(tbl);
		hasTable = false;
		StringBuilder out = new StringBuilder();		
		appendHeader(out, false);
		appendStyles(out);
		out.append(
				"body {\n font-size: 12pt;\n  font-family: Droid, sanserif, sans;\n}\n"+
				"th { font: normal 12pt Droid, sanserif, sans;} </style>\n\n<body>\n\n");
		
		// The range runs from the first table block's start to the last table block's end, so
		// offsets stay in whole-text coordinates.
		renderBlocks(
				blocks.subList(tbl.firstBlock, tbl.lastBlock + 1),
				out,
				text,
				((TranslationBlock) blocks.get(tbl.firstBlock)).start, ((TranslationBlock) blocks.get(tbl.lastBlock)).start + ((TranslationBlock) blocks.get(tbl.lastBlock)).length);
		return out.append("</body></HTML>").toString();
	}

	/**
	 * Publishes the resource and returns its address with the leading "http" replaced by "image";
	 * MetaHandler uses it as the click target.
	 */
	public final String resolveImage(String path, String resourceId) {		
		IResourceProvider provider = globalResource.getDictionary().getResourceProvider();
		ResourceServer server = ResourceServer.get(provider);
		return server.publish(path, new SpannableStringBuilder(resourceId)).toString()
				.replaceFirst("http", "image");
	}

	protected final int getMode() {
		return this.mode;
	}

	protected final StringBuilder getOutput() {
		return output;
	}

	public final void setProgress(ITranslationProgress progress) {
		this.progress = progress;
	}	

	@Override
	public boolean getRegistrationData(int productId, int[] key) {
        return RegistrationService.read(productId, key);
	}

	/**
	 * Ends the style element opened by appendHeader and opens the body. The title bar's border
	 * image is the title drawable inlined as a base64 PNG.
	 */
	protected final void appendCss(StringBuilder out)
	{
		out.append(
				"div.line {\n" +
			    "   border-width: 6px 6px 6px 6px;\n" +
				"\tmax-width: 100%\n" +
			    "}\n\n");			
		
		out.append("div.line.title {\n");
		out.append("\tborder-width: 6px 6px 6px 6px;\n");
		out.append("\t-webkit-border-image: url('");
		out.append("data:image/png;base64,");
		out.append(TranslationUtils.toBase64Png(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.title)));
		
		out.append("') 6 6 6 6;\n");
		out.append("  font: bold 10pt Droid, sanserif, sans;\n");			
		out.append("  margin-left: auto;\n");
		out.append("  margin-right: auto;\n");
		out.append("\ttext-align: center;\n");			
		out.append("\tmin-height: 16px;\n");
		out.append("  color: white;\n");
		out.append("\tclear: both;\n");
		out.append("}\n\n");
		
		out.append("img.sound { float: right; margin:0px 0px 0px 2px; }\n\n");
		out.append("body {\n\tfont-size: 12pt;\n\tfont-family: Droid, sanserif, sans;\n}\n</style>\n\n<body>\n\n");				 
	}

	/**
	 * Leaves the style element open so that style rules can be appended; appendCss or the caller
	 * closes it. Without fallback it also defines go() with the current dictionary's id.
	 */
	protected final void appendHeader(StringBuilder out, boolean fallback) {		
		out.append("<HTML>\n");
		if(!fallback) {
			out.append("<script>function go(w,l){var d=").append(globalResource.getDictionary().dictId).append(";window.location='dict:/' + d +'?lang=' + l + '#' + w;}</script>");
		}			
		out.append("<style>\n");
		if(!fallback) {
			out.append("a {\n color: #000000;\n text-decoration: none;\n}\n");
		}
	}

	public final CharSequence getText() {
		return output.toString();
	}

	/**
	 * The names of the text and web caches (R.string.cache_txt, cache_web).
	 */
	public final void setCacheNames(String textName, String webName) {
		this.cacheTextName = textName;
		this.cacheWebName = webName;
	}

	/**
	 * Both strings are stored; any char in either is later drawn as an image.
	 */
	public final void addIgnoredPair(String pair1, String pair2) {
		pairs.add(pair1);
		pairs.add(pair2);
	}

	/**
	 * Drops the output, the table registry, the blocks and the cache. Callbacks that add blocks
	 * need a kind-0 call first, which recreates the cache. Large outputs over 100000 chars trigger
	 * a garbage collection request.
	 */
	public final void reset() {
		int l = output.length();
		
		output = new StringBuilder();	
		tableProvider.tablesById = new HashMap();
	
		blocks = new ArrayList();
		
		this.cache = null;
	
		if (l > 100000) {
			System.gc();
		}	
	}

	@Override
	public void saveRegistrationData(int productId, int[] registrationData) {
        RegistrationService rs = RegistrationService.getInstance(context.getSharedPreferences("Britannica", Context.MODE_PRIVATE));
        rs.put(productId, registrationData, false);
	}

	public final CharSequence getPlainText() {
		return this.plainText.toString();
	}
	
	public final void markInitialized() {
        this.initialized = true;
	}
	
	public final void cancel() {
		this.cancelled = true;
	}

	/**
	 * Fresh buffers and cache for a new page in article mode (1); fallbackMode is left as set by
	 * translate. It also registers this object as ClientState's main translation.
	 */
	protected final void begin() {
		// initialize output accumulator
		this.cancelled = false;
		this.blocks = new ArrayList();
		this.output = new StringBuilder();
		this.text = new StringBuilder();
		this.plainText = new StringBuilder();
		this.blockOffset = 0;
		this.blockIndex = 0;

		this.mode = 1;
		ClientState.mainTranslation = this;
	    resetCache();
		if (this.progress != null) {
			this.progress.start();
		}
	}
	
	protected final void end() {
		if (this.progress != null) {
			this.progress.finish();
		}
	}

	protected final Dictionary getCurrentDictionary() {
		return globalResource.dictionaryFor(
				ClientState.getCurrentWordItem());
	}	

	/**
	 * Engine callback for one page: kind 0 starts it, kind 2 renders it, and any other kind
	 * delivers one styled chunk of text. Returns false only for callbacks rejected after a cancel.
	 */
	@Override
	public boolean translate(sldInfo info, sldTree tree, char[] word, int kind,
			int size) {
		// after cancel() only the start of the next translation is taken
		if (cancelled && kind != 0 && kind != 3) {
			return false;
		}
		// type 3 is rendered like a normal translation, but without word links or word forms
		if(3 == kind){
			kind = 0;
			fallbackMode = true;
		}
		WordItem wordItem = ClientState.getCurrentWordItem();
		int morphoKind = 0;
		if(wordItem != null) {			
			MorphoState morph = wordItem.getMorpho();			
			if(morph != null) {
				morphoKind = morph.getKind();
			}
		}
		// Default word and form styles are written only when the word has forms (morpho kinds 1 or
		// 5), because only then does appendWordForms run.
		if (kind == 0) {

			begin();
			appendHeader(output, false);
			
			if (progress != null) {
				progress.setPosition(size);				
			}
			if(!fallbackMode) {
				switch(morphoKind) {
				case 1: appendDefaultStyles(output); break;
				case 5: appendDefaultStyles(output); break;
				}
			}				
			
			currentDictionary = globalResource.getDictionary();
		} else if (2 == kind) {
			appendCss(output);
			if(!fallbackMode) {
				switch(morphoKind) {
				case 5: appendWordForms(output, wordItem); break;
				default:break;
			    }
			}
			// Renders all received text; word forms come before it for morpho kind 5 and after it
			// for kind 1.
			renderBlocks(blocks, output, text, 0, text.length());
			if(!fallbackMode && morphoKind == 1) {
				appendWordForms(output, wordItem);
			}
			output.append("<BR><BR>");
			appendTitle(output, context.getString(R.string.suggestions));	
			output.append("</body></HTML>");
			fallbackMode = false;		

			end();			
		} else {
			this.currentBlock = new TranslationBlock(word, tree);
			boolean newStyle = false;
			// intern returns the cached equal style when one exists. A different instance means
			// the style is already cached and its rule has already been written.
			TranslationBlock.Style nextStyle = (TranslationBlock.Style)cache.intern(currentBlock.style);
			if (nextStyle != currentBlock.style) {
				currentBlock.style = nextStyle;
			} else {
				newStyle = true;
			}
			if (newStyle) {
				// The rule lands inside the still-open style element, so every chunk must arrive
				// before the kind-2 call closes it.
				appendStyleRule(output, currentBlock.style, this.cache
						.indexOf(currentBlock.style));
			}

			// All raw chars go into text, including phonetic and meta blocks, because rendering
			// needs them; plainText keeps only readable text.
			text.append(String.valueOf(this.currentBlock.chars));
			if (currentBlock.language != 2
					&& currentBlock.language != 3) {
				char[] chars = this.currentBlock.chars;
				int len = sldStr.strWLen(chars);
				for (int k = 0; k < len; k++) {
					if (chars[k] == '\t') {
						chars[k] = ' ';
					}
				}
				plainText.append(new String(chars, 0, len));
			}

			// start must be set before merging or splitting, as both rely on it.
			this.currentBlock.start = blockOffset;
			blockOffset += this.currentBlock.length;

			int blockCount = blocks.size();
			TranslationBlock previous;
			if (blockCount > 0) {
				previous = (TranslationBlock) blocks.get(blockCount - 1);
			} else {
				previous = null;
			}		

			// Blocks containing a current suggestion are split into highlighted parts and are
			// never merged.
			if (wordItem.isAvailable() && ClientState.getSuggestions() != null
					&& hasSuggestion(currentBlock.chars)) {
				splitBySuggestions(currentBlock);
			} else {
				// A chunk in the previous block's format extends that block to cover all text from
				// its start, so one span serves the whole run.
				if (previous != null && currentBlock.hasSameFormat(previous)) {
					previous.chars = text.substring(previous.start).toCharArray();
					previous.length = previous.chars.length;
				} else {
					blocks.add(currentBlock);
				}
			}
		}		
		return true;
	}

	/**
	 * Registers the table and returns "action:/id", such as "table:/" plus the id that
	 * translateTable looks up.
	 */
	public static String tableLink(String action, TranslationUtils.Table table) {
        return action + ":/" + tableProvider.registerTable(table);
    }	

	/**
	 * Receives MetaParser's open and close events for one tag and writes HTML to out. Known tag
	 * names map to HTML tags through tags, and blockIndex records the block the tag came from.
	 */
	public static class MetaHandler implements IMetaHandler {

		private HashMap tags;
		private StringBuilder out;
		private int blockIndex;
		final Translation translation;

		public MetaHandler(Translation translation, StringBuilder out, int blockIndex) {
			this.translation = translation;
			tags = new HashMap();
			tags.put("label", "a");
			tags.put("link", "a");
			tags.put("table", "table");
			tags.put("img", "img");
			tags.put("row", "tr");
			tags.put("cell", "td");
			this.out = out;
			this.blockIndex = blockIndex;		
		}

		@Override
		public final void handleMeta(String name) {
			translation.inMeta = false;
			if (translation.getMode() == 1) {
				if (name.equalsIgnoreCase("row")
						|| name.equalsIgnoreCase("cell")) {
					return;
				} else if (name.equalsIgnoreCase("table")) {
					Translation.tableProvider.getCurrentTable().lastBlock = blockIndex;
					translation.inTable = false;
				}				
			}
			// Consumes the flag set when a cell covered by an earlier rowspan had its open
			// suppressed, so its close is dropped too.
			if (Translation.tableProvider.skipNextClose) {
				Translation.tableProvider.skipNextClose = false;
				return;
			}
			// Unknown names are closed under their own name.
			String s = (String)tags.get(name.toLowerCase(Locale.ENGLISH));
			out.append("</").append(s == null ? name : s).append('>');
		}

		@Override
		public final void handleMetaParams(String name,
				HashMap params) {
			translation.inMeta = true;
			String link = (String)params.get("link");
			String label = (String)params.get("label");
			String dir = (String)params.get("dir");

			// A link to the current word's own part becomes an in-page jump to the label anchor;
			// any other link becomes a navigation URI.
			if (name.equalsIgnoreCase("link")) {
				if(link.equalsIgnoreCase(NavigationState.getPart(ClientState.getCurrentWordItem().getText(), true)))
				{
					out.append("<a href=\"#" + label + "\">");
				}
				else
				{
					int dictId = 0;
				
					try
					{
						// dir null, 0 or 2 uses the word's group index; any other value uses the
						// current dictionary's id. If that lookup throws a NullPointerException,
						// the group index is used instead.
						if(dir == null || dir.equals("0") || dir.equals("2"))
							dictId = ClientState.getCurrentWordItem().getGroupIndex();
						else
							dictId = translation.getCurrentDictionary().dictId;
					}
					catch(NullPointerException e)
					{
						dictId = ClientState.getCurrentWordItem().getGroupIndex();					
					}
					out.append("<a onClick=\"javascript: window.location='");
					Uri uri;
				
					// dir 2 or 3 builds an "info" URI; any other value builds a "link" URI.
					if(dir != null && (dir.equals("2") || dir.equals("3")))					
					{						
						uri = Utils.buildUri("info", dictId, label, link);						
					}
					else 
						uri = Utils.buildUri("link", dictId, label, link);					
					out.append(uri);		
					out.append("'\">");
				}
			} else if (name.equalsIgnoreCase("label")) {
				out.append("<a name=\"" + label + "\">");
			} else if (name.equalsIgnoreCase("table")) {
				// The article shows a "view big table" link whose target registers a new table
				// starting at this block; inTable then hides the table text.
				if(translation.getMode() == 1)
				{
					translation.inTable = true;
					out.append("<a onClick=\"javascript: window.location='");
					out.append(Translation.tableLink("table", new TranslationUtils.Table(
							blockIndex)));
					out.append("'\">");
					out.append(
							"<U><font color=\"#00008B\">"
									+ translation.getContext().getString(
											R.string.view_big_table)
									+ "<BR></font></U> ").append("</a>");				
				}
				else {
					out.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
				}
			} else if (name.equalsIgnoreCase("row")) {
				translation.cellColumn = 0;
				Translation.tableProvider.getCurrentTable().skipCount = 0;
				if (translation.getMode() == 2) {
					out.append("<tr>");
				}
			}
			else if (name.equalsIgnoreCase("cell")) {
				String width = (String)params.get("width");
				String rowspanAttr = (String)params.get("rowspan");
			
				// Widths "30%" then "70%" give columns 30 and 100 in the same row.
				translation.cellColumn += Integer.valueOf(
						width.replace("%", "")).intValue();				
			
				int colspan = Translation.tableProvider.reserveSlots(translation.cellColumn);
				TranslationUtils.Table current = Translation.tableProvider.getCurrentTable();
				int remainingRows = current.entries.containsKey(translation.cellColumn) ? (Integer) current.entries.get(translation.cellColumn) : 0;
				// A column still covered by an earlier rowspan skips this cell and uses up one of
				// its remaining rows.
				if (remainingRows > 0) {					
					Translation.tableProvider.getCurrentTable().putEntry(translation.cellColumn, remainingRows-1);
					Translation.tableProvider.skipNextClose = true;
					return;
				}
				String s = "td";
				// A cell 100% wide becomes a header cell.
				if (Integer.valueOf(width.replace("%", "")).intValue() == 100) {
					s = "th";
				}			
				if (translation.getMode() == 1) {
					Translation.tableProvider.getCurrentTable().keys.add(
							translation.cellColumn);
				} else {
					out.append("<" + s + " width=\"" +width+ "\" ");
					int rowspan;
					if(rowspanAttr != null) {
						rowspan = Integer.parseInt(rowspanAttr);
						// The output rowspan is one more than the attribute. For rowspan="2", "3"
						// is written and 2 rows are reserved, so the next two cells in this column
						// are skipped.
						out.append("rowspan=\"" + (rowspan + 1) + "\" ");
						Translation.tableProvider.getCurrentTable().putEntry(translation.cellColumn, rowspan);
					}
					if (colspan > 1) {
						out.append(" colspan=" + colspan);
					}
					out.append(">");
				}
			} else if (name.equalsIgnoreCase("img")) {
				String url = (String)params.get("url");				
				String id = (String)params.get("id");
				String imageUrl = translation.resolveImage(url, id);
				Uri uri = Uri.parse(imageUrl);
			
				// The displayed source is rebuilt with the http scheme from the authority and path
				// only, so any query is dropped. A click opens the image-scheme address.
				out.append("<img "+ "style='max-width: 90%;' src=\"")
				.append(new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString());
				out.append("\" onClick=\"javascript: window.location='");
				out.append(imageUrl);
				out.append("'\">");
			}
		}
	}
}
