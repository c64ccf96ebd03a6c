/*
 * Exercises the search layer below the dialogs: how ProcessQueryBuilder rewrites typed queries,
 * how scope filters come from the preferences and from ProcessSearchScope, what ProcessSearcher
 * puts in an index built from a throwaway configuration folder, when that index is reused or
 * rebuilt, and how hits are grouped by UMA type both in the HTML result page and in the Search
 * view. Temporary configurations are built with config and page. Shared state that a test changes,
 * such as the scope preference, the plug-in's configuration, temp folders and work folders, is put
 * back or deleted in finally blocks. The grouping test reads both renderings with SearchTest's
 * outline helpers, so one expected list covers both.
 */
package com.ibm.process.tests;

import static com.ibm.process.tests.SearchTest.outline;
import static com.ibm.process.tests.SearchTest.searchViewOutline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.Match;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.search.ProcessGuidanceHit;
import com.ibm.process.search.ProcessSearcher;
import com.ibm.process.search.internal.ProcessQueryBuilder;
import com.ibm.process.search.internal.ProcessSearchFilter;
import com.ibm.process.search.ui.internal.HTMLSearchResultGenerator;
import com.ibm.process.search.ui.internal.ProcessSearchInput;
import com.ibm.process.search.ui.internal.ProcessSearchOperation;
import com.ibm.process.search.ui.internal.ProcessSearchResult;
import com.ibm.process.search.ui.internal.ProcessSearchPattern;
import com.ibm.process.search.ui.internal.ProcessSearchScope;
import com.ibm.process.search.ui.internal.ProcessSearchScopeViewer;
import com.ibm.process.search.ui.internal.SearchUIImages;

/** The rules the searches rest on: query joining and quoting, scope filters, what gets indexed, grouping by type. */
public class SearchRulesTest {

	@Test
	public void queryBuilderJoinsWordsAndKeepsQuotesAndHyphens() {
		// In these cases a true third argument wraps the whole result in parentheses with a
		// trailing space, and false leaves the outer parentheses off.
		String and = " AND ";
		assertEquals("(use AND case) ", ProcessQueryBuilder.formatSimpleSearchString("use case", and, true));
		assertEquals("(actor AND \"use case\") ", ProcessQueryBuilder.formatSimpleSearchString("actor \"use case\"", and, true));
		// A hyphenated word is expected to come back quoted, so "use-case" stays one phrase
		// instead of splitting at the hyphen.
		assertEquals("\"use-case\" AND model", ProcessQueryBuilder.formatSimpleSearchString("use-case model", and, false));
		// A lowercase "or" is taken as the operator, so no AND is put between the words around it.
		assertEquals("cat OR dog", ProcessQueryBuilder.formatSimpleSearchString("cat or dog", and, false));
		// A leading operator with nothing before it is dropped, leaving just "cat".
		assertEquals("cat", ProcessQueryBuilder.formatSimpleSearchString("AND cat", and, false));
		// Parenthesised groups are kept and joined inside, and "not" becomes NOT with no AND added
		// before it.
		assertEquals("(a AND b) NOT c", ProcessQueryBuilder.formatSimpleSearchString("(a b) not c", and, false));
		assertEquals("(a AND b) AND c AND \"d e\"", ProcessQueryBuilder.formatSimpleSearchString("(a b) c \"d e\"", and, false));
		// andString puts "( ... )" with inner spaces around a first operand that holds a space,
		// and leaves a single word bare.
		assertEquals("( a b ) AND c", ProcessQueryBuilder.andString("a b", "c"));
		// An operand that is already parenthesised is not wrapped again.
		assertEquals("(a OR b) OR c", ProcessQueryBuilder.orString("(a OR b)", "c"));
		// Nesting the two calls shows the OR result being wrapped once more when it is ANDed.
		assertEquals("( (a b) OR (c d) ) AND e", ProcessQueryBuilder.andString(ProcessQueryBuilder.orString("(a b)", "(c d)"), "e"));
		// A blank first operand is dropped, so the result is just the second one.
		assertEquals("c", ProcessQueryBuilder.andString(" ", "c"));
	}

	@Test
	public void scopeFiltersRestrictTheElementTypes() throws Exception {
		// The scope is saved as an array because setSearchScope takes String[], and the finally
		// block restores it even when an assertion fails.
		String[] saved = (String[]) ProcessPlugin.getPreferences().getSearchScopeList().toArray(new String[0]);
		try {
			ProcessPlugin.getPreferences().setSearchScope(new String[] { "task", "role" });
			// The filter is an OR of uma.type terms in the order the preference lists them.
			assertEquals("(uma.type:task OR uma.type:role)", ProcessSearchFilter.getSearchFilter());
			// the browser's search: the words ANDed with the filter; the phrase finds the pages that hold it
			assertEquals(List.of("Analyst", SearchTest.TASK), titles(new ProcessSearchInput("\"use case\" actor", ProcessSearchFilter.getSearchFilter(), false, false, false, null)));
			// the Search page's scope, ORed and ANDed with the words
			ProcessSearchScope scope = new ProcessSearchScope(new Object[] { ProcessSearchScope.ROLE, ProcessSearchScope.ARTIFACT });
			// Here the filter argument is null, so only the scope narrows the search. Because
			// titles sorts its result, the expected lists are alphabetical.
			assertEquals(List.of("Analyst", SearchTest.ARTIFACT), titles(new ProcessSearchInput("actor", null, false, false, false, scope)));
			// include takes the same lowercase type names that the scope preference stores.
			assertTrue(scope.include("role") && !scope.include("task"));
		} finally {
			ProcessPlugin.getPreferences().setSearchScope(saved);
		}
		// The plug-in is switched to a fresh folder without meta tags, and sample keeps the
		// configuration it replaces so the finally block can put it back.
		ProcessConfiguration sample = SearchTest.useConfig(new ProcessConfiguration(config(false).getPath()));
		// The shell is the parent of the scope viewer and is disposed in the finally block.
		Shell shell = UI.get(() -> new Shell(UI.display()));
		try {
			assertEquals("without meta tags there is no filter", "", ProcessSearchFilter.getSearchFilter());
			// nor the newer element types: the older tree, whose Process group holds the workflow details
			Tree types = UI.get(() -> {
				// The viewer itself is not kept; only its tree widget is checked.
				new ProcessSearchScopeViewer(shell, SWT.BORDER);
				return UI.find(shell, Tree.class, null);
			});
			// Index 1 is the second top-level item, so this pins both the group order and which
			// entry comes first in that group.
			assertEquals(ProcessSearchScope.RPW_WORKFLOW_DETAIL.getValue(), UI.get(() -> types.getItem(1).getItem(0).getText()));
		} finally {
			UI.run(shell::dispose);
			// useConfig(sample) puts the sample configuration back and returns the temporary one,
			// whose folder is then deleted.
			delete(new File(SearchTest.useConfig(sample).getPath()));
		}
	}

	@Test
	public void plainTextPatternsMatchTheTextBackslashesIncluded() {
		// Read as a regex, \E and \x would be escapes. The test expects them matched as literal
		// characters, with * standing for "yz" and the case ignored under these flags.
		assertTrue(ProcessSearchPattern.createPattern("c:\\Eclipse\\x*", false, false).matcher("C:\\eclipse\\xyz").matches());
	}

	@Test
	public void indexHoldsTitledPagesOfSearchableTypesOutsideTheSkippedFolders() throws Exception {
		// config(true) also writes a tagged index.htm and applet/help.htm, and neither is expected
		// among the hits below.
		File dir = config(true);
		// Every body holds "zebra". Of the six pages only t.htm and g.htm are expected in the
		// index: the descriptor type, the untitled page, the applet folder and the page at the
		// root are all left out.
		page(dir, "tasks/t.htm", "Zebra Task", "<meta name=\"uma.type\" content=\"task\"><meta name=\"role\" content=\"Analyst\">");
		page(dir, "tasks/d.htm", "Zebra Descriptor", "<meta name=\"uma.type\" content=\"taskdescriptor\">");
		page(dir, "other/g.htm", "Loose Zebra", "");
		page(dir, "other/untitled.htm", "", "");
		page(dir, "applet/a.htm", "Applet Zebra", "");
		page(dir, "r.htm", "Root Zebra", "");
		ProcessSearcher searcher = new ProcessSearcher(new ProcessConfiguration(dir.getPath()));
		try {
			// Status.OK_STATUS is compared with equals, so any other status, including a warning,
			// fails here.
			assertEquals(Status.OK_STATUS, searcher.index(false));
			// Since every page contains "zebra", this query shows exactly what was indexed, and
			// files also checks that each hit's URL is an existing file.
			assertEquals(Set.of("t.htm", "g.htm"), files(searcher.search("content:zebra")));
			// The role meta tag is searchable as the role field, and the lowercase query matches
			// the tag's "Analyst".
			assertEquals(Set.of("t.htm"), files(searcher.search("role:analyst")));
			// A page with no meta tags is expected to be indexed with role "na" and type
			// general_content.
			assertEquals(Set.of("g.htm"), files(searcher.search("role:na AND uma.type:general_content")));
		} finally {
			// The index is deleted before its configuration folder.
			searcher.deleteIndex();
			delete(dir);
		}
	}

	@Test
	public void indexIsReusedAndRebuiltWhenTheContentIsNewerKeepingTheWorkFolder() throws Exception {
		File dir = config(true);
		page(dir, "tasks/t.htm", "Zebra Task", "<meta name=\"uma.type\" content=\"task\">");
		ProcessConfiguration config = new ProcessConfiguration(dir.getPath());
		// The work folder is the process home directory with the configuration's hash code
		// appended, and the index's segments file sits under search in it.
		File work = new File(ProcessPlugin.getProcessHomeDir() + config.getHashCode()), segments = new File(work, "search/segments");
		File view = new File(work, "bookmark/Mine.view");
		try {
			new ProcessSearcher(config).index(false);
			// Setting the modification time to 1000 marks the segments file, so any rebuild can be
			// seen as a changed time.
			segments.setLastModified(1000);
			view.getParentFile().mkdirs();
			// A bookmark view file in the same work folder checks that a rebuild does not wipe the
			// whole folder.
			view.createNewFile();
			new ProcessSearcher(config).index(false);
			assertEquals("reused", 1000, segments.lastModified());
			// Moving the folder's time a minute into the future makes the content newer than the
			// index, which is what triggers the rebuild.
			dir.setLastModified(System.currentTimeMillis() + 60000);
			new ProcessSearcher(new ProcessConfiguration(dir.getPath())).index(false);
			assertNotEquals("rebuilt", 1000, segments.lastModified());
			assertTrue("the user's views stay", view.exists());
		} finally {
			// The work folder lies outside dir, so it is deleted on its own.
			delete(work);
			delete(dir);
		}
	}

	@Test
	public void hitsAreGroupedByTypeInTheResultPageAndTheSearchView() {
		// There are seven hits of six types, including two tasks, given in an order unlike the
		// group order.
		ProcessGuidanceHit[] hits = { hit("T1", "task"), hit("G", "guideline"), hit("M", "toolmentor"), hit("A", "artifact"),
				hit("T2", "task"), hit("C", "capabilitypattern"), hit("R", "role") };
		// Groups are expected in the order Tool Mentors, Artifacts, Tasks, Roles, Guidance,
		// General Content. Within a group the input order holds (T1 before T2), and a
		// capabilitypattern falls under General Content.
		List<String> groups = List.of("#Tool Mentors", "M", "#Artifacts", "A", "#Tasks", "T1", "T2", "#Roles", "R", "#Guidance", "G",
				"#General Content", "C");
		String page = UI.get(() -> new HTMLSearchResultGenerator().generate(hits));
		assertEquals(groups, outline(page));
		// The Tasks heading has to reference the task image by the URL that SearchUIImages
		// reports.
		assertTrue(page, page.contains("src=\"" + SearchUIImages.getImageURL(SearchUIImages.IMG_TASK) + "\""));
		assertTrue(new File(SearchUIImages.getImageURL(SearchUIImages.IMG_TASK).substring("file://".length())).isFile());
		// An empty hit array yields a page with the no-match message instead of groups.
		assertTrue(UI.get(() -> new HTMLSearchResultGenerator().generate(new ProcessGuidanceHit[0])).contains("No matches were found."));

		// This hand-made query puts the hits straight into a ProcessSearchResult, so the Search
		// view's grouping is tested without a real search. The result is created with this
		// anonymous query as its owner.
		ISearchQuery query = new ISearchQuery() {
			ProcessSearchResult result = new ProcessSearchResult(this);
			public IStatus run(IProgressMonitor pm) {
				// Each hit becomes its own match element, added in array order.
				for (ProcessGuidanceHit h : hits)
					result.addMatch(new Match(h, Match.UNIT_LINE, 1, 1));
				return Status.OK_STATUS;
			}
			public String getLabel() { return "Process Search"; }
			public boolean canRerun() { return false; }
			public boolean canRunInBackground() { return true; }
			public ISearchResult getSearchResult() { return result; }
		};
		// The result view is activated before the query is run in the background.
		UI.run(() -> {
			NewSearchUI.activateSearchResultView();
			NewSearchUI.runQueryInBackground(query);
		});
		// The wait ends only once the view shows this query's own result and the query is no
		// longer running.
		UI.waitFor(() -> SearchTest.searchViewInput() == query.getSearchResult() && !NewSearchUI.isQueryRunning(query), 10000);
		assertEquals("the hits in the order the query added them", List.of(hits), List.of(((ProcessSearchResult) query.getSearchResult()).getElements()));
		// searchViewTree waits until the tree shows seven hit rows.
		Tree tree = SearchTest.searchViewTree(hits.length);
		assertEquals(groups, searchViewOutline(tree));
		// Item 2 is the third folder, Tasks. assertSame checks that the folder and its first hit
		// use the very same image instance.
		assertSame(SearchUIImages.IMG_TASK, UI.get(() -> tree.getItem(2).getImage()));
		assertSame(SearchUIImages.IMG_TASK, UI.get(() -> tree.getItem(2).getItem(0).getImage()));
		// The label joins the query label with the count of added matches.
		assertEquals("Process Search - 7 matches", query.getSearchResult().getLabel());
	}

	// ---- helpers

	private static List<String> titles(ProcessSearchInput input) throws Exception {
		// A ProcessSearchOperation is run with a callback that collects each hit's title, and
		// execute receives a null monitor.
		List<String> titles = new ArrayList<>();
		new ProcessSearchOperation(input, hit -> titles.add(((ProcessGuidanceHit) hit).getTitle())).execute(null);
		// A null comparator sorts the titles in natural order, so the checks do not depend on hit
		// order.
		titles.sort(null);
		return titles;
	}

	private static Set<String> files(ProcessGuidanceHit[] hits) {
		// A TreeSet collapses duplicate file names and keeps them sorted, so the test compares
		// sets of base names.
		Set<String> names = new TreeSet<>();
		for (ProcessGuidanceHit h : hits) {
			// Each hit URL must name an existing file, and the URL is used as the failure message.
			assertTrue(h.getUrl(), new File(h.getUrl()).isFile());
			names.add(new File(h.getUrl()).getName());
		}
		return names;
	}

	private static ProcessGuidanceHit hit(String title, String umaType) {
		ProcessGuidanceHit h = new ProcessGuidanceHit();
		h.setTitle(title);
		// The URL is built from the title, for example "/T1.htm", and no such file is written.
		h.setUrl("/" + title + ".htm");
		h.setUMAElementType(umaType);
		return h;
	}

	/** A configuration folder (its name with a colon) with its root page (meta and UMA tagged or not), help page and the sample's role sets. */
	static File config(boolean metaTagged) throws Exception {
		File dir = Files.createTempDirectory("config:").toFile(); // a colon is a legal path character here
		// Only the tagged variant carries the meta_tagged marker, and the tests link that marker
		// to a search filter and an enabled scope tree.
		page(dir, "index.htm", "Root", metaTagged ? "<meta name=\"meta_tagged\" content=\"true\"><meta name=\"rmc\" content=\"7.0.1\">" : "");
		page(dir, "applet/help.htm", "Help", "");
		// rolesets.xml is copied from the plug-in's current configuration, so this has to run
		// while the sample is still in use, before any useConfig switch.
		Files.copy(new File(ProcessPlugin.getConfig().getContentPath(), "rolesets.xml").toPath(), new File(dir, "rolesets.xml").toPath());
		return dir;
	}

	private static void page(File dir, String path, String title, String meta) throws Exception {
		File f = new File(dir, path);
		// Parent folders are created so nested paths like tasks/t.htm work.
		f.getParentFile().mkdirs();
		// An empty title writes no title element, but the body still ends in " zebra", so every
		// page matches content:zebra.
		Files.writeString(f.toPath(), "<html><head>" + meta + (title.isEmpty() ? "" : "<title>" + title + "</title>")
				+ "</head><body>" + title + " zebra</body></html>");
	}

	static void delete(File f) {
		FileUtil.delete(f);
	}
}
