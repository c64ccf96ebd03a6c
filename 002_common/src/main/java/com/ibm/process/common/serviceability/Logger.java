package com.ibm.process.common.serviceability;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages to a plug-in's log.
 */
public class Logger {

	private Plugin plugin;

	public Logger(Plugin plugin) {
		this.plugin = plugin;
	}

	public void logError(Throwable t) {
		logMsg(IStatus.ERROR, null, t);
	}

	public void logError(String text, Throwable t) {
		logMsg(IStatus.ERROR, text, t);
	}

	/**
	 * Logs a message of the given severity (an IStatus constant); text and t may be null.
	 */
	public void logMsg(int severity, String text, Throwable t) {
		plugin.getLog().log(new Status(severity, plugin.getBundle().getSymbolicName(), 0, text, t));
	}
}
