package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.ProcessTreeExplorer;

import org.eclipse.swt.widgets.Shell;

/**
 * Save the changes to the trees that have been updated.
 */
public class SaveChanges
    implements IProgressBarClient {

    private Shell parent;
    private ProcessBrowser processBrowser = null;
    private NavigationView navPane = null;
    private ProcessTreeExplorer rupTreeExplorer = null;

    /**
     * Constructor.
     * 
     * @param parent the shell used as a parent of the dialog.
     * @param processBrowser - Process Browser class
     */
    public SaveChanges(Shell parent, ProcessBrowser processBrowser) {
        this.parent = parent;
        // A null processBrowser leaves every field null, so save() and performWork() then fail.
        if (processBrowser != null) {
            this.processBrowser = processBrowser;
            navPane = processBrowser.getNavigationView();
            rupTreeExplorer = navPane.getRUPTreeExplorer();
        }
    }

    /**
     * Save the current trees
     */
    public void save() {
        /*
         * Save the user trees with a progress bar, then reset the save state
         * and the list of modified user bookmarks.
         */
        ExecuteWithProgressBar theWorker =
            new ExecuteWithProgressBar("Saving", this);
        WorkingProgressBarDialog theDialog =
            new WorkingProgressBarDialog(parent, theWorker, false);
        // The save flag and the modified-bookmark list are cleared unconditionally once start()
        // returns.
        theDialog.start();

        navPane.setSave(false);
        rupTreeExplorer.clearModifiedUserBookmarks();
    } // end save()

    /*
     * (non-javadoc) Method declared on IProgressBarClient to return maxValue to
     * progress monitor
     */
    public int getProgressMaxValue() {
        return -1;
    }

    /*
     * (non-javadoc) Saves the user trees into the user bookmark folder.
     */
    public void performWork(IProgressBar pProgressBar) {
        // Runs under the progress dialog, writing every user tree into the user bookmark folder.
        String userBookmarkFolder = processBrowser.getUserBookmarkDir();
        rupTreeExplorer.saveUserTrees(null, userBookmarkFolder);
    }
}
