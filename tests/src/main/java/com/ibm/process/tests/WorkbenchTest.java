/*
 * Checks from inside a running workbench that it has an active window and that no bundle was left
 * merely installed, which in OSGi means unresolved.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** The harness itself: the workbench is up with every bundle resolved. */
public class WorkbenchTest {

	@Test
	public void windowIsOpen() {
		// A one-element array holds the result, because a lambda cannot assign a local variable.
		IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		// The active window is read on the display thread, since syncExec runs the lambda there
		// and waits for it to finish.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> window[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertNotNull(window[0]);
	}

	@Test
	public void allBundlesResolved() {
		List<String> unresolved = new ArrayList<>();
		for (Bundle b : Platform.getBundle("org.eclipse.core.runtime").getBundleContext().getBundles())
			if (b.getState() == Bundle.INSTALLED)
				unresolved.add(b.getSymbolicName());
		// Comparing the list's text with "[]" makes a failure message name every unresolved
		// bundle.
		assertEquals("unresolved bundles", "[]", unresolved.toString());
		assertNotNull("com.ibm.process.common", Platform.getBundle("com.ibm.process.common"));
	}
}
