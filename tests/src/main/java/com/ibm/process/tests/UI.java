package com.ibm.process.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Runs test steps on the UI thread, waits for what the workbench does in the background, and answers the modal
 * dialogs the code opens: from {@link #closeDialogs()} to {@link #keepDialogs()}, each modal shell that opens is
 * recorded (its title and labels) and closed.
 */
public class UI {

	public static final List<String> dialogs = new ArrayList<>();

	private static boolean closing;

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	public static <T> T get(Callable<T> step) {
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		display().syncExec(() -> {
			try {
				result[0] = step.call();
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		if (error[0] instanceof RuntimeException)
			throw (RuntimeException) error[0];
		if (error[0] instanceof Error)
			throw (Error) error[0];
		if (error[0] != null)
			throw new RuntimeException(error[0]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void run(Runnable step) {
		get(() -> {
			step.run();
			return null;
		});
	}

	/** Lets the UI thread work until the condition holds; fails after the time out. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!get(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** From now on records and closes every dialog shell that opens; returns the record, emptied. */
	public static synchronized List<String> closeDialogs() {
		dialogs.clear();
		if (!closing)
			display().asyncExec(UI::closeOpenDialogs);
		closing = true;
		return dialogs;
	}

	public static synchronized void keepDialogs() {
		closing = false;
	}

	private static synchronized void closeOpenDialogs() {
		if (!closing)
			return;
		for (Shell shell : display().getShells())
			if ((shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0 && shell.isVisible()) {
				StringBuilder text = new StringBuilder(shell.getText());
				collect(shell, text);
				dialogs.add(text.toString());
				shell.close();
			}
		display().timerExec(100, UI::closeOpenDialogs);
	}

	/**
	 * The first control of that type under c, depth first, whose text (a button's without its mnemonic, a label's)
	 * is text; any one of that type when text is null.
	 */
	public static <T extends Control> T find(Control c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(c instanceof Button ? ((Button) c).getText().replace("&", "")
				: c instanceof Label ? ((Label) c).getText() : null)))
			return type.cast(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(Control control, StringBuilder text) {
		if (control instanceof Label)
			text.append('\n').append(((Label) control).getText());
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, text);
	}
}
