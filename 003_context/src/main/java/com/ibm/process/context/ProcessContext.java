/*
 * Collects distinct non-null search queries and joins them into one OR expression when read; clone
 * gives a copy with its own query list.
 */
package com.ibm.process.context;

import java.util.ArrayList;
import java.util.List;

public class ProcessContext implements IProcessContext, Cloneable {
	
	/**
	 * Keeps insertion order; addSearchQuery keeps out nulls and duplicates.
	 */
	private List queries = new ArrayList();  // Its a list of String objects
	
	
	public ProcessContext() {
		;
	}
	
	public ProcessContext(String query) {
		this.addSearchQuery(query);
	}
	
	public ProcessContext(String[] queries) {
		for (int i=0; i<queries.length; i++) {
			this.addSearchQuery(queries[i]);
		}
	}
	
	/**
	 * With queries a and b this returns (a) OR (b); a single query comes back without parentheses,
	 * and none gives null.
	 */
	public String getSearchQuery() {
		int size = this.queries.size();
		if (size == 0) return null;
		if (size == 1) return (String)this.queries.get(0);
		
		// Build the query out of all queries...
		//
		StringBuffer result = new StringBuffer();
		result.append('(').append(this.queries.get(0)).append(')');
		for(int i=1; i<size; i++) {
			result.append(" OR (").append(this.queries.get(i)).append(')');
		}
		return result.toString();
	}
	
	public void addSearchQuery(String query) {
		// Duplicates are found by equals, so adding the same text twice keeps one entry.
		if (query != null && !this.queries.contains(query)) {
			this.queries.add(query);
		}
	}
	
	@Override
	public Object clone() {
		try {
			ProcessContext cloned = (ProcessContext)super.clone();
			
			// Copy the queries into a new list so the clone does not share them...
			//
			List newList = new ArrayList();
			int size = this.queries.size();
			
			for(int i=0; i<size; i++) {
				newList.add(this.queries.get(i));
			}
			// super.clone copies only the field reference, so without this both objects would
			// share one list.
			cloned.queries = newList;
			
			return cloned;
		} catch(CloneNotSupportedException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	
	
}
