/*
 * Holds application-wide state: the engine bundle from EngineLoader, the current dictionary, the
 * favorites and history lists, and the preferences file they are saved to. init must run first to
 * create the loader. load then takes the loaded bundle and restores the filter, language and both
 * lists; the engine-backed methods need that bundle. Lookup requests are packed into Message
 * objects and sent to a handler bound to this instance. runTranslation starts a WordLookupTask
 * thread unless a translation is still in progress. TranslationProgress tracks a rate so it can
 * tell the TranslateActivity handler when to show progress and when the translation has finished.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.slovoed.engine.IDictionary2;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldTranslatorListener;

import java.io.IOException;

public class GlobalResource {
	/**
	 * load reads the display width from this activity; getResourceFor sets it.
	 */
	private Activity activity;

	/**
	 * Null until load succeeds, and null again after release. isEngineLoaded and the engine-backed
	 * getters test it.
	 */
	Bundle engine;
	/**
	 * While this is non-null and not done, runTranslation starts no new lookup.
	 */
	ITranslationProgress progress;
	private EngineLoader engineLoader;
	/**
	 * Caches the current dictionary. load fills it, or getDictionary fills it on first use.
	 */
	private Dictionary dictionary;
	private TranslateActivity translateActivity;
	private History favorites;
	private History historyList;
	private ManagerDictId dictManager;
	private Context context;

	/**
	 * Builds a message with code 11 whose data carries word and dictId. sendWordIdMessage adds
	 * wordId to the same data bundle.
	 */
	private Message createWordMessage(String word, int dictId) {
		Message message = Message.obtain(handler, 11);

		message.getData().putString("word", word);
		message.getData().putInt("dictId", dictId);
		return message;
	}

	// Fills in the item's lookup result when missing, then remembers and translates it.
	static void showWordItem(GlobalResource resource, WordItem item) {
		// A null item is ignored.
		if (item != null) {
			// Items stored in History are locked copies, so a locked item is copied before
			// setMorpho changes it.
			if (item.isLocked()) {
				item = new WordItem(item);
			}
			// dictionaryFor supplies the morpho state and also sets the dictionary filter from the
			// item's sub index. If the engine throws, morpho stays null, and rememberItem then
			// does nothing unless the item has an index.
			if (item.getMorpho() == null) {
				try {
					item.setMorpho(resource.dictionaryFor(item).getMorphoState(item.getText()));
				} catch (sldExceptionResource e) {
					e.printStackTrace();
				} catch (sldExceptionInternal e) {
					e.printStackTrace();
				}
			}
			resource.rememberItem(item);
		}
	}

	static void translateWordItem(GlobalResource resource, WordItem item) {
		if (item != null) {
			resource.runTranslation(item);
		}
	}

	/**
	 * Builds a message with code 19 whose data carries position and dictId.
	 */
	private Message createPositionMessage(int dictId, int position) {
		Message message = Message.obtain(handler, 19);

		message.getData().putInt("position", position);
		message.getData().putInt("dictId", dictId);
		return message;
	}

	final void rememberItem(WordItem item) {
		if (item != null) {
			// Only items that point somewhere are used: either an index other than -1 or a morpho
			// state. For example, an item with index -1 and null morpho is dropped silently; any
			// other item becomes the current one and is translated.
			if (item.getIndex() != -1 || item.getMorpho() != null) {
				ClientState.setCurrentWordItem(item);
				runTranslation(item);
			}
		}
	}

	final synchronized void runTranslation(WordItem item) {
		// A request that arrives while progress reports not done is dropped, not queued.
		if (progress == null || progress.isDone()) {
			new Thread(new WordLookupTask(this, item)).start();
		}
	}

	/**
	 * Returns null for a null item, and needs a loaded engine otherwise. The group index picks the
	 * dictionary. For IDictionary2 engines the sub index becomes the filter state, so this call
	 * changes that dictionary's filter as a side effect.
	 */
	final Dictionary dictionaryFor(WordItem wordItem) {
		Dictionary dictionary = null;
		if (wordItem != null) {
			dictionary = engine.getDictionary(wordItem.getGroupIndex());
			if (dictionary.dictionary instanceof IDictionary2) {
				IDictionary2 dict = (IDictionary2)dictionary.dictionary;
				dict.setFilterState(wordItem.getSubIndex());
			}
		}
		return dictionary;
	}

	/**
	 * Keeps the first live activity: a new one replaces it only when none is set or the stored one
	 * is finishing. Returns this so callers can chain getFavorites or getHistory.
	 */
	public final GlobalResource getResourceFor(Activity activity) {
		if (this.activity == null || this.activity.isFinishing()) {
			this.activity = activity;
		}
		return this;
	}

	public final ManagerDictId getDictManager() {
		return this.dictManager;
	}

	public final void sendPositionMessage(int dictId, int position) {
		handler.sendMessage(createPositionMessage(dictId, position));
	}

	/**
	 * Resolves word to its index in dictionary dictId and sends a position message. A word that is
	 * not found (index -1) sends nothing.
	 */
	public final void sendWordMessage(int dictId, String word) {
		Dictionary dict = engine.getDictionary(dictId);
		int wordIndex = dict.getWordIndex(word);
		if (wordIndex != -1) {
			handler.sendMessage(createPositionMessage(dictId, wordIndex));
		}
	}

	/**
	 * This must run before load. It loads ClientState preferences, creates the dictionary manager,
	 * and creates an EngineLoader with a Translation listener and a separate AboutPageTranslation.
	 */
	public final void init(Context context) {
		this.context = context;

		ClientState.loadPreferences(getPreferences());

		this.dictManager = new ManagerDictId(context);

		this.engineLoader =
			new EngineLoader(this.context, createListeners(this.context, new Translation(this.context), false), this.dictManager);
	}

	public final void setTranslateActivity(TranslateActivity translateActivity) {
		this.translateActivity = translateActivity;
	}

	public final void sendWordIdMessage(String word, int dictId, int wordId) {
		Message message = createWordMessage(word, dictId);
		message.getData().putInt("wordId", wordId);
		handler.sendMessage(message);
	}

	public final void sendLookupMessage(String word, int dictId, boolean byContent) {
		// With byContent set, the request goes to the pair dictionary instead. If dictId has no
		// dictionary or no pair, nothing is sent.
		if (byContent) {
			Dictionary dict = engine.getDictionary(dictId);
			if (dict == null || !dict.hasPairDictionary()) {
				return;
			}
			dictId = dict.getPair().dictId;
		}

		handler.sendMessage(createWordMessage(word, dictId));
	}

	/**
	 * When clean is set, the loader's listeners are rebuilt with one Translation in every slot.
	 * Returns false if the loader is busy, which leaves engine as it was. Also returns false if
	 * the loader has no bundle, which leaves engine null. In both cases nothing is restored.
	 */
	public final boolean load(boolean clean) {
		boolean result = false;
		if (clean) {
			engineLoader.setTranslators(createListeners(context, new Translation(context), true));
		}

		// An engine that fails to open loads nothing either.
		if (!engineLoader.isBusy() && (engine = engineLoader.getBundle()) != null) {
			ClientState.setDisplayWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
			dictionary = engine.getCurrentDictionary();
			Dictionary dict = getDictionary();
			SharedPreferences prefs = getPreferences();
			// The saved filter state defaults to 0 and is applied only to IDictionary2 engines;
			// savePreferences writes it back.
			int filter = prefs.getInt("FilterState", 0);
			if (dict.dictionary instanceof IDictionary2) {
				IDictionary2 d = (IDictionary2)dict.dictionary;
				d.setFilterState(filter);
			}
			ClientState.setLanguage(Language.fromIsoCode(context.getString(R.string.language_variant)));
			PhoneticRenderer.init(context);

			Dictionary currentDict = getDictionary();
			int langCode = ClientState.getLanguage().getCode();
			// The pending word is read from the dictionary info for the current language code,
			// which is why setLanguage runs first.
			ClientState.setPendingWord(currentDict.dictionary.getInfo().getText(langCode, 2));

			// History.load fills a list only when it is empty, so a repeated load does not
			// duplicate entries. An unreadable list is logged and load still returns true.
			try {
				favorites.load(getPreferences(), "Favorites");
				historyList.load(getPreferences(), "History");
			} catch (IOException e) {
				e.printStackTrace();
			}

			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putLong("time", -1);
			editor.commit();
			result = true;
		}
		return result;
	}

	public final EngineLoader getEngineLoader() {
		return this.engineLoader;
	}

	public final void sendItemMessage(WordItem item) {
		handler.sendMessage(Message.obtain(handler, 10, item));
	}

	public final SharedPreferences getPreferences() {
		// Every preference read and write here goes to the private file "Britannica".
		return context.getSharedPreferences("Britannica", Activity.MODE_PRIVATE);
	}

	/**
	 * On the first call this needs a loaded engine, because it reads the current dictionary from
	 * it when none is cached.
	 */
	public final Dictionary getDictionary() {
		if (dictionary == null) {
			dictionary = engine.getCurrentDictionary();
		}
		return dictionary;
	}

	public final boolean isEngineLoaded() {
		return (engine != null);
	}

	/**
	 * Filter state 0 is saved for engines that are not IDictionary2. The lists are written under
	 * the same Favorites and History keys that load reads. An IOException is logged, and whatever
	 * was written before it stays in place.
	 */
	public final void savePreferences() {
		SharedPreferences prefs = getPreferences();
		Dictionary dict = getDictionary();
		int filterState = 0;
		if (dict.dictionary instanceof IDictionary2) {
			IDictionary2 d = (IDictionary2)dict.dictionary;
			filterState = d.getFilterState();
		}
		ClientState.savePreferences(prefs, filterState);
		try {
			favorites.save(prefs, "Favorites");
			historyList.save(prefs, "History");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final TranslateActivity getTranslateActivity() {
		return translateActivity;
	}

	/**
	 * The three engine getters return null when no engine is loaded, so callers must check for
	 * null.
	 */
	public final ThisDayEngine getThisDayEngine() {
		ThisDayEngine thisDayEngine = null;
		if (engine != null) {
			thisDayEngine = engine.getThisDayEngine();
		}
		return thisDayEngine;
	}

	public final NativeSearch getNativeSearch() {
		NativeSearch nativeSearch = null;
		if (engine != null) {
			nativeSearch = engine.getNativeSearch();
		}
		return nativeSearch;
	}

	public final ImageBase getImageBase() {
		ImageBase imageBase = null;
		if (engine != null) {
			imageBase = engine.getImageBase();
		}
		return imageBase;
	}

	public final History getFavorites() {
		return favorites;
	}

	public final History getHistory() {
		return historyList;
	}

	/**
	 * Closes and drops the engine. isEngineLoaded is false afterwards, and the engine getters
	 * return null until load succeeds again.
	 */
	public final void release() {
		if (engine != null) {
			engine.close();
			engine = null;
		}
	}

	/**
	 * Builds the three listener slots that EngineLoader takes. Slot 2 always repeats slot 0. Slot
	 * 1 is either the same Translation, when sameListener is set, or an AboutPageTranslation. The
	 * first two slots are also registered with ClientState.
	 */
	private static sldTranslatorListener[] createListeners(Context context, sldTranslatorListener translation, boolean sameListener) {
		sldTranslatorListener[] listeners = new sldTranslatorListener[3];

		listeners[0] = translation;
		listeners[1] = (sameListener) ? listeners[0] : new AboutPageTranslation(context);
		listeners[2] = listeners[0];

		ClientState.setTranslators(listeners[0], listeners[1]);

		return listeners;
	}

	/**
	 * This is an instance field initializer, so the handler exists before the constructor body
	 * runs and before any send method can be called.
	 */
	private Handler handler = new ResourceMessageHandler(this);

	public GlobalResource() {
		this.engine = null;
		// Favorites keep at most 100 entries and history keeps 50; History.add trims entries past
		// that.
		this.favorites = new History(100);
		this.historyList = new History(50);
	}

	/**
	 * Tracks the progress of one translation. start resets it, setPosition reports how far it got,
	 * and finish records the rate and tells the TranslateActivity handler it is done. Every member
	 * is synchronized on this object.
	 */
	public static class TranslationProgress implements ITranslationProgress {
		final GlobalResource resource;

		private double rate;
		private long samples;
		private long startTime;
		private int position;
		private boolean done;

		private synchronized void setRate(double newRate) {
			this.rate = newRate;
		}

		private synchronized void setSamples(long newSamples) {
			this.samples = newSamples;
		}

		/**
		 * Folds the current speed, in positions per second, into a mean weighted by the samples
		 * counted since start; after 30 samples the rate stops changing. For example, pos 300
		 * after 1500 ms gives 200. With a rate of 100 over 1 sample, the new rate is (100*1+200)/2
		 * = 150 and samples becomes 2. A zero position is skipped.
		 */
		private synchronized boolean updateRate() {
			long time = System.currentTimeMillis() - startTime;
			if (time > 0) {
				double lastRate = getRate();
				long lastSamples = getSamples();
				int pos = getPosition();
				if (time != 0 && pos != 0 && lastSamples < 30) {
					double currentRate = 1000.0 * pos / time;
					currentRate = (lastRate * lastSamples + currentRate) / (lastSamples + 1);
					setRate(currentRate);
					lastSamples += 1;
					setSamples(lastSamples);
				}
			}
			return true;
		}

		/**
		 * If a rate is known, the expected total time is 1000*pos/rate ms. Message 13 is sent at
		 * once only when that exceeds 500 ms; for example, pos 300 at rate 150 gives 2000 ms. With
		 * no rate yet, message 13 is sent after a 500 ms delay. Both paths need a
		 * TranslateActivity to be set.
		 */
		private synchronized void notifyIfNeeded() {
			double lastRate = getRate();
			long lastSamples = getSamples();
			int pos = getPosition();

			TranslateActivity activity = resource.getTranslateActivity();
			Handler handler = activity.getHandler();

			if (pos != 0 && lastSamples != 0 && lastRate != 0.0) {
				// get expected session runtime
				double expected = 1000.0 * pos / lastRate;
				if (expected > 500.0) {
					handler.sendMessage(handler.obtainMessage(13));
				}
			} else {
				handler.sendMessageDelayed(handler.obtainMessage(13), 500L);
			}
		}

		private synchronized int getPosition() {
			return this.position;
		}

		private synchronized double getRate() {
			return this.rate;
		}

		private synchronized long getSamples() {
			return this.samples;
		}

		@Override
		public final synchronized void start() {
			this.startTime = System.currentTimeMillis();
			this.done = false;
			this.rate = 0.0;
			this.samples = 0;
			this.position = 0;
		}

		@Override
		public final synchronized void setPosition(int position) {
			this.position = position;
			notifyIfNeeded();
		}

		@Override
		public final synchronized void finish() {
			updateRate();
			this.position = 0;
			this.done = true;

			TranslateActivity activity = resource.getTranslateActivity();
			// The text comes from ClientState.mainTranslation, so the translation must already be
			// written there when finish is called.
			activity.setTranslationText(ClientState.mainTranslation.getText().toString());
			Handler handler = activity.getHandler();
			// Pending delayed 13 messages are dropped before 14 is sent, so none is delivered
			// after the finish notice.
			handler.removeMessages(13);

			handler.sendMessage(handler.obtainMessage(14));
		}

		@Override
		public final synchronized boolean isDone() {
			return this.done;
		}

		public TranslationProgress(GlobalResource resource) {
			this.resource = resource;
			this.position = 0;
			this.rate = 0.0;
			this.samples = 0;
			// done starts true, so runTranslation can start a lookup before the first call to
			// start.
			this.done = true;
		}
	}
}
