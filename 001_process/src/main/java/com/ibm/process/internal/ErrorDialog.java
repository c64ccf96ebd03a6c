package com.ibm.process.internal;

import com.ibm.process.ProcessPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

/*
 * This object should be used to display error messages to the 
 * user via dialog boxes within the RUP Admin Plugin.
 */
public class ErrorDialog {

	/*
	 * Reference to the Plug-in.
	 */
	private static ProcessPlugin plugin = ProcessPlugin.getDefault();
	
	/*
	 * Constructor.
	 */
	private ErrorDialog(){
		// Private so the class is used only through its static methods.
		super();
	}
	
	/*
	 * Display an error message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user indicating the error.
	 */
	public static void displayError(String title, String text) {
		// Every overload calls display with a fixed severity.
		display(Status.ERROR, title, text, null, null, null);
	}

	/*
	 * Display an error message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the error.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayError(String title, String text, Throwable t) {
		display(Status.ERROR, title, text, null, null, t);
	}
	
	/*
	 * Display an error message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the error.
	 * @param reason Technical reason for the error.
	 */
	public static void displayError(String title, String text, String reason) {
		display(Status.ERROR, title, text, reason, null, null);
	}
	
	/*
	 * Display an error message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the error.
	 * @param reason Technical reason for the error.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayError(String title, String text, String reason, Throwable t) {
		display(Status.ERROR, title, text, reason, null, t);
	}
	
	/*
	 * Display an error message.
	 * @param shell Shell used as the master dialog
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the error.
	 * @param reason Technical reason for the error.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayError(Shell shell, String title, String text, String reason, Throwable t) {
		// The only error overload that takes an owner shell; all others go through the shell-less
		// display.
		display(shell, Status.ERROR, title, text, reason, null, t);
	}
	
	/*
	 * Display an error message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user indicating the error.
	 * @param reason Technical reason for the error.
	 * @param details Technical details for the error.
	 */
	public static void displayError(String title, String text, String reason, String details) {
		// A caller passing a bare null as the fourth argument must cast it, since this overload
		// and the (reason, Throwable) one both accept it.
		display(Status.ERROR, title, text, reason, details, null);
	}
	
	/*
	 * Display an error message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user indicating the error.
	 * @param reason Technical reason for the error.
	 * @param details Technical details for the error.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayError(String title, String text, String reason, String details, Throwable t) {
		display(Status.ERROR, title, text, reason, details, t);
	}
	
	/*
	 * Display a warning message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the warning.
	 */
	public static void displayWarning(String title, String text) {
		// Warning overloads mirror the error overloads one for one, differing only in severity.
		display(Status.WARNING, title, text, null, null, null);
	}

	/*
	 * Display a warning message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the warning.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayWarning(String title, String text, Throwable t) {
		display(Status.WARNING, title, text, null, null, t);
	}
	
	/*
	 * Display a warning message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the warning.
	 * @param reason Technical reason for the warning.
	 */
	public static void displayWarning(String title, String text, String reason) {
		display(Status.WARNING, title, text, reason, null, null);
	}
	
	/*
	 * Display a warning message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate
	 * @param text Friendly message text to a user indicating the warning.
	 * @param reason Technical reason for the warning.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayWarning(String title, String text, String reason, Throwable t) {
		display(Status.WARNING, title, text, reason, null, t);
	}
	
	/*
	 * Display a warning message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user indicating the warning.
	 * @param reason Technical reason for the warning.
	 * @param details Technical details for the warning.
	 */
	public static void displayWarning(String title, String text, String reason, String details) {
		// As with displayError, a bare null fourth argument matches both this and the Throwable
		// overload and needs a cast.
		display(Status.WARNING, title, text, reason, details, null);
	}
	
	/*
	 * Display a warning message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user indicating the warning.
	 * @param reason Technical reason for the warning.
	 * @param details Technical details for the warning.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void displayWarning(String title, String text, String reason, String details, Throwable t) {
		display(Status.WARNING, title, text, reason, details, t);
	}
	
	/*
	 * Display a message.
	 * @param severity Severity of the status
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user.
	 * @param reason Technical reason for the message.
	 * @param details Technical details for the message.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void display(int severity, String title, String text, String reason, String details, Throwable t) {
		// The plugin is read once when the class loads; if it was null then, every call here does
		// nothing and nothing is logged.
		if (plugin != null) {
			plugin.getMsgDialog().display(severity, title, text, reason, details, t);
		}
	}
	
	/*
	 * Display a message.
	 * @param shell Shell used as the master dialog
	 * @param severity Severity of the status
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user.
	 * @param reason Technical reason for the message.
	 * @param details Technical details for the message.
	 * @param t Throwable object from an unexpected exception (an attempt will be
	 *          made to extract any nested status or status message).
	 */
	public static void display(Shell shell, int severity, String title, String text, String reason, String details, Throwable t) {
		// Same rule as above: a null plugin drops the message, and the shell is never used.
		if (plugin != null) {
			plugin.getMsgDialog().display(shell, severity, title, text, reason, details, t);
		}
	}
}
