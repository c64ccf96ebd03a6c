/*
 * Runs one search against the current process configuration and hands each hit to a collector. The
 * constructor's init fixes the query text once: the search string, or an empty string if null,
 * ANDed with any non-empty filter. execute narrows that text to the scope's element types through
 * buildQueryString and checks the configuration. It then unpacks the configuration if it is zipped
 * and not browseable, requires indexing to report OK, and passes the hits in order to the
 * collector. Exceptions are rethrown to the caller.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.config.internal.ConfigResources;
import com.ibm.process.preferences.Entry;
import com.ibm.process.search.ProcessGuidanceHit;
import com.ibm.process.search.ProcessQuery;
import com.ibm.process.search.ProcessSearcher;
import com.ibm.process.search.internal.ProcessQueryItem;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class ProcessSearchOperation {
	private static boolean debug = ProcessPlugin.isDebug();
	private ProcessSearchInput searchInput;
	private ISearchResultCollector result;
	private String searchString;
	private boolean caseSensitive;
	
	public ProcessSearchOperation(ProcessSearchInput searchInput, ISearchResultCollector result){
		this.searchInput = searchInput;
		this.result = result;
		init();
	}

	protected void init(){
		if (debug) System.out.println("ProcessSearchOperation.init: enter"); //$NON-NLS-1$
		searchString = searchInput.getSearchString();
		// A null search string becomes "" so that the query item and the query string always get a
		// string.
		if (searchString == null) searchString = ""; //$NON-NLS-1$
		String searchFilter = searchInput.getSearchFilter();
		// A filter is combined only when it is non-empty; for example, "java" with the filter
		// "contents:eclipse" is joined by ProcessQueryItem using " AND ".
		if(searchFilter!=null && searchFilter.length()>0){
			ProcessQueryItem query = new ProcessQueryItem(searchString, " AND "); //$NON-NLS-1$
			query = query.AND(searchFilter);
			searchString = query.toString();
		}
		caseSensitive = searchInput.getCaseSensitive();
		if (debug) System.out.println("ProcessSearchOperation.init: searchString="+searchString+", caseSensitive="+caseSensitive); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (debug) System.out.println("ProcessSearchOperation.init: exit"); //$NON-NLS-1$
	}
	
	/**
     * Executes the search operation in the foreground.
     * 
	 * @param pm 			a progress monitor that tracks the progress of the search.	 
     * @throws Exception 
     */
	public void execute(IProgressMonitor pm) throws Exception {
		if (debug) System.out.println("ProcessSearchOperation.execute: enter"); //$NON-NLS-1$
		try {
			String queryStr = buildQueryString(searchString);
			ProcessQuery searchQuery = new ProcessQuery();
			searchQuery.setContentQuery(queryStr);
			ProcessConfiguration config = ProcessPlugin.getConfig();
			if (config==null || !config.isValid()) {
				// The message names the configuration path, or null when no configuration exists.
				String reason = NLS.bind(ConfigResources.invalid_config_error_reason, new Object [] {config == null ? null : config.getPath()});
				throw new IOException(reason);
			}
			
			//a zipped configuration that cannot be browsed
			//must be unpacked before it can be searched
			if (config.isZipped() && !config.isBrowseable()){
				IStatus status = config.unpackContent(pm);
				// The status is compared by identity with CANCEL_STATUS; a cancel ends execute
				// with no hits and no exception.
				if (status == Status.CANCEL_STATUS) 
					return;
			}
			ProcessSearcher searcher = new ProcessSearcher(config);
			// Only an OK_STATUS from indexing, compared by identity, leads to a search; any other
			// status ends the call with no hits and no exception.
			if (searcher.index(pm, false) == Status.OK_STATUS) {				
				ProcessGuidanceHit[] searchHits = searcher.search(searchQuery);
				int hitCount = 0;
				if (searchHits != null)
					hitCount = searchHits.length;
				// Printed to stdout whether or not debug is on.
				System.out.println("(" + hitCount + ") hits for query [" + queryStr + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
				for (int i = 0; i < hitCount; i++) {
					ProcessGuidanceHit entry = searchHits[i];
					result.accept(entry);
				}
			}		
		}
		catch (Exception e) {
			if (debug) System.out.println("ProcessSearchOperation.execute: exit with error"); //$NON-NLS-1$
			if (debug) e.printStackTrace();
			// The exception is rethrown unchanged, so the caller builds the error status.
			throw e;
		}
		if (debug) System.out.println("ProcessSearchOperation.execute: exit"); //$NON-NLS-1$
	}
	
	protected String buildQueryString(String queryStr){
		ProcessSearchScope searchScope = searchInput.getSearchScope();
		// Without a scope the query text is returned unchanged.
		if (searchScope == null) return queryStr;
		ProcessQueryItem query = new ProcessQueryItem(queryStr, " AND "); //$NON-NLS-1$
		// The configuration's UMA tagging decides whether the scope terms use the uma.type field
		// or the element_type field.
		boolean umaTagged = ProcessPlugin.getConfig().isUMATagged();
		StringBuffer metaTagsQueryStr = new StringBuffer();
		Iterator i = searchScope.getElements().iterator();
		while(i.hasNext()){
			// Each scope element must be an Entry, and its key becomes one field term. For
			// example, keys task and role on a UMA-tagged configuration give " uma.type:task
			// uma.type:role", which is handed to ProcessQueryItem with " OR " and then ANDed with
			// the text.
			Entry entry = (Entry)i.next();
			if(umaTagged)
				metaTagsQueryStr.append(" uma.type:").append(entry.getKey()); //$NON-NLS-1$
			else
				metaTagsQueryStr.append(" element_type:").append(entry.getKey()); //$NON-NLS-1$
		}
		ProcessQueryItem metaTagsQuery = new ProcessQueryItem(metaTagsQueryStr.toString(), " OR "); //$NON-NLS-1$
		query = query.AND(metaTagsQuery);		
		return query.toString();
	}
}
