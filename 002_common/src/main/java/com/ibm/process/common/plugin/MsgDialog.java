/*
 * Routes messages to JFace dialogs. Every method but the status overload ends in the
 * seven-argument display, which opens a plain MessageDialog when there is no reason, details or
 * throwable, and otherwise builds an IStatus for an ErrorDialog. Each dialog is opened through
 * Display.getDefault().syncExec, so the caller waits until the user closes it.
 */
package com.ibm.process.common.plugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows messages to the user in dialog boxes, on the UI thread. The reason is shown under the
 * text; details and the throwable go to the Details area.
 */
public class MsgDialog {

	/**
	 * The owning plug-in, used only for its id when a status is built.
	 */
	private AbstractPlugin plugin;

	public MsgDialog(AbstractPlugin plugin) {
		this.plugin = plugin;
	}

	public void displayInfo(String title, String text) {
		display(IStatus.INFO, title, text, null, null, null);
	}

	public void displayError(String title, String text, String reason, Throwable t) {
		display(IStatus.ERROR, title, text, reason, null, t);
	}

	public void displayError(String title, String text, String reason, String details, Throwable t) {
		display(IStatus.ERROR, title, text, reason, details, t);
	}

	/**
	 * Shows a status the caller already built, skipping the status building of display.
	 */
	public void displayError(final String title, final String text, final IStatus status) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ErrorDialog.openError(null, title, text, status);
			}
		});
	}

	public void display(int severity, String title, String text, String reason, String details, Throwable t) {
		display(null, severity, title, text, reason, details, t);
	}

	public void display(final Shell shell, final int severity, final String title, final String text,
			String reason, String details, Throwable t) {
		// With nothing beyond the text a plain message box is enough. Severity maps to ERROR or
		// WARNING, and any other value, such as IStatus.INFO, falls to INFORMATION.
		if (reason == null && details == null && t == null) {
			final int kind = severity == IStatus.ERROR ? MessageDialog.ERROR
					: severity == IStatus.WARNING ? MessageDialog.WARNING : MessageDialog.INFORMATION;
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.open(kind, shell, title, text, SWT.NONE);
				}
			});
			return;
		}
		String id = plugin.getId();
		// The reason becomes the status message, and a missing reason gives an empty message.
		IStatus status = new Status(severity, id, reason == null ? "" : reason); //$NON-NLS-1$
		// Only details or a throwable need children. The MultiStatus keeps the reason as its
		// message and holds one child per extra, so passing both details and t gives two children.
		if (details != null || t != null) {
			MultiStatus multi = new MultiStatus(id, 0, status.getMessage(), null);
			if (details != null)
				multi.add(new Status(severity, id, details));
			if (t != null)
				multi.add(new Status(severity, id, 0, t.toString(), t));
			status = multi;
		}
		// A final copy is needed because status is reassigned above and the anonymous Runnable can
		// only capture final locals.
		final IStatus shown = status;
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ErrorDialog.openError(shell, title, text, shown);
			}
		});
	}
}
