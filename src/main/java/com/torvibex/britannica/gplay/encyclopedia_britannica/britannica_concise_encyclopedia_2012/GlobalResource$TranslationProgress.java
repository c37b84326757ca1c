package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Handler;
import android.os.Message;

/**
 * Tracks one translation's progress and speed, and posts messages 13 (shown while running) and 14
 * (finished) to the translate screen's handler.
 */
public class GlobalResource$TranslationProgress implements ITranslationProgress {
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

	private synchronized boolean updateRate() {
		long time = System.currentTimeMillis() - startTime;
		if (time > 0) {
			double lastRate = getRate();
			long lastSamples = getSamples();
			int pos = getPosition();
			// Averages at most 30 samples, then the rate stays fixed. Example: rate 200 over 2
			// samples, new 500 gives (200*2+500)/3 = 300.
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

	private synchronized void notifyIfNeeded() {
		double lastRate = getRate();
		long lastSamples = getSamples();
		int pos = getPosition();

		TranslateActivity activity = resource.getTranslateActivity();
		Handler handler = activity.getHandler();

		// Expected runtime is 1000*pos/rate ms. Example: pos 300 at rate 200 gives 1500 ms, over
		// 500, so 13 is sent at once. With no estimate, 13 is sent after 500 ms.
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
		// The rate is updated before the position is reset, because updateRate reads the position.
		updateRate();
		this.position = 0;
		this.done = true;

		TranslateActivity activity = resource.getTranslateActivity();
		activity.setTranslationText(ClientState.mainTranslation.getText().toString());
		Handler handler = activity.getHandler();
		// Drops a still-pending delayed 13 so it cannot arrive after 14.
		handler.removeMessages(13);

		Message msg = handler.obtainMessage(14);
		handler.sendMessage(msg);
	}

	@Override
	public final synchronized boolean isDone() {
		return this.done;
	}

	public GlobalResource$TranslationProgress(GlobalResource resource) {
		this.resource = resource;
		this.position = 0;
		this.rate = 0.0;
		this.samples = 0;
		// Starts as done so the first runTranslation can begin.
		this.done = true;
	}
}
