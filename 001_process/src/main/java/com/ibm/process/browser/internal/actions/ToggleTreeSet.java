package com.ibm.process.browser.internal.actions;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Toggle between showing all views and only the selected view
 */
public class ToggleTreeSet extends Action {
  
    private NavigationView navPane;

    /**
     * Constructor.
     * 
     * @param parent - the shell used as a parent of the dialog.
     * @param processBrowser - Process Browser class
     */
    public ToggleTreeSet(Shell parent, ProcessBrowser processBrowser) {
        // If processBrowser is null, navPane stays null and toggle() cannot run.
        if (processBrowser != null) {
            navPane = processBrowser.getNavigationView();
        }
    }

    /**
     * Show all views or only the selected view, depending on the tree set
     * preference
     */
    public void toggle() {
        // A true tree-set preference shows all views. False shows only the selected view, with
        // null passed as the argument.
        if (ProcessPlugin.getPreferences().getTreeSetCookie()) {
            navPane.getRUPTreeExplorer().showAll();
        } else {
            navPane.getRUPTreeExplorer().showSelectedView(null);
        }
    }
}
