/*
 * Runs a native search and turns the matching word indices into a NavigationState that replaces
 * the dictionary's current one when done. Progress callbacks feed the search dialog. Key callbacks
 * reach the activity's list through AddItemRunnable on the UI thread. stop() clears running and
 * cancels the native search, which ends the word loop early; running also goes false when run()
 * finishes, so isRunning tells whether results may still come.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.util.Log;

import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldStr;

import java.util.Iterator;
import java.util.Set;

final class SearchTask implements NativeSearch.OnProgressListener, NavigationState.OnDataChange, Runnable {
	final NavigationState navigation;
	
	final EncyclopediaListActivity activity;
	private final EncyclopediaListActivity.SearchDialog dialog;
	
	private NativeSearch nativeSearch;
	
	private Activity uiActivity;
	private volatile boolean running;
	
	public SearchTask(EncyclopediaListActivity activity, Activity uiActivity) {
		super();
		this.activity = activity;
		dialog = activity.searchDialog;
		navigation = new NavigationState();
		
		this.uiActivity = uiActivity;
		
		running = true;
		navigation.setListener(this);
		nativeSearch = activity.resources.getNativeSearch();
		nativeSearch.setProgressListener(this);
	}

	final void stop() {
		running = false;
		nativeSearch.cancel();
	}

	@Override
	public final void onProgress(int percent) {
		dialog.setProgress(percent);
	}

	@Override
	public final void onKeyAdded(String key) {
		uiActivity.runOnUiThread(new AddItemRunnable(this, key, true));
	}

	@Override
	public final void onNoHeader(String text) {
		uiActivity.runOnUiThread(new AddItemRunnable(this, text, false));
	}

	final boolean isRunning() {
		return running;
	}

	public final void cancel()
    {
        nativeSearch.cancel();
    }
	
	@Override
	public void run() {
		// Lowers this thread's priority, so run() is meant for a worker thread rather than the UI
		// thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		float progressPerWord = 1.0F;
		Set set = nativeSearch.execute();
		if (set != null) {
			int resultCount = set.size();
			if (resultCount > 0)
				progressPerWord = 40F / resultCount;
			float wordNumber = 0;
			Iterator iterator = set.iterator();
			do {
				if (!iterator.hasNext())
					break;
				try {
					int wordIndex = ((Integer) iterator.next()).intValue();
					char chars[] = activity.dictionary.getWordChars(wordIndex);
					String word = new String(chars, 0, sldStr.strWLen(chars));
					navigation.addEntry(word, wordIndex);
					// The entry is added before this check, so one more word lands after a stop or
					// once the state has no room.
					if (!(running && navigation.hasRoom()))
						break;
					// Progress is reported every 100 words, starting with word 0.
					if (wordNumber % 100.0F == 0.0F)
						dialog.setProgress(60F + wordNumber * progressPerWord);
					wordNumber++;
				} catch (sldExceptionResource sldexceptionresource) {
					sldexceptionresource.printStackTrace();
				} catch (sldExceptionInternal sldexceptioninternal) {
					sldexceptioninternal.printStackTrace();
				}
			} while (true);
		}
		Log.i("RefApp", "end search");
		navigation.updateFlags();
		navigation.clearListener();
		if (!navigation.isEmpty() && navigation.hasExactMatch())
			activity.handler.sendEmptyMessage(3);
		dialog.setProgress(100F);
		dialog.cancel();
		// Assigned before the update message is sent, so the handler's refresh reads the new state
		// from the dictionary.
		activity.dictionary.navigationState = navigation;
		EncyclopediaListActivity.sendUpdateMessage(activity);
		running = false;
	}
}
