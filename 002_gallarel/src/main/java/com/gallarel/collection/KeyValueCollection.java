/*
 * Keeps string key/value pairs in a list in the order Add was called. Duplicate or null keys
 * become separate entries, and an entry can be read back only by its position.
 */
package com.gallarel.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * 넣은 순서를 유지하는 Key/Value 목록
 */
public class KeyValueCollection {

	/**
	 * Key/Value 항목
	 */
	public static class KeyValue {
		public String Key = null;
		public String Value = null;

		public KeyValue(String key, String value) {
			this.Key = key;
			this.Value = value;
		}
	}

	private List<KeyValue> items = new ArrayList<KeyValue>();

	public KeyValueCollection() {
	}

	public void Add(String key, String value) {
		items.add(new KeyValue(key, value));
	}

	public int Count() {
		return items.size();
	}

	/**
	 * @param index 0 부터 시작하는 순번
	 */
	public KeyValue get(int index) {
		// Throws IndexOutOfBoundsException when index is negative or not below Count().
		return items.get(index);
	}
}
