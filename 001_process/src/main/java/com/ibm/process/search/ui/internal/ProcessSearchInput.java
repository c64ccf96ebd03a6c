package com.ibm.process.search.ui.internal;

/**
 * Captures information about the search query that was entered through the search UI. The String information entered will search against different parts of the content.
 * 
 */
public class ProcessSearchInput {

	/**
	 * The String to search for
	 */
	private String searchString;
	/**
	 * A search filter that will be AND'ed with searchString. The filter can be a lucene search pattern example 'contents:java AND contents:eclipse'. This is for advanced search queries
	 */
	private String searchFilter;
	/**
	 * Whether the search string is case sensitive or not
	 */
	private boolean caseSensitive;
	/**
	 * Whether to use whole word search or not
	 */
	private boolean wholeWord;
	/**
	 * Whether the String to search is a regular expression or not
	 */
	private boolean regExp;
	/**
	 * The scope in which the search should be confined to
	 */
	private ProcessSearchScope searchScope;

	/**
	 * Creates a new search input with the specified values
	 * @param pattern the string to search for
	 * @param filter the filter that should be added to the query
	 * @param caseSensitive 
	 * @param wholeWord 
	 * @param regExp
	 * @param searchScope the scope in which the search should be confined to
	 */
	public ProcessSearchInput(String pattern, String filter, boolean caseSensitive, boolean wholeWord, boolean regExp, ProcessSearchScope searchScope) {
		// A null or empty filter leaves the pattern unchanged in ProcessSearchOperation, and a
		// null scope places no element-type restriction on the query.
		this.searchString = pattern;
		this.searchFilter = filter;
		this.caseSensitive = caseSensitive;
		this.wholeWord=wholeWord;
		this.regExp = regExp;
		this.searchScope = searchScope;
	}
	
	/**
	 * Creates a new search input with the specified value
	 * @param pattern the string to search for
	 */
	public ProcessSearchInput(String pattern){
		// No filter, all flags false, and no scope, so the search covers every element type.
		this(pattern, null, false, false, false, null);
	}

	/**
	 * Gets the search String
	 * @return a String that contains the pattern to search for
	 */
	public String getSearchString() {
		return searchString;
	}
	
	/**
	 * Gets the search filter string
	 * @return a String that contains the filter. The filter can be a lucene search pattern example 'contents:java AND contents:eclipse'
	 */
	public String getSearchFilter() {
		return searchFilter;
	}

	/**
	 * Returns whether the pattern is case sensitive
	 * @return a boolean that indicates if the pattern is case sensitive
	 */
	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Returns whether the pattern is a "Whole word" search pattern.
	 * @return a boolean that indicates if the pattern must be treated as a "whole word" search patterns
	 */
	public boolean getWholeWord() {
		return wholeWord;
	}

	/**
	 * Returns whether the pattern is a regular expression.
	 * @return a boolean that indicates whether the pattern is a regular expression or not
	 */
	public boolean getRegularExpression() {
		return regExp;
	}
	
	/**
	 * Gets the confined search scope. That is the element types in which the search should be confined to
	 * @return a ProcessSearchScope
	 */
	public ProcessSearchScope getSearchScope(){
		return searchScope;
	}
}
