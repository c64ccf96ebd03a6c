/*
 * Marker type that adds no members to ISearchQuery.
 */
package com.ibm.process.search.ui.internal;

import org.eclipse.search.ui.ISearchQuery;

public interface IProcessSearchQuery extends ISearchQuery {
}
