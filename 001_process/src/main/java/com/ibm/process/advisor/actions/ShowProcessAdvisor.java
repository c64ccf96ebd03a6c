/*
 * Toggles the Process Advisor view in the active workbench page. Each run hides the view if the
 * page already holds it, and otherwise opens it and gives it focus. The init, selectionChanged and
 * dispose methods do nothing, so no state is kept between runs and each run looks up the page
 * afresh.
 */
package com.ibm.process.advisor.actions;

import com.ibm.process.advisor.ProcessAdvisor;
import com.ibm.process.advisor.internal.AdvisorResources;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench action to show or hide the Process Advisor view.
 * <p>
 */
public class ShowProcessAdvisor implements IWorkbenchWindowActionDelegate {   
    /**
     * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        // empty
    }  
      
    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {    	
        try {
        	IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        	IViewPart advisorView = activePage.findView(ProcessAdvisor.VIEW_ID);
        	// findView returns null when the page does not hold the view, so the result alone
        	// decides between hiding and showing.
        	if (advisorView != null) {	// Process Advisor is already open
        		activePage.hideView(advisorView);
        	}
        	else {	// Process Advisor is closed
            	advisorView = activePage.showView(ProcessAdvisor.VIEW_ID);
            	advisorView.setFocus();           
        	}
        }
        catch (PartInitException e) {
            // Only a PartInitException from showView reaches the user as a dialog. Any other
            // Throwable, for example from a missing active window or page, is only logged.
            ErrorDialog.displayError(AdvisorResources.error_title, AdvisorResources.initError_message, AdvisorResources.error_reason, AdvisorResources.error_details, e);
        }
        catch (Throwable t) {
            Logger.logError(t);
        }
    }
  
    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // empty
    }
    
    /**
     * Cleanup
     */
    public void dispose() {
        // empty
    }    	
}
