package com.ibm.process.preferences;

/*
 * A key and its display value within the ProcessPreferences. Two entries are equal when their
 * keys are equal, so a new Entry matches the one a viewer or a list already holds.
 */
public class Entry {

	private Object key;
	private Object value;

	/*
	 * Constructor.
	 */
	public Entry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public boolean equals(Object obj) {
		return obj instanceof Entry && key.equals(((Entry) obj).key);
	}

	public int hashCode() {
		return key.hashCode();
	}
}
