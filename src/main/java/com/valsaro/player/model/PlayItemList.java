/*
 * An ArrayList with a cursor: get, next and previous move the cursor only when the target index
 * exists, while setPosition stores any value unchecked, which is why getCurrent checks bounds
 * before reading.
 */
package com.valsaro.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 带当前位置的播放列表
 */
public class PlayItemList<T> {

	private final ArrayList<T> items = new ArrayList<T>();
	private int position;

	public void add(T item) {
		items.add(item);
	}

	public void addAll(List<T> list) {
		items.addAll(list);
	}

	public void clear() {
		items.clear();
		position = 0;
	}

	public boolean contains(T item) {
		return items.contains(item);
	}

	public int indexOf(T item) {
		return items.indexOf(item);
	}

	/**
	 * 取指定项并移到该位置，越界返回null
	 */
	public T get(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		// Example: with 3 items at position 2, next calls get(3), which returns null and leaves
		// position at 2.
		position = index;
		return items.get(index);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public T getCurrent() {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public boolean hasNext() {
		return position + 1 < items.size();
	}

	public T next() {
		return get(position + 1);
	}

	public boolean hasPrevious() {
		return position > 0 && position <= items.size();
	}

	public T previous() {
		return get(position - 1);
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	List<T> toList() {
		return items;
	}
}
