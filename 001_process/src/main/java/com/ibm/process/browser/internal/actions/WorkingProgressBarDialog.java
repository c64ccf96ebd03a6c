package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.internal.Logger;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Class:         WorkingProgressBarDialog
 * Description:   Represents a long running task. A progress dialog is
 * 		             displayed while this task runs. If the enable 
 * 			 		 cancel flag is activated then the dialog can be canceled;
 * 			 		 when the task is interrupted the progress bar's stop()
 * 			 		 method is called.
 */
public class WorkingProgressBarDialog {

	/**
	 	Flag that enables or disables the task cancellation from this dialog
	 */
	protected boolean enableCancel = false;
	/**
	 	Work bar dialog that we are working with
	 */
	protected IProgressBar theWorkDialog = null;

	Shell theDialogFrame = null;

	/**
	 * Constructor for WorkingProgressBarDialog.
	 */
	public WorkingProgressBarDialog(
		IProgressBar pProgressDialog,
		boolean pEnableCancel) {
		super();
		theWorkDialog = pProgressDialog;
		enableCancel = pEnableCancel;
	}
	public void setProgressBar(IProgressBar pProgressBar) {
		theWorkDialog = pProgressBar;
	}
	/**
	 * Constructor for WorkingProgressBarDialog.
	 */
	public WorkingProgressBarDialog(
		Shell pShell,
		IProgressBar pProgressDialog,
		boolean pEnableCancel) {
		super();
		theWorkDialog = pProgressDialog;
		enableCancel = pEnableCancel;
		theDialogFrame = pShell;
	}

	public void start() {
		// A frame made here is disposed when the task ends
		Shell ownFrame = null;
		try {
			if (theDialogFrame == null) {
				Display theDisplay = Display.getDefault();
				// trimmed, resizable shell with minimize and maximize buttons
				theDialogFrame = ownFrame = new Shell(theDisplay, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MIN | SWT.MAX);
			}

			//monitor all ui creation and operations with the Wait Dialog
			//this prevents the application from proceeding and prevents user input.
				ProgressMonitorDialog theDlg =
					new ProgressMonitorDialog(theDialogFrame);
				theDlg.run(true, enableCancel, theWorkDialog);

		} catch (InvocationTargetException e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_19, e);
		} catch (InterruptedException e) {
			theWorkDialog.stop();
			Logger.logError(NavigatorResources.ErrorLogMessage_19, e);
		} finally {
			if (ownFrame != null) {
				ownFrame.dispose();
				theDialogFrame = null;
			}
		}
	}

}
