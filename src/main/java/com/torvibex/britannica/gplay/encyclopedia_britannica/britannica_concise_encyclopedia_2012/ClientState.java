/*
 * A static, process-wide store for settings and runtime state: storage choices, base flags, search
 * word, suggestions, language, registration and the two Translation objects. loadPreferences fills
 * the fields from SharedPreferences, after loading RegistrationService from the same preferences,
 * and savePreferences writes the settings back. The translation helpers work on the objects passed
 * to setTranslators and need that call to have happened first.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.SharedPreferences;

import com.slovoed.engine.sldTranslatorListener;

/**
 * Actual runtime application state.
 * 
 */
public final class ClientState {
	/**
	 * All state is static and process-wide. Most accessors synchronize on the class, but a few do
	 * not: the display width, registered, current word item and the lookup flag.
	 */
	private static boolean shakePending = false;
	private static boolean ready;
	private static boolean dictionaryLoaded = false;
	private static boolean initialized = false;
	private static boolean ratingPending = true;
	private static boolean lookupStarted;
	private static boolean registered = false;
	private static boolean logged = false;
	private static boolean firstRun = true;
	private static boolean reserveFlag = false;
	private static boolean secondReserveFlag = false;
	
	/**
	 * English is the default until setLanguage is called.
	 */
	static Language language = Language.English;
	
	/** Flag indicates: is engine's wordbase loaded? */
	private static boolean wordBaseLoaded;

	private static int displayWidth;
	
	private static int filterState;
	
	private static int state;
	
	private static String searchWord;
	private static String [] suggestions;
	
	private static String pendingWord;
	
	private static boolean showLoadKeyboard = true;
	private static int storageSound;
	private static int storageMorph;
	private static int storageBase;
	private static boolean morphBase;
	private static boolean wordBase;
	
	private static boolean soundBase;

	private static boolean dirty;
	private ClientState() {
	}

	private static WordItem currentWordItem;
	
	public static Translation mainTranslation;
	public static Translation translationOne;
	public static Translation translationTwo;
	
	
	public static synchronized void setStorageMorph(int storageMorph) {
		ClientState.storageMorph = storageMorph;
	}

	/**
	 * Read defaults: registered false under key "r", both storage values 1, filter state 0, and
	 * search word empty. The registered flag is read here but is not among the keys
	 * savePreferences writes.
	 */
	public static synchronized void loadPreferences(SharedPreferences prefs){
		RegistrationService.getInstance(prefs).load();
		registered = prefs.getBoolean("r", false);
		
		storageBase = prefs.getInt("StorageBase", 1);
		storageMorph = prefs.getInt("StorageMorph", 1); 
		wordBase = prefs.getBoolean("WordBase", false);
		morphBase = prefs.getBoolean("MorphBase", false);
		showLoadKeyboard = prefs.getBoolean("ShowLoadKeyboard", true);
		filterState = prefs.getInt("FilterState", 0);
		searchWord = prefs.getString("SearchWord", "");
	}
	
	/**
	 * The filter state written is the argument passed in, not the static field that
	 * loadPreferences fills.
	 */
	public static synchronized void savePreferences(SharedPreferences settings, int filterState) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SearchWord", ClientState.getSearchWord());
		editor.putInt("StorageBase", ClientState.getStorageBase());
		editor.putInt("StorageSound", ClientState.getStorageSound());
		editor.putInt("StorageMorph", ClientState.getStorageMorph());
		editor.putBoolean("SoundBase", ClientState.isSoundBase());
		editor.putBoolean("WordBase", ClientState.isWordBase());
		editor.putBoolean("MorphBase", ClientState.isMorphBase());
		editor.putBoolean("ShowLoadKeyboard", ClientState.isShowLoadKeyboard());
		editor.putInt("FilterState", filterState);

		// commit writes synchronously on the calling thread.
		editor.commit();
		
	}

	/**
	 * Both translators must be set, or this throws a NullPointerException.
	 */
	public static void notifyTranslationProgress(ITranslationProgress callback) {
		translationOne.setProgress(callback);
		translationTwo.setProgress(callback);
	}

	public static synchronized void setLanguage(Language language) {
		ClientState.language = language;
	}
	
	public static void setCurrentWordItem(WordItem wordItem) {
		currentWordItem = wordItem;
	}

	/**
	 * The listeners must be Translation instances, or the cast throws ClassCastException.
	 */
	public static synchronized void setTranslators(sldTranslatorListener proxy, sldTranslatorListener backProxy) {
		translationOne = (Translation)proxy;
		translationTwo = (Translation)backProxy;
	}
	public static synchronized void setPendingWord(String pendingWord){
		ClientState.pendingWord = pendingWord;
	}
	public static synchronized void setShakePending(boolean shakePending){
		ClientState.shakePending = shakePending;
	}
	public static synchronized void setSuggestions(String[] suggestions){
		ClientState.suggestions = suggestions;
	}
	public static synchronized boolean isShakePending() {
		return shakePending;
	}
	public static synchronized  void setStorageBase(int storageBase){
		ClientState.storageBase = storageBase;
	}
	public static synchronized void setSearchWord(String searchWord){
		ClientState.searchWord = searchWord;
	}
	public static synchronized void setShowLoadKeyboard(boolean showLoadKeyboard){
		ClientState.showLoadKeyboard = showLoadKeyboard;
	}
	public static synchronized boolean isShowLoadKeyboard() {
		return showLoadKeyboard;
	}
	public static synchronized void setStateTwo() {
		ClientState.state = 2;
	}
	/**
	 * Not synchronized, unlike most setters here.
	 */
	public static void setDisplayWidth(int width){
		displayWidth = width;
	}
	public static synchronized void setMorphBase(boolean morphBase) {
		ClientState.morphBase = morphBase;
	}
	public static synchronized void setSoundBase(boolean soundBase) {
		ClientState.soundBase = soundBase;
	}
	public static synchronized boolean isMorphBase() {
		return morphBase;
	}
	public static synchronized void setWordBase(boolean wordBase){
		ClientState.wordBase = wordBase;
	}
	public static synchronized boolean isSoundBase() {
		return soundBase;
	}
	/**
	 * Changes only the in-memory flag; this class does not persist it.
	 */
	public static void setRegistered(boolean isReg){
		registered = isReg;
	}
	public static synchronized boolean isWordBase() {
		return wordBase;
	}
	public static synchronized  boolean isWordBaseLoaded(){
		return wordBaseLoaded;
	}
	public static synchronized int getStorageMorph(){
		return storageMorph;
	}
	public static synchronized int getStorageBase(){
		return storageBase;
	}
	public static synchronized void clearDirty() {
		dirty = false;
	}
	
	public static synchronized boolean isDirty() {
		return dirty;
	}
	public static synchronized boolean isReady(){
		return ready;
	}
	public static int getDisplayWidth(){
		return displayWidth;
	}
	public static boolean isRegistered(){
		return registered;
	}
	public static boolean isLookupStarted(){
		return lookupStarted;	
	}
	/**
	 * The lookup flag is set before the translations are cancelled. Like
	 * notifyTranslationProgress, this needs both translators set.
	 */
	public static void cancelTranslations(){
		lookupStarted = true;
		translationOne.cancel();
		translationTwo.cancel();
	}
	public static WordItem getCurrentWordItem() {
		return currentWordItem;
	}
	public static synchronized Language getLanguage(){
		return language;
	}
	public static synchronized String[] getSuggestions(){
		return suggestions;
	}
	/**
	 * Within this class, this getter and getSearchWord are read only by savePreferences.
	 */
	private static synchronized int getStorageSound() {
		return storageSound;
	}
	/**
	 * Holds null until loadPreferences or setSearchWord runs.
	 */
	private static synchronized String getSearchWord() {
		return searchWord;
	}

}
