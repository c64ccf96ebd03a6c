/*
 * Connects the search operation to the Eclipse search framework. run clears the result object,
 * builds a collector that wraps each hit as a Match, and executes a ProcessSearchOperation with
 * the stored input. A failure is returned as an ERROR status rather than thrown. The query reports
 * that it can be rerun and can run in the background.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.internal.ConfigResources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.text.Match;

public class ProcessSearchQuery implements ISearchQuery {
    private static boolean debug = ProcessPlugin.isDebug();
    private ProcessSearchInput searchInput;    
    private ProcessSearchResult searchResult;
    
    
    public ProcessSearchQuery(ProcessSearchInput searchInput) {
        this.searchInput = searchInput;
    }
    
    /*
     *  (non-Javadoc)
     * @see org.eclipse.search.ui.ISearchQuery#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public IStatus run(IProgressMonitor pm) {
    	if (debug) System.out.println("ProcessSearchQuery.run: enter"); //$NON-NLS-1$
        
        // getSearchResult creates the result on first use, and removeAll drops the matches of an
        // earlier run so that reruns do not accumulate.
        ProcessSearchResult searchResult = (ProcessSearchResult) getSearchResult();
        searchResult.removeAll();
        
        ISearchResultCollector result = new ISearchResultCollector(){
            public void accept(Object match) {
                // Each hit becomes a line-unit Match at offset 1 with length 1.
                searchResult.addMatch(new Match(match, Match.UNIT_LINE, 1, 1));                
            }
        };  
        

        try {
        	ProcessSearchOperation operation = new ProcessSearchOperation(searchInput, result);
        	operation.execute(pm);
            // The monitor is marked done on both the success path and the failure path.
            pm.done();
        } catch (Exception e){
            pm.done();
            if (debug) System.out.println("ProcessSearchQuery.run: exit with error"); //$NON-NLS-1$ 
            if (debug) e.printStackTrace();
            String reason = NLS.bind(ConfigResources.invalid_config_error_reason, new Object [] {ProcessPlugin.getConfig() == null ? null : ProcessPlugin.getConfig().getPath()});
        	// The ERROR status carries the invalid-configuration message with the current
        	// configuration path and the caught exception; its code is Status.OK.
        	return new Status(IStatus.ERROR, ProcessPlugin.getDefault().getId(), Status.OK, reason, e);
        }
        if (debug) System.out.println("ProcessSearchQuery.run: exit"); //$NON-NLS-1$ 
        return Status.OK_STATUS;
    }
    
    public String getLabel() {
		return SearchUIResources.searchQuery_text;
    }
    
    /*
     *  (non-Javadoc)
     * @see org.eclipse.search.ui.ISearchQuery#canRerun()
     */
    public boolean canRerun() {
        return true;
    }
    
    /*
     *  (non-Javadoc)
     * @see org.eclipse.search.ui.ISearchQuery#canRunInBackground()
     */
    public boolean canRunInBackground() {
    	return true;
    }
    
    /*
     *  (non-Javadoc)
     * @see org.eclipse.search.ui.ISearchQuery#getSearchResult()
     */
    public ISearchResult getSearchResult() {
        // Created once and then reused, so every run fills the same result object.
        if (searchResult == null)
            searchResult = new ProcessSearchResult(this);
        return searchResult;
    }
    
    public ProcessSearchInput getSearchInput(){
    	return searchInput;
    }

}
