/*
 * Runs a Process Advisor search query as a background job and hands the hits to the advisor view.
 * The query runs on the job thread. On an OK status, the job switches to the UI thread to read the
 * result and call displaySearchResult. A non-OK status is returned with the advisor's display
 * error message put in front of its text. An exception from the query is logged and turned into an
 * ERROR status.
 */
package com.ibm.process.advisor.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.advisor.ProcessAdvisor;
import com.ibm.process.internal.Logger;
import com.ibm.process.search.ui.internal.ProcessSearchQuery;
import com.ibm.process.search.ui.internal.ProcessSearchResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Search job for Process Advisor.
 * <p>
 *
 */
public class ProcessAdvisorSearchJob extends Job {

    /**
     * Read once when the class loads. It only gates the console trace lines.
     */
    private static boolean debug = ProcessPlugin.isDebug();

    private ProcessAdvisor advisor;
    private ProcessSearchQuery searchQuery;

    /***************************************************************************
     * Creates a new process advisor search job object.
     * 
     * @param advisor process advisor
     * @param searchQuery search query
     */
    public ProcessAdvisorSearchJob(ProcessAdvisor advisor,
            ProcessSearchQuery searchQuery) {
        super(AdvisorResources.advisorName);
        this.advisor = advisor;
        this.searchQuery = searchQuery;
    }

    /**
     * @see org.eclipse.core.runtime.jobs.Job#run(IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor pm) {
        if (debug)
            System.out.println("ProcessAdvisorSearchJob.run: enter");

        try {
            // The query reports progress to the job's own monitor. pm.done is called both here and
            // in the catch block, so the monitor is closed whichever way the query ends.
            IStatus status = searchQuery.run(pm);
            pm.done();

            if (status.getSeverity() == IStatus.OK) {                
                // display the search results
                Display display = ProcessPlugin.getDefault().getWorkbench()
                        .getDisplay();
                // syncExec is used because widgets may only be touched on the UI thread. It also
                // blocks the job until the view is updated, so the OK status at the end is
                // returned only after the display.
                display.syncExec(new Runnable() {
                    public void run() {
                        try {
                            // The result is cast to ProcessSearchResult. If the cast or
                            // displaySearchResult fails, only the fixed message is logged, without
                            // the exception, and the job still ends with OK.
                            ProcessSearchResult result = (ProcessSearchResult) searchQuery
                                    .getSearchResult();                            
                            advisor.displaySearchResult(result.getElements());
                        } catch (Exception e) {
                            Logger
                                    .logError(AdvisorResources.error_Error_Display_SearchResults);
                        }
                    }
                });
            }else {
                if (debug)
                    System.out.println("ProcessAdvisorSearchJob.run: exit with error");
                
                String errmsg = AdvisorResources.displayError_message
                        + "\n\n" + status.getMessage();
                // Severity, plugin, code and exception are copied from the query's status, and
                // only the message is replaced. The new message is displayError_message, then two
                // newlines, then the query's own message.
                return new Status(status.getSeverity(), status
                        .getPlugin(), status.getCode(), errmsg, status
                        .getException());                
            }
        } catch (Exception e) {
            pm.done();

            if (debug) {
                System.out.println("ProcessAdvisorSearchJob.run: exit with error");
                e.printStackTrace();
            }

            // An exception thrown by the search is logged and ends the job with an error status.
            Logger.logError(AdvisorResources.error_Error_Run_Search, e);
            return new Status(Status.ERROR, ProcessPlugin.getDefault().getId(), 0,
                    AdvisorResources.error_Error_Run_Search, e);
        }

        if (debug)
            System.out.println("ProcessAdvisorSearchJob.run: exit");
        // Reached only on the OK path, after the results have been displayed. The message is
        // empty.
        return new Status(Status.OK,
                ProcessPlugin.getDefault().getId(), Status.OK, "", null);
    }
}
