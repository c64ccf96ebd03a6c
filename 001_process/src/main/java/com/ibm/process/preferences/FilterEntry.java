package com.ibm.process.preferences;

/*
 * This class represents an Filter Entry within the ProcessPreferences .
 */
 
public class FilterEntry extends Entry {

	/*
	 * Constructor.
	 */
	public FilterEntry(Object key, Object value){
		// Adds nothing to Entry and exists only as a distinct type.
		super(key, value);
	}
}
