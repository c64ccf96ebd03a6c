package com.ibm.process.internal;

import com.ibm.process.ProcessPlugin;

import org.eclipse.core.runtime.Status;

/*
 * This object should be used to log messages 
 * within the RUP Admin Plugin.
 */
public class Logger {

	/*
	 * Reference to the Plug-in.
	 */
	private static ProcessPlugin plugin = ProcessPlugin.getDefault();
	
	/*
	 * Constructor.
	 */
	private Logger(){
		super();
	}

	/*
	 * Logs an error message.
	 * @param text Friendly message text to a user indicating the error
	 */
	public static void logError(String text) {
		logMsg(Status.ERROR, text, null);
	}

	/*
	 * Logs an error message.
	 * @param t Throwable object from an unexpected exception
	 */
	public static void logError(Throwable t) {
		// Logs with null text, so only the throwable carries information.
		logMsg(Status.ERROR, null, t);
	}

	/*
	 * Logs an error message.
	 * @param text Friendly message text to a user indicating the error
	 * @param t Throwable object from an unexpected exception
	 */
	public static void logError(String text, Throwable t) {
		logMsg(Status.ERROR, text, t);
	}
	
	/*
	 * Logs a warning message.
	 * @param text Friendly message text to a user indicating the warning
	 */
	public static void logWarning(String text) {
		logMsg(Status.WARNING, text, null);
	}
	
	/*
	 * Logs a warning message.
	 * @param text Friendly message text to a user indicating the warning
	 * @param t Throwable object from an unexpected exception
	 */
	public static void logWarning(String text, Throwable t) {
		logMsg(Status.WARNING, text, t);
	}

	/*
	 * Logs an info message.
	 * @param text Friendly message text to a user indicating the info
	 */
	public static void logInfo(String text) {
		logMsg(Status.INFO, text, null);
	}

	/*
	 * Logs a message
	 * @param severity Severity of the status
	 * @param text Friendly message text to a user.
	 * @param t Throwable object from an unexpected exception
	 */
	public static void logMsg(int severity, String text, Throwable t) {
		// The plugin is read once when the class loads; if it was null then, messages are
		// discarded and not printed anywhere else.
		if (plugin != null) {
			plugin.getLogger().logMsg(severity, text, t);
		}
	}
}
