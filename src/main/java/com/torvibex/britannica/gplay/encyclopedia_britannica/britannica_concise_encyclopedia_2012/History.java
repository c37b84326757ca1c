/*
 * Keeps a most-recent-first list of locked WordItem copies, optionally capped. The list is saved
 * to and restored from a preferences string through Base64 object serialization. Reads and writes
 * synchronize on the list, and add, remove and clear notify a single optional ChangeListener
 * afterwards. The listener is transient, so it is never serialized with the list.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class History implements Serializable {
	/**
	 * A synchronized ArrayList. Methods also lock on it explicitly, so compound steps such as
	 * add-then-trim are not interleaved.
	 */
	private List items;
	private transient ChangeListener listener;
	/**
	 * A value of 0, as left by the no-argument constructor, means no cap.
	 */
	private int capacity;

	private void notifyChanged() {
		if (listener != null) {
			ChangeListener current = listener;
			getItems();
			current.onChanged();
		}
	}

	/**
	 * Returns the listener that was set, or null, and leaves no listener attached.
	 */
	public final ChangeListener detachListener() {
		ChangeListener result = listener;

		if (listener != null) {
			listener = null;
		}

		return result;
	}

	/**
	 * Drops up to count entries from the front, where add puts the newest. A count above the size
	 * clears the list; a count of zero or less removes nothing.
	 */
	public final void removeFirst(int count) {
		synchronized (items) {
			count = Math.min(count, items.size());
			for (int i=0; i<count; i++) {
				items.remove(0);
			}
		}
	}

	/**
	 * Serializes the whole list under key, in the same format that load reads.
	 */
	public final void save(SharedPreferences prefs, String key) throws IOException {
		synchronized (items) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, Base64.encodeObject(((Serializable)items)));
			editor.commit();
		}
	}

	public final void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	public final boolean contains(WordItem item) {
		synchronized (items) {
			return items.contains(item);
		}
	}

	public final int size() {
		synchronized (items) {
			return items.size();
		}
	}

	public final WordItem get(int position) {
		synchronized (items) {
			return (WordItem)items.get(position);
		}
	}

	/**
	 * Restores only into an empty list, so a second call leaves existing items alone. A missing
	 * key does nothing, and an unknown stored class surfaces as an IOException. Loaded items are
	 * not trimmed to capacity.
	 */
	public final void load(SharedPreferences prefs, String key) throws IOException {
		synchronized (items) {
			if (items.size() <= 0) {
				String serialized = prefs.getString(key, null);
				if (serialized != null) {
					try {
						List list = (List)Base64.decodeObject(serialized);
						if (list != null) {
							items.addAll(list);
						}
					} catch (ClassNotFoundException e) {
						throw new IOException(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Moves the item to the front: any equal entry is removed first, so the item appears only
	 * once, then a locked copy is inserted. For example, with capacity 50 and 50 entries, adding a
	 * new item gives 51 and the last, oldest entry is cut.
	 */
	public final void add(WordItem item) {
		synchronized (items) {
			items.remove(item);

			WordItem copy = new WordItem(item);
			copy.lock();

			items.add(0, copy);

			if (capacity > 0 && items.size() > this.capacity) {
				items.subList(capacity, items.size()).clear();
			}

			// The listener runs while the list lock is held here, but after it is released in
			// remove and clear.
			notifyChanged();
		}
	}

	/**
	 * Returns a read-only view rather than a copy, so it reflects later changes.
	 */
	public final List getItems() {
		synchronized (items) {
			return Collections.unmodifiableList(items);
		}
	}

	public final void remove(WordItem item) {
		synchronized (items) {
			items.remove(item);
		}
		notifyChanged();
	}

	public final void clear() {
		synchronized (items) {
			items.clear();
		}
		notifyChanged();
	}

	public History() {
		this.items = Collections.synchronizedList(new ArrayList());
	}

	public History(int capacity) {
		this.items = Collections.synchronizedList(new ArrayList());
		this.capacity = capacity;
	}

	/**
	 * Called after add, remove and clear; not called after load or removeFirst.
	 */
	public interface ChangeListener {

		void onChanged();

	}
}
