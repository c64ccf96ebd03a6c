/*
 * A daemon thread waits for the workbench and its first window, then runs the discovered test
 * classes through one JUnitCore, whose listener records each outcome and writes a line when each
 * test ends. Finally the workbench close is scheduled on the display whether the run finished or
 * threw. Nothing happens unless the result-file property is set.
 */
package com.ibm.process.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.FrameworkUtil;

/**
 * Started by the workbench once it is up (an org.eclipse.ui.startup extension, so that com.ibm.process activates
 * inside a created workbench): when its window is there, runs the *Test classes of this package (JUnit 4, in a background
 * thread: UI work goes through Display.syncExec). Writes one line per test to the file named by
 * -Dprocess.tests.result: class, name, pass|fail|skip, trace (URL-encoded, space-separated), then "end", and
 * closes the workbench.
 */
public class TestStartup implements IStartup {

	public void earlyStartup() {
		// Without the property, startup carries on untouched.
		if (System.getProperty("process.tests.result") == null)
			return;
		Thread tests = new Thread(this::runTests, "in-workbench tests");
		// As a daemon, the thread does not keep the JVM alive if the workbench exits first.
		tests.setDaemon(true);
		tests.start();
	}

	private void runTests() {
		// "end" is written only when core.run returns, so a file without it means the run stopped
		// early.
		try (PrintWriter out = new PrintWriter(System.getProperty("process.tests.result"), "UTF-8")) {
			while (!PlatformUI.isWorkbenchRunning())
				Thread.sleep(200);
			IWorkbench workbench = PlatformUI.getWorkbench();
			boolean[] up = { false };
			while (!up[0]) {
				Thread.sleep(200);
				// The window count is read on the display thread, and a one-element array lets the
				// lambda report it.
				workbench.getDisplay().syncExec(() -> up[0] = workbench.getWorkbenchWindows().length > 0);
			}
			// Failures and skips wait here, keyed by Description, until the matching testFinished
			// writes them.
			Map<Description, String[]> done = new HashMap<>();
			JUnitCore core = new JUnitCore();
			core.addListener(new RunListener() {
				public void testFailure(Failure f) {
					done.put(f.getDescription(), new String[] { "fail", f.getTrace() });
					// A class-level failure, such as one in @BeforeClass, has no method name and
					// gets no testFinished from JUnit, so its line is written here as classError.
					if (f.getDescription().getMethodName() == null) // the class itself failed
						testFinished(f.getDescription());
				}
				public void testAssumptionFailure(Failure f) {
					done.put(f.getDescription(), new String[] { "skip", f.getTrace() });
				}
				public void testIgnored(Description d) {
					done.put(d, new String[] { "skip", "" });
					// JUnit does not follow testIgnored with testFinished, so the line is written
					// here.
					testFinished(d);
				}
				public void testFinished(Description d) {
					// A test with no recorded failure or skip is written as pass with an empty
					// trace.
					String[] r = done.getOrDefault(d, new String[] { "pass", "" });
					String name = d.getMethodName() == null ? "classError" : d.getMethodName();
					// URLEncoder turns spaces into "+", so a trace of "at x" becomes "at+x" and
					// each line keeps exactly four space-separated fields.
					out.println(enc(d.getClassName()) + ' ' + enc(name) + ' ' + r[0] + ' ' + enc(r[1]));
					out.flush();
				}
			});
			core.run(testClasses());
			out.println("end");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			Display display = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : null;
			if (display != null)
				display.asyncExec(() -> {
					for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows())
						if (w.getActivePage() != null)
							w.getActivePage().closeAllEditors(false);
					PlatformUI.getWorkbench().close();
				});
		}
	}

	private Class<?>[] testClasses() throws ClassNotFoundException {
		List<String> names = new ArrayList<>();
		// The search is recursive and returns entry paths such as
		// "/com/ibm/process/tests/SearchTest.class". TestStartup.class does not match the
		// "*Test.class" pattern.
		Enumeration<URL> e = FrameworkUtil.getBundle(getClass()).findEntries("com/ibm/process/tests", "*Test.class", true);
		while (e != null && e.hasMoreElements()) {
			String path = e.nextElement().getPath();
			// For example, "/com/ibm/process/tests/SearchTest.class" loses its leading slash and
			// its six-character ".class" suffix, giving "com.ibm.process.tests.SearchTest".
			names.add(path.substring(1, path.length() - 6).replace('/', '.'));
		}
		// Sorting fixes the run order: SearchRulesTest, SearchTest, then StartTest.
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names)
			classes.add(Class.forName(name, false, getClass().getClassLoader()));
		return classes.toArray(new Class<?>[0]);
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
