/*
 * Callback that receives each search hit, once per hit.
 */
package com.ibm.process.search.ui.internal;

public interface ISearchResultCollector {
	public void accept(Object match);
}
