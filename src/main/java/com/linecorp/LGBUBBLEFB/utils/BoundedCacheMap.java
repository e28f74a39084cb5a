/*
 * Keeps at most limitCount key-value pairs in a linked list ordered from most to least recently
 * used, finding keys by linear scan. put, get and remove are synchronized on the instance.
 */
package com.linecorp.LGBUBBLEFB.utils;

import java.util.Iterator;
import java.util.LinkedList;

public class BoundedCacheMap<Key, Value> {
	
	private LinkedList<Item> mList;
	private int mLimitCount;

	public BoundedCacheMap(int limitCount) {

		mLimitCount = limitCount;
		mList = new LinkedList<Item>();
	}

	/**
	 * Empty hook called when put evicts the oldest entry; subclasses can override it, and remove
	 * and clear never call it.
	 */
	public void onRemoveForKeepBound(Key key, Value value) {};

	public synchronized final void put(Key key, Value value) {

		// get also moves an existing key to the front, so putting a key that is already present
		// keeps the old value and only refreshes its position.
		Value savedValue = get(key);
		
		if(savedValue == null) {

			mList.addFirst(new Item(key, value));

			int currCount = mList.size();
			// With a limit of 2, putting A, B, C leaves C, B and passes A to the hook.
			if(currCount > mLimitCount) {
				Item item = mList.removeLast();
				onRemoveForKeepBound(item.key, item.value);
			}
		}
	}


	public synchronized final Value get(Key key) {

		Item foundItem = null;

		Iterator<Item> itr = mList.iterator();
		while(itr.hasNext()) {
			Item item = itr.next();
			if (key.equals(item.key)) {
				foundItem = item;
				itr.remove();
				break;
			}
		}
		
		if(foundItem == null) {
			return null;
		}
		else {
			mList.addFirst(foundItem);
			return foundItem.value;
		}
	}
	
	public synchronized final Value remove(Key key) {
		
		Item foundItem = null;
		
		Iterator<Item> itr = mList.iterator();
		while(itr.hasNext()) {
			Item item = itr.next();
			if(item != null && key.equals(item.key)) {
				foundItem = item;
				itr.remove();
				break;
			}
		}
		
		if(foundItem != null) {
			return foundItem.value;
		}
		else {
			return null;
		}
	}

	public synchronized final void clear() {
		
		mList.clear();
	}
	
	private class Item {
		public Key key;
		public Value value;

		public Item(Key key, Value value) {
			this.key = key;
			this.value = value;
		}
	}
}
