package com.ibm.process.context;

/**
 * Holds search queries; getSearchQuery returns them as one string, or null when none were added.
 */
public interface IProcessContext {
	
	/**
	 * The method getSearchQuery can be used by clients to get the search
	 * query of this context.
	 * 
	 * @return String returns a string representation of a search query, or
	 *         null if this context has none.
	 */
	abstract public String getSearchQuery();
	
	/**
	 * The method addSearchQuery can be used by clients to add search query
	 * for this context.
	 * 
	 * @param query
	 *            String representing a search query.
	 *  
	 */
	public void addSearchQuery(String query);
	
}
