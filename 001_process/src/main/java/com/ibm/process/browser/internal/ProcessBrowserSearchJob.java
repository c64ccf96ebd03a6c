/*
 * Runs a process-guidance search on a background Eclipse job and then hands the hits to the UI
 * thread for display. run executes the query under the job's progress monitor. It then posts a
 * runnable to the workbench display, which turns the hits into HTML and calls displaySearchResult.
 * displaySearchResult loads the first hit into the content browser, writes the HTML into the
 * search result browser, and brings the search tab to the front. Errors in the query are returned
 * as an ERROR status, while errors in the display step are logged and shown in a dialog, because
 * by then the job has already finished.
 */
package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.Logger;
import com.ibm.process.search.ProcessGuidanceHit;
import com.ibm.process.search.ui.internal.HTMLSearchResultGenerator;
import com.ibm.process.search.ui.internal.ProcessSearchQuery;
import com.ibm.process.search.ui.internal.ProcessSearchResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Perform the search with a background job
 */
public class ProcessBrowserSearchJob extends Job
{
    /**
     * The query is given at construction and read from both threads: run executes it, and the
     * posted runnable reads its result afterwards.
     */
    private ProcessSearchQuery searchQuery;
    
    public ProcessBrowserSearchJob(ProcessSearchQuery searchQuery)
    {
        // The localized search title becomes the job name, which the Eclipse progress display
        // shows.
        super(NavigatorResources.search_title);
        this.searchQuery = searchQuery;
    }
    
    protected IStatus run(IProgressMonitor monitor)
    {    
        try 
        {
            // run the search query
            searchQuery.run(monitor);
            monitor.done();
            
            // Use the main display thread to asyncronously display the search results
            Display display = ProcessPlugin.getDefault().getWorkbench().getDisplay();
            // asyncExec queues the runnable and returns at once, so the job returns OK before the
            // results are shown. SWT widgets may only be touched on the UI thread, which is why
            // the display work is posted here.
            display.asyncExec
            (
                new Runnable()
                {
                    public void run() 
                    {
                        try
                        {
                            // Any failure in this block, including a failed cast of the result or
                            // of a hit, is caught below and never reaches the job status.
                            ProcessSearchResult result = (ProcessSearchResult)searchQuery.getSearchResult();
                            Object[] searchHits = result.getElements();
                            if (searchHits != null && searchHits.length > 0)
                            {
                                HTMLSearchResultGenerator generator = new HTMLSearchResultGenerator();
                                String searchResultHTML = generator.generate(searchHits);
                                // The first hit is taken as the best match, and its URL is loaded
                                // into the content browser.
                                ProcessGuidanceHit firstHit = (ProcessGuidanceHit)searchHits[0];
                                displaySearchResult(searchResultHTML, firstHit.getUrl());
                            }
                            else
                            {
                                // no results, so show an empty HTML page 
                                displaySearchResult("<html></html>", null); //$NON-NLS-1$ 
                            }
                        } 
                        catch(Exception e)
                        {
                            String errmsg = NavigatorResources.displaySearchResultError_message;
                            Logger.logError(errmsg, e);
                            ErrorDialog.displayError(
                                NavigatorResources.error_title,
                                errmsg,
                                NavigatorResources.error_reason + "\n\n" +
                                NavigatorResources.error_details,
                                e
                            );
                       }
                    } // run
                }
            );
        }
        catch(Exception e)
        {
            monitor.done();
            // Log the message
            String errmsg = NavigatorResources.displaySearchResultError_message;
            Logger.logError(errmsg, e);
            // return the exception to the invoking job
            return new Status(IStatus.ERROR, ProcessPlugin.getDefault().getId(), 0, errmsg, e);
        }
        // This OK status only means that the query ran and the display step was queued.
        return new Status(IStatus.OK, ProcessPlugin.getDefault().getId(), 0, "", null); //$NON-NLS-1$
    }
    
    /**
     * Refresh the search result browser with the generated HTML
     */
    protected void displaySearchResult(String searchResultHTML, String url) throws Exception
    {
        ProcessBrowser processBrowser = ProcessPlugin.getProcessBrowser();
        // If there is no process browser, the results are dropped without any error.
        if (processBrowser != null)
        {
            // A null URL, as passed when there are no hits, leaves the content browser on its
            // current page.
            if (url != null)
            {
                // set the URL of the content browser to the first search result
                processBrowser.getContentView().getBrowser().setUrl(url);
            }
            NavigationView rupNavigationPane = processBrowser.getNavigationView();
            rupNavigationPane.getSearchResultBrowser().setText(searchResultHTML);
            // bring the search browser to the foreground
            processBrowser.display(NavigationView.SEARCH_TAB);        
        }        
    }


}
