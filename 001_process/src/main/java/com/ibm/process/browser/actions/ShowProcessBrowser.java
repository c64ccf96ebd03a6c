/*
 * Shows process content from a workbench action. When run, it queues a task on the UI thread that
 * displays the plug-in's process browser if one exists, and otherwise displays the process
 * website. The init, dispose and selection hooks do nothing.
 */
package com.ibm.process.browser.actions;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.DisplayProcessWebsite;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action called to display the Process Browser view.
 * @see com.ibm.process.browser.ProcessBrowser
 */
public class ShowProcessBrowser implements IWorkbenchWindowActionDelegate {

	/**
	 * Constructor.
	 */
	public ShowProcessBrowser() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		// Display.getCurrent() is null off the UI thread, so run must be called from it; asyncExec
		// defers the display until after this call returns.
		Display.getCurrent().asyncExec(new Runnable(){

			public void run(){
				
				ProcessBrowser processBrowser = ProcessPlugin.getProcessBrowser();
				
				// When the plug-in returns no browser, the website display is used instead.
				if (processBrowser != null) {
					processBrowser.display();
				} else {
					DisplayProcessWebsite website = new DisplayProcessWebsite();
					website.display();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
