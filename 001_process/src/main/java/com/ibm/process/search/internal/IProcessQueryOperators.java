package com.ibm.process.search.internal;

/**
 * This interface contains constant values corresponding to
 * the three Boolean Operators, OR, AND, and NOT, used when
 * composing search query strings
 *
 */
public interface IProcessQueryOperators {
	/**
	 * Operators carry their own surrounding spaces, so callers concatenate them directly between
	 * terms.
	 */
	public static final String AND_OPERATOR =   " AND ";
	public static final String OR_OPERATOR =    " OR ";
	public static final String NOT_OPERATOR =   " NOT ";
}
