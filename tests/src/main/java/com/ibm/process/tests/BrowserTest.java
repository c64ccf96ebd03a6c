/*
 * Opens the process browser once for the whole class, after writing a user view "My Links" into
 * the current configuration's work folder, and drives it with SWT events sent on the UI thread
 * through UI.run, UI.get and UI.waitFor. All tests share the static browser pb and expect it open.
 * The tests that close it reopen it through open() before they end. Helpers find tool items by
 * tooltip, tree nodes by a path of names, and the private SWT Browser by reflection, so a test can
 * check the URL actually loaded. The class teardown deletes the written view and puts back the
 * tree-set preference.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.browser.IBrowser;
import org.eclipse.help.browser.IBrowserFactory;
import org.eclipse.help.internal.browser.BrowserManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.actions.ShowProcessBrowser;
import com.ibm.process.browser.internal.DisplayProcessWebsite;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.preferences.ProcessPreferences;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

/**
 * The Process Browser on the sample configuration, opened by its action and used through its tree, its toolbars and
 * the configuration preference; the user's own view "My Links" is written before it opens.
 */
public class BrowserTest {

	/**
	 * Page paths relative to the configuration content. Checks use endsWith because the loaded URL
	 * has the content root before them.
	 */
	static final String START = "manuals/intro/getting_started_faq.htm", ANALYST = "roles/analyst.htm";
	/**
	 * Expected tab order with tree set off: the two views of the sample configuration, then the
	 * user's view written in openWithOwnView.
	 */
	static final List<String> ALL_VIEWS = List.of("Glossary View", "Process Overview", "My Links");

	static ProcessPreferences prefs;
	/**
	 * The configuration path as found before the tests. The tests that switch the configuration
	 * set it back to this value.
	 */
	static String config;
	/**
	 * The tree-set preference before the tests, put back by restore().
	 */
	static boolean treeSet;
	static File userViews;
	/**
	 * The browser under test. It is null while closed, so restore() disposes it only when it is
	 * open.
	 */
	static ProcessBrowser pb;

	@BeforeClass
	public static void openWithOwnView() throws IOException {
		prefs = ProcessPlugin.getPreferences();
		config = prefs.getConfig();
		treeSet = prefs.getTreeSetCookie();
		// The view file goes into the work folder of the current configuration, so a configuration
		// switched to later does not show it.
		userViews = new File(ProcessPlugin.getConfigWorkDir(), "bookmark");
		// The folder has no link, so node() gives it folder.gif for both states. Its open icon is
		// then changed to page.gif, so once expanded it shows the same icon as the link nodes.
		Bookmark root = new Bookmark("My Links"), folder = node(root, "Folder", null);
		folder.setOpenIconName("applet\\images\\page.gif");
		// A Windows-style path; clickedNodeShowsItsPage expects it to load roles/analyst.htm.
		node(folder, "Backslash link", "roles\\analyst.htm");
		node(root, "Http link", "http://127.0.0.1:1/web.htm");
		node(root, "Www link", "www.localhost:1/web.htm");
		BookmarkLibrary.writeBookmark(root, "My Links", userViews.getPath());
		open();
	}

	/**
	 * The configuration is not restored here, because each test that switches it restores it in
	 * its own finally block.
	 */
	@AfterClass
	public static void restore() {
		if (pb != null)
			close();
		BookmarkLibrary.deleteBookmark("My Links", userViews.getPath());
		prefs.setTreeSetCookie(treeSet);
	}

	/**
	 * Process Overview is the default view name, so its tab starts selected. Only the user's tab,
	 * at index 2, carries an image.
	 */
	@Test
	public void treeSetTabsShowDefaultViewsThenOwnViews() {
		assertEquals(ALL_VIEWS, tabs());
		UI.run(() -> {
			assertEquals("Process Overview", folder().getSelection()[0].getText());
			assertNull(folder().getItem(0).getImage());
			assertNotNull(folder().getItem(2).getImage());
		});
	}

	/**
	 * The images are compared by identity. Expanded, the folder's open icon is page.gif like the
	 * link's. Collapsed, it goes back to its closed folder.gif.
	 */
	@Test
	public void nodeIconFollowsExpansion() {
		expandFolder(SWT.Expand);
		UI.waitFor(() -> image("Folder") == image("Http link"), 5000);
		expandFolder(SWT.Collapse);
		UI.waitFor(() -> image("Folder") != image("Http link"), 5000);
	}

	/**
	 * The status bar is a private field of the content view, and its text ends with the page path.
	 * A node with no link shows node_empty_page.htm. The external links are checked through url()
	 * straight after the click, with no wait for a load.
	 */
	@Test
	public void clickedNodeShowsItsPage() {
		clickNode("Process Overview", "Roles", "Analyst");
		waitPage(ANALYST);
		Label status = (Label) field(pb.getContentView(), "statusBar");
		UI.waitFor(() -> status.getText().endsWith(ANALYST), 5000);
		clickNode("Process Overview", "Start");
		waitPage(START);
		clickNode("My Links", "Folder", "Backslash link");
		waitPage(ANALYST);
		clickNode("My Links", "Folder");
		waitPage("node_empty_page.htm");
		clickNode("My Links", "Http link");
		assertEquals("http://127.0.0.1:1/web.htm", url());
		clickNode("My Links", "Www link");
		assertEquals("http://www.localhost:1/web.htm", url());
	}

	/**
	 * After stop, the page title is still read as Analyst. The script then sets the title to
	 * 'stale', so seeing Analyst again proves that refresh reloaded the page.
	 */
	@Test
	public void toolbarGoesBackAndForwardStopsAndRefreshes() {
		clickNode("Process Overview", "Start");
		waitPage(START);
		clickNode("Process Overview", "Roles", "Analyst");
		waitPage(ANALYST);
		press(NavigatorResources.backButton_toolTipText);
		waitPage(START);
		press(NavigatorResources.forwardButton_toolTipText);
		waitPage(ANALYST);
		press(NavigatorResources.stopButton_toolTipText);
		UI.waitFor(() -> "Analyst".equals(web().evaluate("return document.title")), 10000);
		UI.run(() -> web().execute("document.title = 'stale'"));
		press(NavigatorResources.refreshButton_toolTipText);
		UI.waitFor(() -> "Analyst".equals(web().evaluate("return document.title")), 10000);
	}

	/**
	 * Besides loading the glossary page, the glossary button switches the navigation tabs to the
	 * index tab, whose own browser, a private field, loads index/index.htm.
	 */
	@Test
	public void glossaryOpensWithTheIndexTab() {
		press(NavigatorResources.glossaryButton_toolTipText);
		waitPage("process/glossary.htm");
		assertEquals(NavigationView.INDEX_TAB, (int) UI.get(() -> pb.getNavigationView().getNavTabFolder().getSelectionIndex()));
		Browser index = (Browser) field(pb.getNavigationView().getIndexBrowser(), "browser");
		UI.waitFor(() -> index.getUrl().endsWith("index/index.htm"), 10000);
	}

	@Test
	public void printWrapsTheShownPage() throws IOException {
		clickNode("Process Overview", "Start");
		waitPage(START);
		// The print page goes to rup/tmp under the user's home. It is deleted first so that a file
		// left by an earlier run cannot pass the check.
		File print = new File(System.getProperty("user.home"), "rup/tmp/print.html");
		print.delete();
		press(NavigatorResources.printButton_toolTipText);
		// The file is read straight after the press returns from UI.run, with no wait.
		String html = Files.readString(print.toPath());
		assertTrue(html, html.contains("print()") && html.contains(url()));
	}

	@Test
	public void whereAmISelectsThePageNodeOrSaysItIsNotInTheView() {
		// The "#top" anchor stays on the URL. The index tab is shown first, so the test also
		// checks that "where am I" brings back the process views tab.
		showPage("tasks/find_actors.htm#top");
		UI.run(() -> pb.getNavigationView().display(NavigationView.INDEX_TAB));
		whereAmI("Process Overview");
		UI.waitFor(() -> selectedNode().equals("Find Actors and Use Cases"), 5000);
		assertEquals(NavigationView.PROCESS_VIEWS_TAB, (int) UI.get(() -> pb.getNavigationView().getNavTabFolder().getSelectionIndex()));
		showPage(ANALYST);
		// My Links holds the backslash link to the analyst page, so that node is selected.
		whereAmI("My Links");
		UI.waitFor(() -> selectedNode().equals("Backslash link"), 5000);
		UI.run(() -> selectTab("Glossary View"));
		// pressed later, as its message blocks; not UI.closeDialogs(), which would close its progress dialog too
		UI.display().asyncExec(() -> press(NavigatorResources.whereAmIButton_toolTipText));
		// The Glossary View holds no node for the analyst page, so the expected message names that
		// view.
		String message = MessageFormat.format(NavigatorResources.pageLocationDialog_text, "Glossary View");
		Shell[] dialog = new Shell[1];
		// All shells are searched for a label holding the message. The one-element array lets the
		// lambda hand the found shell out for closing.
		UI.waitFor(() -> (dialog[0] = Arrays.stream(UI.display().getShells()).filter(s -> shows(s, message)).findFirst().orElse(null)) != null, 5000);
		UI.run(() -> dialog[0].close());
	}

	/**
	 * With the Glossary View selected, the toggle hides the other tabs. The state survives close()
	 * and open(). A second press shows all views and clears the preference. The height check
	 * proves the shown tree was laid out.
	 */
	@Test
	public void treeSetToggleIsKeptWhenTheBrowserOpensAgain() {
		UI.run(() -> selectTab("Glossary View"));
		press(NavigatorResources.treeSetButton_toolTipText);
		assertEquals(List.of("Glossary View"), tabs());
		close();
		open();
		assertEquals(List.of("Glossary View"), tabs());
		press(NavigatorResources.treeSetButton_toolTipText);
		assertEquals(ALL_VIEWS, tabs());
		assertFalse(prefs.getTreeSetCookie());
		assertTrue(UI.get(() -> folder().getSelection()[0].getControl().getSize().y) > 1);
	}

	@Test
	public void zippedConfigurationIsUnpackedThenBrowsed() throws IOException {
		File zip = zip(IntStream.range(0, 5000).mapToObj(i -> "more/" + i + ".htm").toList()); // the pages come last
		// The content view is moved off the start page before the switch, so the wait below needs
		// the new configuration's start page.
		press(NavigatorResources.glossaryButton_toolTipText);
		UI.run(() -> prefs.setConfig(zip.getPath()));
		ProcessConfiguration zipped = ProcessPlugin.getConfig();
		try {
			// The 5000 empty entries before the real files make the unpacking go through a long
			// list before any page exists.
			assertTrue(zipped.isZipped());
			UI.waitFor(() -> folder().getItemCount() > 0 && web().getUrl().endsWith(zipped.getContentPath() + START)
					&& "Getting Started".equals(web().evaluate("return document.title")), 20000);
			// The view files come from the unpacked copy, and the user's view is not in this
			// configuration's work folder, so only two tabs appear.
			assertTrue(new File(zipped.getContentPath(), "applet/Process Overview.view").isFile());
			assertEquals(ALL_VIEWS.subList(0, 2), tabs());
			assertTrue(UI.get(() -> folder().getSelection()[0].getControl().getSize().y) > 1);
			press(NavigatorResources.glossaryButton_toolTipText);
			Browser index = (Browser) field(pb.getNavigationView().getIndexBrowser(), "browser");
			UI.waitFor(() -> index.getUrl().endsWith(zipped.getContentPath() + "index/index.htm"), 10000);
		} finally {
			UI.run(() -> prefs.setConfig(config));
			// The parent of the content folder is the configuration's own work folder, named by
			// its hash, and it is removed with everything unpacked into it.
			FileUtil.delete(new File(zipped.getContentPath()).getParentFile());
		}
	}

	@Test
	public void invalidConfigurationIsAnsweredWithItsPath() throws IOException {
		// The action must create a new browser, so the open one is disposed first.
		close();
		String empty = Files.createTempDirectory("notaconfig").toString();
		new File(empty).deleteOnExit();
		// UI.closeDialogs() collects the texts of the dialogs it closes. The loop waits in that
		// list for the one naming the path.
		List<String> dialogs = UI.closeDialogs();
		try {
			// Two invalid cases: an existing but empty folder, and a path that does not exist.
			for (String path : List.of(empty, empty + "/missing")) {
				UI.run(() -> prefs.setConfig(path));
				UI.run(() -> new ShowProcessBrowser().run(null));
				UI.waitFor(() -> dialogs.stream().anyMatch(d -> d.contains(path + " is not valid")), 10000);
			}
		} finally {
			UI.keepDialogs();
			UI.run(() -> prefs.setConfig(config));
			// The action may have created a browser even for an invalid configuration, so it is
			// disposed before a fresh open() under the real configuration.
			UI.run(() -> ProcessPlugin.getProcessBrowser().dispose());
			open();
		}
	}

	@Test
	public void websiteOpensInTheHelpBrowser() {
		BrowserManager manager = BrowserManager.getInstance();
		String current = UI.get(manager::getCurrentBrowserID); // the help browsers are found on the UI thread
		// This id must match the one fragment.xml gives HelpBrowsers, so the website is shown
		// through the recording factory.
		UI.run(() -> manager.setCurrentBrowserID("com.ibm.process.tests.browser"));
		try {
			UI.run(() -> new DisplayProcessWebsite().display());
			// shown is static and never cleared, so the assertion expects exactly one display in
			// the whole run.
			assertEquals(List.of(ProcessPlugin.getConfig().getRootPageURL()), HelpBrowsers.shown);
		} finally {
			UI.run(() -> manager.setCurrentBrowserID(current));
		}
	}

	@Test
	public void helpKnowsTheBrowsersContext() {
		assertNotNull(HelpSystem.getContext(HelpContextIDs.RUP_NAVIGATOR_VIEW)); // the id of its ? button and F1
	}

	/** The help browser of the tests (fragment.xml): records the pages it is asked to show. */
	public static class HelpBrowsers implements IBrowserFactory {
		/**
		 * Static because the help system creates the factory itself. Each displayURL call on any
		 * created browser appends its URL here.
		 */
		static final List<String> shown = new ArrayList<>();

		public boolean isAvailable() {
			return true;
		}

		public IBrowser createBrowser() {
			// A dynamic proxy answers every IBrowser method. displayURL is recorded, methods
			// returning boolean get false, and all others get null.
			return (IBrowser) Proxy.newProxyInstance(IBrowser.class.getClassLoader(), new Class<?>[] { IBrowser.class },
					(proxy, method, args) -> {
						if (method.getName().equals("displayURL"))
							shown.add((String) args[0]);
						return method.getReturnType() == boolean.class ? false : null;
					});
		}
	}

	/** A zip of empty entries named extra, then of the sample configuration's files but the skipped ones. */
	static File zip(List<String> extra, String... skip) throws IOException {
		Path content = Path.of(ProcessPlugin.getPreferences().getDefaultConfig());
		File zip = File.createTempFile("config", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> files = Files.walk(content)) {
			for (String name : extra)
				out.putNextEntry(new ZipEntry(name));
			// The cast of the method reference turns the stream into an Iterable for the for-each.
			// The try-with-resources closes the walk.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String name = content.relativize(file).toString();
				// Skip names are compared with the relative path exactly as written into the
				// entry.
				if (!List.of(skip).contains(name)) {
					out.putNextEntry(new ZipEntry(name));
					Files.copy(file, out);
				}
			}
		}
		return zip;
	}

	/**
	 * A node without a link is drawn as a folder and one with a link as a page. The closed icon
	 * copies the open one, so callers that change the open icon afterwards get different icons per
	 * state.
	 */
	static Bookmark node(Bookmark parent, String name, String link) {
		Bookmark node = new Bookmark(name);
		node.setFileName(link);
		node.setOpenIconName(link == null ? "applet\\images\\folder.gif" : "applet\\images\\page.gif");
		node.setClosedIconName(node.getOpenIconName());
		parent.add(node);
		return node;
	}

	/**
	 * Runs the menu action on the UI thread and waits up to 30 seconds for the browser to activate
	 * before keeping it in pb.
	 */
	static void open() {
		UI.run(() -> new ShowProcessBrowser().run(null));
		UI.waitFor(() -> ProcessPlugin.getProcessBrowser().isActivated(), 30000);
		pb = UI.get(ProcessPlugin::getProcessBrowser);
	}

	static void close() {
		UI.run(() -> pb.dispose());
		pb = null;
	}

	/**
	 * Walks up the class chain from the object's runtime class until a class declares the field,
	 * so fields of a superclass are found too.
	 */
	static Object field(Object object, String name) {
		for (Class<?> c = object.getClass();; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// declared by a superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
	}

	static Browser web() {
		// The content view wraps an SWT Browser in a private field. Its URL is the page actually
		// loaded.
		return (Browser) field(pb.getContentView().getBrowser(), "browser");
	}

	static String url() {
		return UI.get(() -> pb.getContentView().getBrowser().getUrl());
	}

	static void waitPage(String page) {
		// endsWith lets callers give a path relative to the content, optionally with an anchor.
		UI.waitFor(() -> web().getUrl().endsWith(page), 10000);
	}

	static void showPage(String page) {
		// Builds the full URL from the configuration's page path, then waits for it to load.
		UI.run(() -> pb.getContentView().getBrowser().setUrl(ProcessPlugin.getConfig().getPageURL(page)));
		waitPage(page);
	}

	static void press(String toolTip) {
		// Searches the whole shell of the navigation view for the tool item and sends it a
		// Selection event, as a click would.
		UI.run(() -> tool(pb.getNavigationView().getNavTabFolder().getShell(), toolTip).notifyListeners(SWT.Selection, new Event()));
	}

	static ToolItem tool(Control control, String toolTip) {
		// Depth-first in child order, so the first item with that tooltip wins. A ToolBar is also
		// a Composite, so its children are searched after its items.
		if (control instanceof ToolBar)
			for (ToolItem item : ((ToolBar) control).getItems())
				if (toolTip.equals(item.getToolTipText()))
					return item;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				ToolItem item = tool(child, toolTip);
				if (item != null)
					return item;
			}
		return null;
	}

	static boolean shows(Control control, String text) {
		// Matches any Label whose text contains the text, at any depth below the control.
		if (control instanceof Label && ((Label) control).getText().contains(text))
			return true;
		return control instanceof Composite && Arrays.stream(((Composite) control).getChildren()).anyMatch(c -> shows(c, text));
	}

	static TabFolder folder() {
		return pb.getNavigationView().getProcessViewsTabFolder();
	}

	static List<String> tabs() {
		return UI.get(() -> Arrays.stream(folder().getItems()).map(TabItem::getText).toList());
	}

	static void selectTab(String name) {
		// Every tab with that name is selected. Callers wrap this in UI.run because it touches
		// widgets.
		for (TabItem tab : folder().getItems())
			if (tab.getText().equals(name))
				folder().setSelection(tab);
	}

	static void whereAmI(String view) {
		UI.run(() -> selectTab(view));
		press(NavigatorResources.whereAmIButton_toolTipText);
	}

	static String selectedNode() {
		TreeItem[] selection = ((Tree) folder().getSelection()[0].getControl()).getSelection();
		// An empty selection gives "", so polling with equals keeps waiting instead of failing on
		// the array.
		return selection.length == 0 ? "" : selection[0].getText();
	}

	/** The node of a view at the given path of names; the nodes on the way are expanded. */
	static TreeItem item(String view, String... path) {
		// Each view's TreeViewer is found by the view's name.
		TreeViewer viewer = (TreeViewer) pb.getNavigationView().getRUPTreeExplorer().getViewerHashMap().get(view);
		TreeItem[] items = viewer.getTree().getItems();
		TreeItem found = null;
		for (String name : path) {
			if (found != null) {
				// JFace creates child items only when a node is expanded, so each node on the path
				// is expanded before its children are read.
				viewer.setExpandedState(found.getData(), true);
				items = found.getItems();
			}
			// get() throws if no node at this level has that name.
			found = Arrays.stream(items).filter(i -> i.getText().equals(name)).findFirst().get();
		}
		return found;
	}

	static void clickNode(String view, String... path) {
		UI.run(() -> {
			selectTab(view);
			TreeItem item = item(view, path);
			// setSelection alone sends no event, so the Selection event is sent with the item, as
			// a mouse click sends it.
			item.getParent().setSelection(item);
			Event event = new Event();
			event.item = item;
			item.getParent().notifyListeners(SWT.Selection, event);
		});
	}

	static Image image(String node) {
		return item("My Links", node).getImage();
	}

	/** Expands or collapses the folder of My Links as a click on its twistie does. */
	static void expandFolder(int type) {
		UI.run(() -> {
			TreeItem folder = item("My Links", "Folder");
			Event event = new Event();
			event.item = folder;
			// The listeners get the Expand or Collapse event first. The item state is then set as
			// the tree itself would set it.
			folder.getParent().notifyListeners(type, event);
			folder.setExpanded(type == SWT.Expand);
		});
	}
}
