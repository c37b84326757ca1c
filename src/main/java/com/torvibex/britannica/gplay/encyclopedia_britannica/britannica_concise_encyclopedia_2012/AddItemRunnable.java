/*
 * Adds one search result to the activity's list adapter when run on the UI thread, and re-sorts
 * the whole adapter in ascending String order if sorted is set; SearchTask posts one of these for
 * each key or headerless text.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class AddItemRunnable implements Runnable {
	final SearchTask task;
	private String item;
	private boolean sorted;

	public AddItemRunnable(SearchTask search, String item, boolean sorted) {
		super();
		task = search;
		this.item = item;
		this.sorted = sorted;
	}

	@Override
	public final void run() {
		task.activity.listAdapter.add(item);
		if (sorted) {
			task.activity.listAdapter.sort(new StringComparator(this));
		}
	}
}
