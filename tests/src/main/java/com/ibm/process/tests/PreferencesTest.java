/*
 * Runs with the workbench started and checks the plug-in's start, the preference page built on a
 * plain shell, and the switching of an open browser to another configuration. Before each test the
 * configuration, its list and the tree-set preference are saved. After it, on the UI thread, the
 * shell and any browser a test opened are disposed and those three values are set back. The sample
 * path, copyOfSample, createPage and remoteAddress are shared with PreferencesRulesTest. The
 * remote test starts a local server process from the remotesite build and points the browser at it
 * through system properties.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.actions.ShowProcessBrowser;
import com.ibm.process.browser.internal.ContentBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.PreferencesResources;
import com.ibm.process.preferences.ProcessPreferencePage;
import com.ibm.process.preferences.ProcessPreferences;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

/**
 * The start reads the plug-in properties and the configuration preference; the configuration
 * providers fill the preference page; the page refuses, warns, restores defaults and switches the open browser; the
 * remote site mode takes the glossary from the stand-in server (stubs/remotesite).
 */
public class PreferencesTest {

	/**
	 * Canonical, so it equals the provider paths and the page's combo items exactly.
	 */
	static final String SAMPLE = sample();

	/**
	 * Cached for the whole JVM, because the service reads the property only once.
	 */
	private static String remoteAddress;

	private final ProcessPreferences prefs = ProcessPlugin.getPreferences();
	private String oldConfig;
	private List<?> oldList;
	private boolean oldCookie;
	private Shell shell;
	private ProcessPreferencePage page;
	private boolean browserOpened;

	static String sample() {
		try {
			Bundle b = Platform.getBundle("com.ibm.process.sample");
			return new File(FileLocator.toFileURL(b.getEntry("/content")).getPath()).getCanonicalPath();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in server's address; set as the system property before RemoteSiteService reads it at class load. */
	static synchronized String remoteAddress() throws IOException {
		if (remoteAddress == null) {
			// Binding port 0 gets a free port from the system. The socket is closed so the server
			// process can bind that port.
			try (ServerSocket s = new ServerSocket(0)) {
				remoteAddress = "http://127.0.0.1:" + s.getLocalPort();
			}
			System.setProperty("Process.Advisor.Remote.Site.Address", remoteAddress);
		}
		return remoteAddress;
	}

	/** A copy of the sample: zipped, or a folder whose root page has no meta tags. */
	static String copyOfSample(boolean zip) throws IOException {
		Path src = Path.of(SAMPLE), dst = Files.createTempDirectory("config");
		if (zip) {
			File file = new File(dst.toFile(), "sample.zip");
			try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath())); Stream<Path> all = Files.walk(src)) {
				for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
					// Backslashes become slashes so entry names are the same on any platform.
					out.putNextEntry(new ZipEntry(src.relativize(p).toString().replace('\\', '/')));
					Files.copy(p, out);
				}
			}
			return file.getPath();
		}
		try (Stream<Path> all = Files.walk(src)) {
			// Files.walk visits each directory before its contents, so every folder exists before
			// files are copied into it.
			for (Path p : (Iterable<Path>) all::iterator)
				if (Files.isDirectory(p))
					Files.createDirectories(dst.resolve(src.relativize(p)));
				else
					Files.copy(p, dst.resolve(src.relativize(p)));
		}
		Path index = dst.resolve("index.htm");
		// Removes every meta tag with a name attribute, so the copy is still valid but not
		// meta-tagged.
		Files.writeString(index, Files.readString(index).replaceAll("<meta name=[^>]*>", ""));
		return dst.toString();
	}

	@Before
	public void keep() {
		oldConfig = prefs.getConfig();
		oldList = prefs.getConfigList();
		oldCookie = prefs.getTreeSetCookie();
	}

	@After
	public void restore() {
		// Undoes the UI.closeDialogs() some tests start, so later tests see their dialogs again.
		UI.keepDialogs();
		UI.run(() -> {
			if (shell != null)
				shell.dispose();
			if (browserOpened)
				ProcessPlugin.getProcessBrowser().dispose();
			prefs.setConfigList(oldList.toArray(new String[0]));
			prefs.setConfig(oldConfig);
			prefs.setTreeSetCookie(oldCookie);
		});
	}

	/** The page as the preference dialog makes it, on a plain shell (not modal: UI.closeDialogs leaves it open). */
	static ProcessPreferencePage createPage(Shell shell) {
		ProcessPreferencePage page = new ProcessPreferencePage();
		page.init(PlatformUI.getWorkbench());
		page.createControl(shell);
		return page;
	}

	private Combo openPage() {
		return UI.get(() -> {
			// The shell and page go into fields so that tests can call performOk and restore() can
			// dispose the shell.
			shell = new Shell(UI.display());
			page = createPage(shell);
			return UI.find(shell, Combo.class, null);
		});
	}

	private void openBrowser() {
		// Set before opening, so restore() disposes the browser even when the wait below fails.
		browserOpened = true;
		UI.run(() -> new ShowProcessBrowser().run(null));
		UI.waitFor(() -> ProcessPlugin.getProcessBrowser().isActivated(), 20000);
	}

	@Test
	public void startReadsPropertiesAndPreferenceCreatesWorkFolderDespiteRefusedLicence() throws IOException {
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.ibm.process").getState());
		// The refused licence is only logged; the bundle still ends up active.
		assertTrue(Files.readString(Platform.getLogFileLocation().toFile().toPath())
				.contains("Licence for com.ibm.rmc.common 7.5.0 requested by com.ibm.process was refused"));
		assertFalse(ProcessPlugin.isAdvisorSearchEnabled()); // displaySearchInAdvisor=false
		assertEquals("com.ibm.etools.rup.cshelp", ProcessPlugin.getInfopopPluginId()); // infopopPluginId= keeps the built-in id
		assertEquals("Process Overview", prefs.getDefaultViewName());
		ProcessConfiguration config = ProcessPlugin.getConfig();
		assertEquals(prefs.getConfig(), config.getPath());
		// The work folder is named by the configuration's hash and must already exist after the
		// start.
		String workDir = System.getProperty("user.home") + "/IBM/process/" + config.getHashCode() + "/";
		assertEquals(workDir, ProcessPlugin.getConfigWorkDir());
		assertTrue(new File(workDir).isDirectory());
	}

	@Test
	public void providersGiveTheDefaultAndThePageList() {
		assertEquals(SAMPLE, prefs.getDefaultConfig());
		Combo combo = openPage();
		assertTrue(UI.get(() -> Arrays.asList(combo.getItems()).contains(SAMPLE)));
		assertEquals(ProcessPlugin.getConfig().getPath(), UI.get(combo::getText));
	}

	/**
	 * The dialog count traces the sequence as 1, 2, 2, 2. A wrong path is refused with one error
	 * and the configuration is kept. The copy without meta tags is accepted with a warning and
	 * added to the list. OK on the active configuration warns no more. A blank entry is accepted
	 * but changes nothing. Restored defaults switch back to the sample silently.
	 */
	@Test
	public void pageRefusesWrongPathWarnsWithoutMetaTagsAcceptsEmptyAndRestoresDefaults() throws IOException {
		String noMeta = copyOfSample(false);
		List<String> dialogs = UI.closeDialogs();
		Combo combo = openPage();

		UI.run(() -> combo.setText("/no/such/configuration"));
		assertFalse(UI.get(page::performOk));
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0), dialogs.get(0).contains("/no/such/configuration is not a valid process configuration"));
		assertEquals(SAMPLE, ProcessPlugin.getConfig().getPath());

		UI.run(() -> combo.setText(noMeta));
		assertTrue(UI.get(page::performOk));
		assertEquals(2, dialogs.size());
		assertTrue(dialogs.get(1), dialogs.get(1).contains(PreferencesResources.rupConfigWarning_text));
		assertEquals(noMeta, ProcessPlugin.getConfig().getPath());
		assertTrue(prefs.getConfigList().contains(noMeta));
		assertTrue(UI.get(page::performOk)); // the active configuration again: no second warning
		assertEquals(2, dialogs.size());

		UI.run(() -> combo.setText(" "));
		assertTrue(UI.get(page::performOk));
		assertEquals(noMeta, prefs.getConfig());

		UI.run(() -> UI.find(shell, Button.class, "Restore Defaults").notifyListeners(SWT.Selection, new Event()));
		assertEquals(SAMPLE, UI.get(combo::getText));
		assertTrue(UI.get(page::performOk));
		assertEquals(SAMPLE, ProcessPlugin.getConfig().getPath());
		assertEquals(2, dialogs.size());
	}

	@Test
	public void okSwitchesTheOpenBrowserSavingChangedViewsAndTheNextStartReadsIt() throws Exception {
		String zip = copyOfSample(true);
		// Taken before the switch, since the work folder follows the current configuration.
		String oldBookmarks = ProcessPlugin.getConfigWorkDir() + "bookmark";
		// The first Process Overview view of the applet folder is saved under a new name as a user
		// view, so the browser opens with it.
		Bookmark view = (Bookmark) BookmarkLibrary.findBookmarks("Process Overview", ProcessPlugin.getConfig().getAppletDir()).get(0);
		view.setPresentationName("Test view");
		BookmarkLibrary.writeBookmark(view, "Test view", oldBookmarks);
		int children = view.getChildCount();
		try {
			openBrowser();
			UI.run(() -> {
				ProcessTreeExplorer explorer = ProcessPlugin.getProcessBrowser().getNavigationView().getRUPTreeExplorer();
				((Bookmark) explorer.getUserBookmarks().get("Test view")).add(new Bookmark("Test node"));
				explorer.setModifiedUserBookmarks("Test view");
			});
			// Armed before performOk, which asks whether to save the changed view.
			answerYes(NavigatorResources.saveChangesDialog_title);
			Combo combo = openPage();
			UI.run(() -> combo.setText(zip));
			assertTrue(UI.get(page::performOk));

			Vector<?> saved = BookmarkLibrary.findBookmarks("Test view", oldBookmarks);
			// The saved view has one child more, so Yes wrote the change into the old
			// configuration's folder before the switch.
			assertEquals(children + 1, ((Bookmark) saved.get(0)).getChildCount());
			ProcessConfiguration config = ProcessPlugin.getConfig();
			assertEquals(zip, config.getPath());
			// The new path is also stored in the instance preferences, which the next start reads.
			assertEquals(zip, InstanceScope.INSTANCE.getNode("com.ibm.process").get("PROCESS_CONFIG", null));
			UI.waitFor(() -> config.getDefaultPageURL().equals(ProcessPlugin.getProcessBrowser().getContentView().getBrowser().getUrl()), 20000);
			UI.waitFor(() -> { // the views of the unpacked copy, the shown one sized to its tab folder
				TabFolder views = ProcessPlugin.getProcessBrowser().getNavigationView().getProcessViewsTabFolder();
				TabItem[] shown = views.getSelection();
				return views.getItemCount() == 2 && shown.length == 1 && shown[0].getControl().isVisible() && shown[0].getControl().getBounds().height > 50;
			}, 20000);
		} finally {
			BookmarkLibrary.deleteBookmark("Test view", oldBookmarks);
		}
	}

	/** Presses Yes in the next question dialog of the given title. */
	private static void answerYes(String title) {
		// Polls every 100 ms on the UI thread through timerExec and reschedules itself until a
		// visible shell has the title. The array lets the lambda refer to itself.
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell s : UI.display().getShells())
				if (s.isVisible() && title.equals(s.getText())) {
					// The Yes label is matched with its "&" mnemonic marker removed.
					UI.find(s, Button.class, NavigatorResources.yesButton_text.replace("&", "")).notifyListeners(SWT.Selection, new Event());
					return;
				}
			UI.display().timerExec(100, poll[0]);
		};
		UI.run(() -> UI.display().timerExec(100, poll[0]));
	}

	@Test
	public void remoteSiteModeTakesTheGlossaryFromTheStandInServer() throws Exception {
		String address = remoteAddress();
		// The server jar is taken from the remotesite build beside the sample bundle. It gets the
		// port and the sample folder as arguments.
		File jar = new File(new File(SAMPLE).getParentFile().getParentFile(), "remotesite/target/remotesite-1.0.0.jar");
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", jar.getPath(),
				"com.ibm.process.remotesite.RemoteSiteServer", address.substring(address.lastIndexOf(':') + 1), SAMPLE)
				.redirectErrorStream(true).start();
		try {
			// readLine blocks until the server prints its first line, so the browser opens only
			// once the server announces its address.
			assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("Remote site on " + address));
			openBrowser();
			// The property is read when the index tab is selected, so it can be switched between
			// two selections.
			System.setProperty("Process.Advisor.Remote.Site", "true");
			selectIndexTab();
			String glossary = address + "/process/glossary.htm";
			Field f = ContentBrowser.class.getDeclaredField("browser");
			f.setAccessible(true);
			Browser content = (Browser) f.get(UI.get(() -> ProcessPlugin.getProcessBrowser().getContentView().getBrowser()));
			// The anchor proves the page's text came from the server's glossary and not only its
			// URL.
			UI.waitFor(() -> glossary.equals(content.getUrl()) && content.getText().contains("<dt><a name=\"use_case_model\">"), 10000);
			System.setProperty("Process.Advisor.Remote.Site", "false"); // any other value: the configuration's own glossary
			selectIndexTab();
			UI.waitFor(() -> ProcessPlugin.getConfig().getGlossaryPageURL().equals(ProcessPlugin.getProcessBrowser().getContentView().getBrowser().getUrl()), 10000);
		} finally {
			System.clearProperty("Process.Advisor.Remote.Site");
			server.destroy();
		}
	}

	private static void selectIndexTab() {
		// setSelection sends no event, so the Selection event is sent with the index tab's item to
		// make the navigation view react.
		UI.run(() -> {
			CTabFolder tabs = ProcessPlugin.getProcessBrowser().getNavigationView().getNavTabFolder();
			tabs.setSelection(NavigationView.INDEX_TAB);
			Event e = new Event();
			e.item = tabs.getItem(NavigationView.INDEX_TAB);
			tabs.notifyListeners(SWT.Selection, e);
		});
	}
}
