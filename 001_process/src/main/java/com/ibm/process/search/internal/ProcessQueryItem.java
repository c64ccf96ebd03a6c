package com.ibm.process.search.internal;

/**
 * This class is to represent a equery string and it will process and format
 * the query with different operators like: AND, OR
 * the valid query string will be formatted to represent it to search engine
 */
public class ProcessQueryItem {

	/**
	 * This is never null. It holds an empty string when there is no query.
	 */
	private String queryStr;
	/**
	 * Construct a query representing given query string. The query string is
	 * formatted with defaultOperator and enclosed in parentheses if it
	 * consists of multiple segments.
	 * 
	 * @param queryStr The string representing user's search request
	 * @param defaultOperator The operator used to generate the final query
	 */
	public ProcessQueryItem(String queryStr, String defaultOperator) {
		// Empty input leaves an empty query. andString and orString treat it as absent, so
		// combining with it yields the other operand.
		this.queryStr = "";
		if (queryStr!=null && queryStr.length() > 0) {
			// A multi-segment query comes back as "(...) " with a trailing space, which is trimmed
			// when this item is later combined.
			this.queryStr = ProcessQueryBuilder.formatSimpleSearchString(queryStr, defaultOperator, true);
		}	
	}
	
	/**
	 * @param queryItem to be logically AND'ed with the current query item
	 * @return a ProcessQuery which is current query and queryItem's logic AND'ed
	 */
	public ProcessQueryItem AND(ProcessQueryItem queryItem) {
		// AND and OR change this item in place and return it for chaining. The argument item is
		// not changed.
		if (queryItem == null) return this;
		queryStr = ProcessQueryBuilder.andString(queryStr, queryItem.toString());
		return this;
	}
	
	/**
	 * @param queryItem to be logically OR'ed with the current query item
	 * @return a ProcessQueryItem which is current query and queryItem's logic OR'ed
	 */
	public ProcessQueryItem OR(ProcessQueryItem queryItem) {
		if (queryItem == null) return this;
		queryStr = ProcessQueryBuilder.orString(queryStr, queryItem.toString());
		return this;
	}
	
	/**
	 * @param queryString to be logically AND'ed with the current query item
	 * @return a ProcessQuery which is current query and queryString's logic AND'ed
	 */
	public ProcessQueryItem AND(String queryString) {
		if (queryString == null) return this;
		queryStr = ProcessQueryBuilder.andString(queryStr, queryString);
		return this;
	}
	
	/**
	 * @param queryString to be logically OR'ed with the current query item
	 * @return a ProcessQuery which is current query and queryString's logic OR'ed
	 */
	public ProcessQueryItem OR(String queryString) {
		if (queryString == null) return this;
		queryStr = ProcessQueryBuilder.orString(queryStr, queryString);
		return this;
	}
	
	
	/**
	 * @return The query string that can be fed into search engine.
	 */
	public String toString() {
		return queryStr;
	}
}
