/*
 * Wraps an engine dictionary behind the app's lookup interface, turning query text into entry
 * indexes and entry indexes into WordItem records. Lookups pass through prepareText, which
 * rewrites the query with the string manager's split, and then through the engine's loose
 * comparison (strWCMP) to find a block of near matches, from which an exact match is picked. When
 * the engine is an IDictionary2, buildWordItem and countMatches change its filter for the query
 * and put the earlier filter state back afterwards. That makes the filter shared state that each
 * lookup must leave as it found it. Morphology analysis and pair access are optional and give null
 * when their backing pieces are absent.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.IBrandDictionary;
import com.slovoed.engine.IDictionary;
import com.slovoed.engine.IDictionary2;
import com.slovoed.engine.IDictionaryInfo;
import com.slovoed.engine.IMultimediaDictionary;
import com.slovoed.engine.IPairDictionary;
import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldException;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldStr;

public class Dictionary
  implements IDictionaryLookup, IDictionary
{
  /**
   * Optional; when set and it has headers, buildWordItem fills each item's label and extra field
   * from the entry text.
   */
  NavigationState navigationState;
  /**
   * Created lazily by getResourceProvider and only for multimedia-capable engines; it stays null
   * otherwise.
   */
  private IResourceProvider resourceProvider;
  IDictionary dictionary;
  /**
   * Read once from the engine info in the constructor; getName renders it in upper-case hex.
   */
  int dictId;
  /**
   * May be null, and getMorphoState then returns null; getPair hands the pair the next base in
   * this chain.
   */
  Morphology.MorphoBase morphology;

  public Dictionary(IDictionary engineDictionary, Morphology.MorphoBase morpho)
  {
    this.dictionary = engineDictionary;
    this.morphology = morpho;
    this.dictId = engineDictionary.getInfo().getDictID();
  }

  /**
   * Zero means equal under the loose comparison that bounds a match block; the exact check in
   * findWordIndex is the separate sldStr.strWCmp. The engine's own strWCMP is preferred when it is
   * an IDictionary2, otherwise the string manager's is used.
   */
  private static int compareChars(IDictionary dict, char[] src, char[] dst)
  {
    return (dict instanceof IDictionary2) ? ((IDictionary2)dict).strWCMP(src, dst) : dict.getStringManager().strWCMP(src, dst);
  }

  private static IPairDictionary findPairDictionary(IDictionary dictionary)
  {
    return (dictionary instanceof IPairDictionary) ? ((IPairDictionary)dictionary).getPair() : null;
  }

  /**
   * Engine chars are zero-terminated, and strWLen gives the length before the terminator, so the
   * String drops it; wiAt picks the variant, 1 in getWordText and 0 when items are built.
   */
  private static String wordText(IDictionary d, int index, int wiAt)
    throws sldExceptionInternal, sldExceptionResource
  {
    char[] chars = d.getWordCharsByIndex(index, wiAt);
    return new String(chars, 0, sldStr.strWLen(chars));
  }

  /**
   * The sub index records the current filter only for IDictionary2 engines, and buildWordItem
   * reads it back as the state to restore.
   */
  private static void fillItemInfo(IDictionary d, WordItem item)
  {
    item.setGroupIndex(d.getInfo().getDictID());
    if ((d instanceof IDictionary2))
      item.setSubIndex(((IDictionary2)d).getFilterState());
  }

  /**
   * Returns the index of an exact match for s, or -1. If the entry at the engine's nearest
   * position is not even a loose match, the result is -1; otherwise the loop walks forward through
   * the loose block and keeps the first exact entry, falling back to the nearest position when
   * none is exact. Example: if entries 10 and 11 both compare loosely equal to the query and only
   * 11 is exactly equal, getWordByText gives 10 and the method returns 11.
   */
  private int findWordIndex(char[] s)
  {
    int index;
    try {
      // The query is prepared the same way as each entry read through getPreparedWordChars, so
      // both sides of every comparison are in the same form.
      s = prepareText(s);
      index = this.dictionary.getWordByText(s);
      char[] p = getPreparedWordChars(index);
      if (compareChars(this.dictionary, p, s) == 0)
      {
        // walk the entries that match loosely until one matches exactly
        boolean found = false;
        int i = index;
        do {
          if (sldStr.strWCmp(p, s) == 0) {
            found = true;
            break;
          }
          i++;
          // Stops at the last entry so getPreparedWordChars is never asked for an index past the
          // end.
          if (i >= getWordCount())
            break;
          p = getPreparedWordChars(i);
        } while (compareChars(this.dictionary, p, s) == 0);
        if (found)
          index = i;
        return index;
      }
      index = -1;
    }
    catch (sldException e)
    {
      // Engine errors are reported as not found.
      e.printStackTrace();
      index = -1;
    }
    return index;
  }

  /**
   * Builds an item either from a known index i or, with i == -1, from the text s alone. In the
   * text case an IDictionary2 engine is first narrowed with doFilter, and id and index are looked
   * up under that filter: id is the engine's nearest position, while index stays -1 unless an
   * exact match exists. Returns null when no text can be had or a lookup step throws. With
   * withMorphology, an item without an exact index takes the analysis's translationIndex.
   */
  private WordItem buildWordItem(String s, int i, boolean withMorphology)
  {
    boolean filterChanged = false;
    WordItem item = new WordItem((byte) 0);
    item.setId(i);
    item.setIndex(i);

    fillItemInfo(this.dictionary, item);
    // Saved before any filtering so it can be put back after doFilter, on the error path as well
    // as at the end.
    int filterState = item.getSubIndex();

    if (s != null)
    {
      item.setText(s);
      if (i == -1)
      {
        try
        {
          if (this.dictionary instanceof IDictionary2) {
            IDictionary2 d = (IDictionary2)this.dictionary;
            int sl = s.length();
            // The extra slot stays zero, giving the array the trailing terminator.
            char[] ch = new char[sl + 1];
            s.getChars(0, sl, ch, 0);
            filterChanged = d.doFilter(ch);
          }
          item.setId(lookupId(s));
          item.setIndex(getWordIndex(s));
        }
        catch (Exception e) {
          e.printStackTrace();
          if (filterChanged)
            ((IDictionary2)this.dictionary).setFilterState(filterState);
          return null;
        }
      }
    }
    // Reached when only an index was given: the text is read from the engine by id, variant 0;
    // with no text and index -1 the item is dropped below.
    if ((item.getText() == null) && (item.getIndex() != -1)) {
      try {
        item.setText(wordText(this.dictionary, item.getId(), 0));
      }
      catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    if (item.getText() == null) {
      return null;
    }
    // Morphology errors are printed and the item is kept without morphology.
    if (withMorphology) {
      try {
        item.setMorpho(getMorphoState(item.getText()));
        if ((item.getIndex() == -1) && (item.getMorpho() != null))
          item.setIndex(item.getMorpho().translationIndex);
      }
      catch (sldExceptionResource e)
      {
        e.printStackTrace();
      }
      catch (sldExceptionInternal e) {
        e.printStackTrace();
      }
    }
    // restore the filter that was changed for this lookup
    if (filterChanged) {
      IDictionary2 d = (IDictionary2)this.dictionary;
      // The item keeps the filter state it was found under, while the engine returns to the
      // caller's state.
      item.setSubIndex(d.getFilterState());
      d.setFilterState(filterState);
    }
    if ((this.navigationState != null) && (this.navigationState.hasHeaders()) && (item.getText() != null)) {
      String t = item.getText();
      item.setLabel(NavigationState.getPart(t, true));
      item.setExtraOne(this.navigationState.getField(t, 0));
    }
    return item;
  }

  /**
   * Returns a new array one char longer, filled by the string manager's split, when the engine has
   * a search index or the input does not end in a zero; otherwise the input comes back unchanged.
   * Null and empty input are returned as is.
   */
  private char[] prepareText(char[] text)
  {
    boolean hasSearchIndex = (this.dictionary instanceof IDictionary2) && (((IDictionary2)this.dictionary).hasSearchIndex());
    if ((text != null) && (text.length > 0) && ((hasSearchIndex) || (text[(text.length - 1)] != 0)))
    {
      char[] ntext = new char[text.length + 1];
      this.dictionary.getStringManager().split(text, ntext, null);
      text = ntext;
    }
    return text;
  }

  private CharSequence getInfoName(int index)
    throws sldExceptionResource
  {
    return (this.dictionary instanceof IBrandDictionary) ? ((IBrandDictionary)this.dictionary).getInfoName(index) : null;
  }

  /**
   * Counts the consecutive entries, starting at keyItem's index, that equal its word exactly; the
   * result is at least 1 for a valid key. The filter is saved before and restored after, so the
   * caller's filter state is unchanged.
   */
  public final int countMatches(WordItem keyItem)
  {
    if ((keyItem == null) || (keyItem.getIndex() == -1)) {
      return 0;
    }
    String key = keyItem.getText();

    // The extra slot keeps a zero terminator for strWCmp.
    char[] keychar = new char[key.length() + 1];
    key.getChars(0, key.length(), keychar, 0);

    boolean applyFilter = this.dictionary instanceof IDictionary2;
    // From here on the indexes walked are positions in the list filtered by doFilter(keychar).
    if (applyFilter)
    {
      ((IDictionary2)this.dictionary).saveFilterState();
      if ((this.dictionary instanceof IDictionary2))
        ((IDictionary2)this.dictionary).doFilter(keychar);

    }

    // The count starts at 1 for the key entry and walks forward while entries are exactly equal;
    // an engine error ends the walk and keeps what was counted. Example: key at 4, entries 5 and 6
    // equal, entry 7 different, so the result is 3.
    int wordCount = getInfo().getNumberOfWords();
    int index = keyItem.getIndex() + 1;
    int n = 1;
    try {
      while ((index < wordCount) && (sldStr.strWCmp(keychar, this.dictionary.getWordCharsByIndex(index, 0)) == 0)) {
        index++;
        n++;
      }
    }
    catch (sldExceptionResource e)
    {
      e.printStackTrace();
    }
    catch (sldExceptionInternal e) {
      e.printStackTrace();
    }
    if (applyFilter)
      ((IDictionary2)this.dictionary).restoreFilterState();
    return n;
  }

  /**
   * The compare listener exists only for this call; finally clears it even when indexOf throws.
   */
  public final int indexOf(String s1, String s2, int start)
  {
    try
    {
      installCompareListener();
      return this.dictionary.getStringManager().indexOf(s1, s2, start);
    }
    finally {
      removeCompareListener();
    }
  }

  /**
   * Wraps the engine's pair in a new Dictionary, or returns null when the engine has none.
   */
  public final Dictionary getPair() {
    IPairDictionary pair = findPairDictionary(this.dictionary);
    return pair != null ? new Dictionary(pair, this.morphology != null ? this.morphology.getNext() : null) : null;
  }

  /**
   * Builds an item for info entry infoIndex rather than a word; its text is null when the engine
   * has no info names or the name cannot be read.
   */
  final WordItem createInfoItem(int infoIndex) {
    CharSequence name=null;
    try {
      name = getInfoName(infoIndex);
    } catch (sldExceptionResource e) {
      e.printStackTrace();
    }
    WordItem item = new WordItem((byte) 0);
    item.setText(name != null ? name.toString() : null);

    item.setIndex(infoIndex);
    item.markAsInfo();
    fillItemInfo(this.dictionary, item);
    return item;
  }

  /**
   * The id is the caller's word index, while the index is the entry to show; the item stores a new
   * MorphoState built from morph rather than morph itself.
   */
  final WordItem createMorphoItem(int wordindex, MorphoState morph) {
    WordItem result = new WordItem((byte) 0);
    result.setId(wordindex);
    result.setText(morph.word);
    // known chooses between the matched form's own entry and its base form's entry.
    result.setIndex(morph.known ? morph.id : morph.translationIndex);
    fillItemInfo(this.dictionary, result);
    result.setMorpho(new MorphoState(morph));
    return result;
  }

  public final WordItem findItem(String word, int wordIndex, boolean withMorphology) {
    return buildWordItem(word, wordIndex, withMorphology);
  }

  @Override
  public final boolean isKnown(String s) {
    return getWordIndex(s) != -1;
  }

  /**
   * Gives the engine's nearest position for s, which may be an entry that does not match;
   * getWordIndex is the exact-match form.
   */
  @Override
  public final int lookupId(String s) throws sldExceptionInternal, sldExceptionResource {
    char[] chars = s.toCharArray();
    chars = prepareText(chars);
    return this.dictionary.getWordByText(chars);
  }

  public final boolean hasPairDictionary() {
    return findPairDictionary(this.dictionary) != null;
  }

  protected final char[] getPreparedWordChars(int index) throws sldExceptionInternal, sldExceptionResource {
    return prepareText(this.dictionary.getWordCharsByIndex(index, 0));
  }

  /**
   * First tries the text with a trailing zero slot, which prepareText splits only when the engine
   * has a search index. If that finds no exact match, it retries with the bare chars, which
   * prepareText splits whenever they are non-empty and do not end in zero.
   */
  @Override
  public final int getWordIndex(String s) {
    int index;
    char[] chars = new char[s.length() + 1];
    s.getChars(0, s.length(), chars, 0);
    index = findWordIndex(chars);
    if (index == -1)
      index = findWordIndex(s.toCharArray());
    return index;
  }

  public final Direction getDirection() {
    return new Direction(this.dictionary.getInfo().getLanguageCode(), this.dictionary.getInfo().getPairLanguageCode());
  }

  /**
   * Variant 0 text of the entry, zero-terminated as the engine gives it; it keeps the "\t(...)"
   * part that NavigationState groups by.
   */
  public final char[] getWordChars(int index)
    throws sldExceptionInternal, sldExceptionResource
  {
    return this.dictionary.getWordCharsByIndex(index, 0);
  }

  /**
   * Has the engine render entry index into its registered translator listeners.
   */
  public final void translate(int index)
    throws sldExceptionResource, sldExceptionInternal
  {
    ((sldDecoder)this.dictionary).translate(index);
  }

  /**
   * Whether label runs (block type 1) of an article may be tapped to look the word up; no base
   * marks them so.
   */
  public final boolean allowsLabelLinks()
  {
    return false;
  }

  /**
   * Key under which Bundle files this dictionary: its id in hex, never null.
   */
  public final CharSequence getName()
  {
    return Integer.toHexString(this.dictId).toUpperCase();
  }

  /**
   * Reads variant 1 of the entry text, unlike getWordChars, which gives variant 0.
   */
  public final String getWordText(int index)
    throws sldExceptionInternal, sldExceptionResource
  {
    return wordText(this.dictionary, index, 1);
  }

  /**
   * Null when no morphology base is set or it is not opened. Words of two or more chars are
   * prepared and cut at their terminator before analysis; shorter words are passed on unchanged.
   */
  public final MorphoState getMorphoState(String word) throws sldExceptionInternal, sldExceptionResource {
    if ((this.morphology == null) || (!this.morphology.isOpened())) {
      return null;
    }
    Morphology.MorphoBase morpho = this.morphology;
    if ((word != null) && (word.length() >= 2)) {
      char[] prepared = prepareText(word.toCharArray());
      word = new String(prepared, 0, sldStr.strWLen(prepared));
    }
    return morpho.analyze(word, this);
  }

  /**
   * Replaces any listener on the shared string manager; it must be paired with
   * removeCompareListener, as indexOf does.
   */
  public final void installCompareListener() {
    getStringManager().setCompareListener(new DigitMassCompareListener(this));
  }

  /**
   * Linear search for the info entry whose name compares loosely equal to item. Returns -1 for
   * null or empty input, for engines without info names, or when a name cannot be read. Names are
   * cut to item's length first, so a longer name that begins with item also matches: for item "Ab"
   * and name "Abc", cs holds "Ab" plus a terminator.
   */
  public final int findInfoIndex(String item)
  {
    if ((item == null) || (item.length() == 0)) {
      return -1;
    }
    IBrandDictionary brand = (this.dictionary instanceof IBrandDictionary) ? (IBrandDictionary)this.dictionary : null;
    int count = brand != null ? brand.getNumberOfInfo() : 0;

    char[] key = new char[item.length() + 1];
    char[] cs = new char[item.length() + 1];
    item.getChars(0, item.length(), key, 0);
    String info;
    for (int i = 0; i < count; i++) {
      try {
        info = getInfoName(i).toString();
      } catch (sldExceptionResource e) {
        e.printStackTrace();
        return -1;
      }
      int len = Math.min(info.length(), cs.length - 1);
      info.getChars(0, len, cs, 0);
      cs[len] = '\000';
      int comp = compareChars(this.dictionary, key, cs);
      if (comp == 0) {
        return i;
      }
    }
    return -1;
  }

  public final void removeCompareListener() {
    getStringManager().setCompareListener(null);
  }

  public final int getWordCount() {
    return this.dictionary.getInfo().getNumberOfWords();
  }

  /**
   * Created on first request for multimedia engines and reused afterwards; returns null for any
   * other engine.
   */
  public final IResourceProvider getResourceProvider() {
    if (((this.dictionary instanceof IMultimediaDictionary)) && (this.resourceProvider == null)) {
      this.resourceProvider = new MultimediaResourceProvider(this);
    }
    return this.resourceProvider;
  }

  @Override
  public IDictionaryInfo getInfo()
  {
    return this.dictionary.getInfo();
  }

  @Override
  public sldStr getStringManager()
  {
    return this.dictionary.getStringManager();
  }

  @Override
  public int getWordByText(char[] word)
  {
    return 0;
  }

  @Override
  public char[] getWordCharsByIndex(int index, int wiAt)
  {
    return null;
  }
}
