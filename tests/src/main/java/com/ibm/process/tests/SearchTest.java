/*
 * Drives the real UI: each test opens the Process Browser or the Search dialog, sets widgets and
 * fires SWT events as a user would, waits for the search job or query to finish, and reads the
 * result back as a list of "#group" entries and hit titles. Private ProcessBrowser fields are
 * reached by reflection through field, and the plug-in's configuration is swapped through
 * useConfig. The preferences these tests touch are saved before the class, the scope is reset
 * before each test, and all of them are restored after the class while the browser and Search view
 * are closed. The helpers are static and package-visible so SearchRulesTest can reuse outline,
 * searchViewTree, searchViewOutline, searchViewInput and useConfig.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.actions.ShowProcessBrowser;
import com.ibm.process.browser.internal.ProcessBrowserSearchJob;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.ProcessPreferences;
import com.ibm.process.search.ProcessSearcher;
import com.ibm.process.search.ui.ProcessSearchPage;
import com.ibm.process.search.ui.internal.ProcessSearchResultPage;
import com.ibm.process.search.ui.internal.SearchUIPreferences;

/**
 * The searches on the sample configuration: the Process Browser's search (query field, Search button, Enter, Scope
 * dialog, history) and the Search dialog's process page, whose hits show in the Search view. The default scope
 * (tool mentors, artifacts, tasks) finds three pages for "actor": the role and the guideline pages are out of it.
 */
public class SearchTest {

	/**
	 * These titles are both the expected hit names and the link titles used to click a hit in the
	 * result page.
	 */
	static final String TOOL_MENTOR = "Modeling Use Cases", ARTIFACT = "Use-Case Model", TASK = "Find Actors and Use Cases";

	/**
	 * Values saved once before the class and written back after it.
	 */
	private static String[] history, scope;
	private static String searchString;
	private static boolean caseSensitive;

	@BeforeClass
	public static void save() {
		UI.keepDialogs();
		ProcessPreferences p = ProcessPlugin.getPreferences();
		history = p.getSearchHistory();
		// This is an array copy because setSearchScope takes String[].
		scope = (String[]) p.getSearchScopeList().toArray(new String[0]);
		searchString = SearchUIPreferences.getSearchString();
		caseSensitive = SearchUIPreferences.getCaseSensitive();
	}

	@Before
	public void defaultScope() {
		// Some tests narrow the scope, through the scope dialog, the Search page or a role-only
		// scope, so each test starts from the saved scope.
		ProcessPlugin.getPreferences().setSearchScope(scope);
	}

	@AfterClass
	public static void restore() {
		UI.run(() -> {
			// The browser is closed before the Search view is hidden and the preferences are
			// restored.
			closeBrowser();
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(NewSearchUI.getSearchResultView());
			ProcessPlugin.getPreferences().setSearchHistoryList(history);
			ProcessPlugin.getPreferences().setSearchScope(scope);
			SearchUIPreferences.setSearchString(searchString);
			SearchUIPreferences.setCaseSensitive(caseSensitive);
		});
	}

	@Test
	public void browserSearchShowsGroupedHitsAndOpensThem() throws Exception {
		// Deleting the index makes this search build it, so the segments file checked below comes
		// from a fresh build.
		new ProcessSearcher(ProcessPlugin.getConfig()).deleteIndex();
		ProcessBrowser pb = openBrowser();
		String page = browserSearch(pb, "actor", false);
		assertEquals(List.of("#Tool Mentors", TOOL_MENTOR, "#Artifacts", ARTIFACT, "#Tasks", TASK), outline(page));
		// the index was built in the configuration's work folder, and the first hit is open
		File segments = new File(ProcessPlugin.getConfigWorkDir(), "search/segments");
		assertTrue(segments.exists());
		// The marker time of 1000 is checked again at the end to prove the later search reused the
		// index.
		segments.setLastModified(1000);
		// After a search the content view opens a hit's page. The pattern accepts any of the three
		// hit folders.
		UI.waitFor(() -> contentUrl(pb).matches(".*/(toolmentors|artifacts|tasks)/.*"), 5000);

		// This script clicks the result-page link whose title attribute is the artifact's title.
		UI.run(() -> resultBrowser(pb).execute("for (var a of document.links) if (a.title == '" + ARTIFACT + "') a.click();"));
		UI.waitFor(() -> contentUrl(pb).endsWith("artifacts/use_case_model.htm"), 5000);

		// The nonsense query is expected to produce no headings and no links.
		assertEquals(List.of(), outline(browserSearch(pb, "zyxwvut", false)));
		// An error dialog would show up as a visible modal shell.
		assertEquals("no error shown", 0, modalShells());
		assertEquals("the index is reused", 1000, segments.lastModified());
	}

	@Test
	public void twoWordsWithEnterEmptyQueryAndTheHistoryKept() {
		ProcessBrowser pb = openBrowser();
		// With enter true the query goes in by Enter, and the two words narrow the result to the
		// tool mentor alone.
		assertEquals(List.of("#Tool Mentors", TOOL_MENTOR), outline(browserSearch(pb, "composition class", true)));
		UI.waitFor(() -> contentUrl(pb).endsWith("toolmentors/model_use_cases.htm"), 5000);
		// This is a snapshot of the history after the search, compared again once the empty query
		// has been tried.
		List<String> history = Arrays.asList(ProcessPlugin.getPreferences().getSearchHistory());
		assertTrue(history.contains("composition class"));
		// an empty query does nothing: no search, no new history
		UI.run(() -> {
			((Combo) field(pb, "queryText")).setText("   ");
			// Whitespace-only text disables the Search button, while Enter is still sent to the
			// combo below.
			assertFalse(((Button) field(pb, "searchButton")).isEnabled());
			((Combo) field(pb, "queryText")).notifyListeners(SWT.DefaultSelection, new Event()); // Enter
		});
		// No ProcessBrowserSearchJob is queued after the empty Enter.
		assertTrue(Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j instanceof ProcessBrowserSearchJob));
		assertEquals(history, Arrays.asList(ProcessPlugin.getPreferences().getSearchHistory()));
		// the next browser offers the history
		UI.run(SearchTest::closeBrowser);
		// A freshly opened browser's query combo should list the same history, in the same order.
		Combo query = field(openBrowser(), "queryText");
		assertEquals(history, UI.get(() -> Arrays.asList(query.getItems())));
	}

	@Test
	public void scopeDialogNarrowsTheBrowserSearch() {
		ProcessBrowser pb = openBrowser();
		browserSearch(pb, "actor", false);
		Button scopeButton = field(pb, "scopeButton");
		// The event is fired asynchronously so this thread is free to wait for the dialog's shell
		// while the button's listener runs.
		UI.display().asyncExec(() -> scopeButton.notifyListeners(SWT.Selection, new Event()));
		Shell dialog = waitForShell(s -> s.getText().equals("Search Scope"));
		UI.run(() -> {
			// Unchecking Tasks removes it from the default scope of tool mentors, artifacts and
			// tasks.
			toggle(find(dialog, Tree.class), "Tasks");
			dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event()); // OK searches again
		});
		UI.waitFor(() -> dialog.isDisposed(), 5000);
		waitForBrowserSearch();
		// The outline is polled because the repeated search updates the result page on its own.
		UI.waitFor(() -> outline(resultText(pb)).equals(List.of("#Tool Mentors", TOOL_MENTOR, "#Artifacts", ARTIFACT)), 10000);
		// The preference now holds the two remaining types, listed alphabetically.
		assertEquals(List.of("artifact", "toolmentor"), ProcessPlugin.getPreferences().getSearchScopeList());
	}

	@Test
	public void searchDialogShowsHitsInTypeFoldersNarrowsAndRemembers() {
		assertEquals(List.of("#Tool Mentors", TOOL_MENTOR, "#Artifacts", ARTIFACT, "#Tasks", TASK),
				searchViewOutline(search(openSearchPage(), "actor", false)));
		// A case-sensitive two-word query leaves only the tool mentor.
		assertEquals(List.of("#Tool Mentors", TOOL_MENTOR), searchViewOutline(search(openSearchPage(), "composition class", true)));
		assertEquals(List.of(), searchViewOutline(search(openSearchPage(), "zyxwvut", true)));
		assertEquals(0, modalShells());
		// the page offers the last values; unchecking Tasks in its tree narrows the search
		Composite page = openSearchPage();
		// The reopened page shows the last query typed, and the case box is still on from the
		// previous search.
		assertEquals("zyxwvut", UI.get(() -> find(page, Combo.class).getText()));
		assertTrue(UI.get(() -> find(page, Button.class).getSelection()));
		toggle(UI.get(() -> find(page, Tree.class)), "Tasks");
		assertEquals(List.of("#Tool Mentors", TOOL_MENTOR, "#Artifacts", ARTIFACT), searchViewOutline(search(page, "actor", false)));
		// Both the narrowed scope and the last search string are stored in the preferences.
		assertEquals(List.of("artifact", "toolmentor"), ProcessPlugin.getPreferences().getSearchScopeList());
		assertEquals("actor", SearchUIPreferences.getSearchString());
	}

	@Test
	public void openingAHitShowsItsPageInTheBrowser() {
		// With a role-only scope and the browser closed, opening a hit has to start the browser
		// itself.
		ProcessPlugin.getPreferences().setSearchScope(new String[] { "role" });
		UI.run(SearchTest::closeBrowser);
		Tree tree = search(openSearchPage(), "elicits", false);
		UI.run(() -> {
			// This is the first hit in the first folder, which is Roles under this scope.
			TreeItem hit = tree.getItem(0).getItem(0);
			tree.setSelection(hit);
			Event e = new Event();
			// The event carries the hit item, as a real double-click event does.
			e.item = hit;
			tree.notifyListeners(SWT.DefaultSelection, e); // double-click
		});
		UI.waitFor(() -> ProcessPlugin.getProcessBrowser().isActivated()
				&& contentUrl(ProcessPlugin.getProcessBrowser()).endsWith("roles/analyst.htm"), 10000);
		// Besides the page, the browser's search tab shows the same search's hits grouped under
		// Roles.
		UI.waitFor(() -> outline(resultText(ProcessPlugin.getProcessBrowser())).equals(List.of("#Roles", "Analyst")), 5000);
	}

	@Test
	public void scopeTreeDisabledForAConfigurationWithoutMetaTags() throws Exception {
		// config(false) copies rolesets.xml from the current configuration, so it runs before
		// useConfig switches away from the sample.
		File dir = SearchRulesTest.config(false);
		ProcessConfiguration sample = useConfig(new ProcessConfiguration(dir.getPath()));
		try {
			Composite page = openSearchPage();
			assertFalse(UI.get(() -> find(page, Tree.class).isEnabled()));
			// The dialog is closed before the sample configuration is restored.
			UI.run(() -> page.getShell().close());
		} finally {
			useConfig(sample);
			SearchRulesTest.delete(dir);
		}
	}

	// ---- the Process Browser

	static ProcessBrowser openBrowser() {
		UI.run(() -> new ShowProcessBrowser().run(null));
		// The browser is returned only once it reports being activated.
		UI.waitFor(() -> ProcessPlugin.getProcessBrowser().isActivated(), 10000);
		return ProcessPlugin.getProcessBrowser();
	}

	static void closeBrowser() {
		ProcessBrowser pb = ProcessPlugin.getProcessBrowser();
		// Only an activated browser is disposed, so calling this with no open browser does
		// nothing.
		if (pb.isActivated())
			pb.dispose();
	}

	/** Types the query and presses Search (or Enter); returns the page shown in the Search tab once it has changed. */
	static String browserSearch(ProcessBrowser pb, String query, boolean enter) {
		// A placeholder page is set first so the wait below can tell the new result page from the
		// previous one, even when both would show the same hits.
		UI.run(() -> resultBrowser(pb).setText("<html><body>waiting</body></html>"));
		UI.waitFor(() -> resultText(pb).contains("waiting"), 5000);
		UI.run(() -> {
			Combo text = field(pb, "queryText");
			text.setText(query);
			(enter ? text : (Button) field(pb, "searchButton")).notifyListeners(enter ? SWT.DefaultSelection : SWT.Selection, new Event());
		});
		// The search job has to finish and the placeholder has to be gone before the page is read.
		waitForBrowserSearch();
		UI.waitFor(() -> !resultText(pb).contains("waiting"), 10000);
		return resultText(pb);
	}

	static void waitForBrowserSearch() {
		// find(null) returns every job, so this waits until none of them is a browser search job.
		UI.waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j instanceof ProcessBrowserSearchJob), 30000);
	}

	static Browser resultBrowser(ProcessBrowser pb) {
		// The SWT Browser widget is looked up under the parent of whatever getSearchResultBrowser
		// returns.
		return find(pb.getNavigationView().getSearchResultBrowser().getParent(), Browser.class);
	}

	static String resultText(ProcessBrowser pb) {
		return UI.get(() -> resultBrowser(pb).getText());
	}

	static String contentUrl(ProcessBrowser pb) {
		// String.valueOf turns a null URL into "null", so the callers' endsWith and matches calls
		// never meet null.
		return UI.get(() -> String.valueOf(pb.getContentView().getBrowser().getUrl()));
	}

	/** The groups of the result page and their hits in order: "#group", "hit title", ... */
	static List<String> outline(String page) {
		List<String> out = new ArrayList<>();
		// The first alternative captures a heading's text after its image, for example <div
		// class="heading"><img ...> Tasks</div> gives "Tasks". The second captures a link's text.
		// Matches are taken left to right, so groups and hits keep page order.
		Matcher m = Pattern.compile("class=\"heading\"[^>]*>\\s*<img[^>]*>\\s*([^<]+?)\\s*</div>|<a [^>]*>([^<]+)</a>").matcher(page);
		while (m.find())
			out.add(m.group(1) != null ? "#" + m.group(1) : m.group(2));
		return out;
	}

	// ---- the Search dialog and view

	/** Opens Search > Search... on the process page; returns the page (its shell is the dialog). */
	static Composite openSearchPage() {
		// The dialog is opened asynchronously so this thread can go on to wait for its shell.
		UI.display().asyncExec(() -> NewSearchUI.openSearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
				ProcessSearchPage.SEARCH_PAGE_ID));
		// The process page is recognised by its "Search string:" label.
		Shell dialog = waitForShell(s -> UI.find(s, Label.class, "Search string:") != null);
		// The page composite is taken to be the label's parent.
		return UI.get(() -> UI.find(dialog, Label.class, "Search string:").getParent());
	}

	/** Types the query, sets the case box and presses Search; returns the Search view's tree once the query has run. */
	static Tree search(Composite page, String query, boolean caseSensitive) {
		// The current view input is remembered so the wait below needs a new result object, not
		// the one from the last search.
		Object before = UI.get(SearchTest::searchViewInput);
		UI.run(() -> {
			find(page, Combo.class).setText(query);
			// The first Button under the page is taken to be the case-sensitive box.
			find(page, Button.class).setSelection(caseSensitive);
			// The dialog's default button runs the search.
			page.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
		UI.waitFor(() -> {
			AbstractTextSearchResult r = searchViewInput();
			return r != null && r != before && !NewSearchUI.isQueryRunning(r.getQuery());
		}, 30000);
		// The tree is returned once it shows as many hits as the result has matches.
		return searchViewTree(searchViewInput().getMatchCount());
	}

	/** The Search view's tree once it shows that many hits. */
	static Tree searchViewTree(int hits) {
		Tree tree = UI.get(() -> find(NewSearchUI.getSearchResultView().getActivePage().getControl(), Tree.class));
		// Rows not starting with "#" are hits, so their count is compared with the expected
		// number.
		UI.waitFor(() -> searchViewOutline(tree).stream().filter(s -> !s.startsWith("#")).count() == hits, 5000);
		return tree;
	}

	static AbstractTextSearchResult searchViewInput() {
		ISearchResultViewPart view = NewSearchUI.getSearchResultView();
		// The result is null unless the view's active page is ProcessSearchResultPage, so results
		// from other search pages are ignored.
		return view != null && view.getActivePage() instanceof ProcessSearchResultPage
				? ((AbstractTextSearchViewPage) view.getActivePage()).getInput() : null;
	}

	/** The folders of the Search view and their hits in order: "#folder", "hit title", ... */
	static List<String> searchViewOutline(Tree tree) {
		return UI.get(() -> {
			List<String> out = new ArrayList<>();
			// Only two levels are read, folders and the hits directly under them.
			for (TreeItem folder : tree.getItems()) {
				out.add("#" + folder.getText());
				for (TreeItem hit : folder.getItems())
					out.add(hit.getText());
			}
			return out;
		});
	}

	// ---- widgets

	/** Checks or unchecks the item of that label as a click on its box does. */
	static void toggle(Tree tree, String label) {
		UI.run(() -> {
			TreeItem item = item(tree.getItems(), label);
			// setChecked alone sends no event, so a Selection event with detail CHECK is sent by
			// hand, as a click on the box would send.
			item.setChecked(!item.getChecked());
			Event e = new Event();
			e.item = item;
			e.detail = SWT.CHECK;
			tree.notifyListeners(SWT.Selection, e);
		});
	}

	/**
	 * The search is depth-first and returns the first item with that exact label, or null if none
	 * matches.
	 */
	private static TreeItem item(TreeItem[] items, String label) {
		for (TreeItem i : items) {
			if (i.getText().equals(label))
				return i;
			TreeItem found = item(i.getItems(), label);
			if (found != null)
				return found;
		}
		return null;
	}

	static <T extends Control> T find(Control c, Class<T> type) {
		return UI.find(c, type, null);
	}

	static Shell waitForShell(java.util.function.Predicate<Shell> match) {
		// A one-element array lets the lambda keep the shell it found. When several shells match,
		// the last one in getShells order wins.
		Shell[] shell = new Shell[1];
		UI.waitFor(() -> {
			for (Shell s : UI.display().getShells())
				if (s.isVisible() && match.test(s))
					shell[0] = s;
			return shell[0] != null;
		}, 10000);
		return shell[0];
	}

	static int modalShells() {
		// Counts visible shells styled APPLICATION_MODAL or PRIMARY_MODAL.
		return UI.get(() -> (int) Arrays.stream(UI.display().getShells())
				.filter(s -> s.isVisible() && (s.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL)) != 0).count());
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's runtime class, not its superclasses, and
			// a missing field fails as an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Makes c the plug-in's configuration; returns the one it replaces. */
	static ProcessConfiguration useConfig(ProcessConfiguration c) throws Exception {
		// config is a static field, so the get and set calls pass null as the object.
		Field f = ProcessPlugin.class.getDeclaredField("config");
		f.setAccessible(true);
		ProcessConfiguration old = (ProcessConfiguration) f.get(null);
		f.set(null, c);
		return old;
	}
}
