/*
 * Drives the Process Advisor view through the workbench and checks which sample pages its results
 * list. Each test opens the view with showAdvisor, which waits for the perspective guidance. The
 * guidance method waits until the view has searched for a given query and no search job is left,
 * then reports which of three known page titles appear in the view's result HTML. The helpers read
 * the view's private fields by reflection, and the After method closes every editor and hides the
 * view so the next test's toggle opens it again.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.advisor.ProcessAdvisor;
import com.ibm.process.advisor.actions.ShowProcessAdvisor;
import com.ibm.process.advisor.internal.AdvisorResources;
import com.ibm.process.advisor.internal.ProcessAdvisorSearchJob;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.context.ProcessContext;
import com.ibm.process.context.rad.RADProcessContextBundle;
import com.ibm.process.context.rft.RFTProcessContextBundle;
import com.ibm.process.search.ui.internal.SearchUIResources;

/**
 * The Process Advisor view as the workbench drives it: its action, perspective guidance, the guidance of the two
 * context providers for the parts they are registered for (the text editor, the UML diagram editor stand-in), a hit
 * opened in the Process Browser, its toolbar and its own query field. The hits are pages of the sample configuration.
 */
public class AdvisorTest {

	/**
	 * Titles of three sample pages; guidance reports the ones it finds in this order, so every
	 * expected list is written in it.
	 */
	static final String TOOL_MENTOR = "Modeling Use Cases", ARTIFACT = "Use-Case Model", TASK = "Find Actors and Use Cases";

	@After
	public void closeAll() {
		UI.run(() -> {
			page().closeAllEditors(false);
			if (advisor() != null)
				page().hideView(advisor());
		});
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static ProcessAdvisor advisor() {
		return (ProcessAdvisor) page().findView(ProcessAdvisor.VIEW_ID);
	}

	/**
	 * Searches the declared fields of the runtime class first, then each superclass in turn, so a
	 * subclass field wins over a superclass field of the same name.
	 */
	static Object field(Object object, String name) throws Exception {
		for (Class<?> c = object.getClass();; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					// Lets private fields be read.
					f.setAccessible(true);
					return f.get(object);
				}
	}

	static Object advisorField(String name) {
		return UI.get(() -> field(advisor(), name));
	}

	/** Runs Process > Process Advisor and returns the perspective guidance shown. */
	static String showAdvisor() {
		// The action toggles the view, so the first run in a test shows it. The view first shows
		// the part.scripteditor context of the text provider's bundle, the provider registered for
		// the resource perspective the tests run in.
		UI.run(() -> new ShowProcessAdvisor().run(null));
		return guidance(RFTProcessContextBundle.getContext("part.scripteditor").getSearchQuery());
	}

	/** Waits until the advisor has searched for the query; returns the sample pages its results page lists. */
	static String guidance(String query) {
		// Both conditions are needed: the matching query shows the search has started, and the
		// absence of any ProcessAdvisorSearchJob shows its result HTML is complete; the wait is
		// limited to 60000 ms.
		UI.waitFor(() -> UI.get(() -> query.equals(field(advisor(), "searchQuery")))
				&& Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j instanceof ProcessAdvisorSearchJob), 60000);
		String html = (String) advisorField("searchResultHTML");
		// Filters the fixed title array, so the result follows the array's order and not the order
		// of the titles in the HTML.
		return Arrays.stream(new String[] { TOOL_MENTOR, ARTIFACT, TASK }).filter(html::contains).toList().toString();
	}

	static IEditorPart open(String name, String text) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		Files.writeString(file.toPath(), text);
		file.deleteOnExit();
		// The editor is chosen from the file name, so .txt gets the text editor and .umldiagram
		// the UML visualizer editor, as the tests assert.
		return UI.get(() -> IDE.openEditor(page(), file.toURI(), IDE.getEditorDescriptor(name, true, false).getId(), true));
	}

	static String rad(String key) {
		return RADProcessContextBundle.getContext(key).getSearchQuery();
	}

	@Test
	public void actionShowsTheViewWithThePerspectiveGuidanceAndHidesIt() {
		// The provider checks below rely on the workbench starting in the resource perspective.
		assertEquals("org.eclipse.ui.resourcePerspective", UI.get(() -> page().getPerspective().getId()));
		assertEquals(List.of(TOOL_MENTOR, ARTIFACT, TASK).toString(), showAdvisor());
		UI.run(() -> new ShowProcessAdvisor().run(null));
		assertNull(UI.get(AdvisorTest::advisor));
	}

	@Test
	public void wordsSelectedInTheTextEditorShowTheGuidanceTheScriptEditorProviderKnows() throws Exception {
		showAdvisor();
		IEditorPart editor = open("advisor-notes.txt", "An actor draws a class.\nUnknown words.\n");
		assertEquals("org.eclipse.ui.editors.text.TextEditor", editor.getClass().getName());
		// Offset 3, length 5 of the first line selects "actor".
		UI.run(() -> editor.getSite().getSelectionProvider().setSelection(new TextSelection(3, 5)));
		String actor = RFTProcessContextBundle.getContext("actor").getSearchQuery();
		assertEquals(List.of(TASK).toString(), guidance(actor));
		// words the provider's bundle lacks leave the view as it was, "class" too, which the diagram editor's bundle knows
		rad("class");
		// The first line with its newline is 24 characters, so offset 24, length 7 is "Unknown",
		// and offset 17, length 5 below is "class".
		UI.run(() -> editor.getSite().getSelectionProvider().setSelection(new TextSelection(24, 7)));
		UI.run(() -> editor.getSite().getSelectionProvider().setSelection(new TextSelection(17, 5)));
		assertEquals(actor, advisorField("searchQuery"));
		assertEquals(List.of(TASK).toString(), guidance(actor));
		// the editor activated again shows the guidance for the part
		UI.run(() -> {
			editor.getSite().getSelectionProvider().setSelection(new TextSelection(0, 0));
			page().activate(advisor());
			page().activate(editor);
		});
		assertEquals(List.of(TOOL_MENTOR, ARTIFACT, TASK).toString(), guidance(RFTProcessContextBundle.getContext("part.scripteditor").getSearchQuery()));
	}

	@Test
	public void elementsSelectedInTheDiagramEditorShowTheirGuidanceOrTheDiagramDefault() throws Exception {
		showAdvisor();
		// Each element line becomes one edit part, in file order; the type line becomes none. That
		// gives 0 Customer, 1 Order, 2 Status, 3 the composite association Customer-Order and 4
		// Order-Status.
		IEditorPart editor = open("advisor-orders.umldiagram", "type=Class\nclass Customer\nclass Order\n"
				+ "enumeration Status\nassociation Customer Order composite\nassociation Order Status\n");
		assertEquals("com.ibm.xtools.umlviz.ui.internal.editors.UMLVisualizerEditor", editor.getClass().getName());
		StructuredViewer viewer = (StructuredViewer) editor.getSite().getSelectionProvider();
		List<?> parts = (List<?>) viewer.getInput();
		// With nothing selected, the diagram's own class-diagram context is searched.
		assertEquals(List.of(TOOL_MENTOR, TASK).toString(), guidance(rad("class.diagram")));
		UI.run(() -> viewer.setSelection(new StructuredSelection(parts.get(0))));
		assertEquals(List.of(TOOL_MENTOR).toString(), guidance(rad("class.diagram.class")));
		UI.run(() -> viewer.setSelection(new StructuredSelection(parts.get(3))));
		assertEquals(List.of(TOOL_MENTOR, ARTIFACT, TASK).toString(), guidance(rad("composition")));
		UI.run(() -> viewer.setSelection(new StructuredSelection(new Object[] { parts.get(0), parts.get(3) })));
		// Two selected parts give one context built from both queries.
		assertEquals(List.of(TOOL_MENTOR, ARTIFACT, TASK).toString(),
				guidance(new ProcessContext(new String[] { rad("class.diagram.class"), rad("composition") }).getSearchQuery()));
		// The enumeration has no query of its own, so the diagram default comes back.
		UI.run(() -> viewer.setSelection(new StructuredSelection(parts.get(2))));
		assertEquals(List.of(TOOL_MENTOR, TASK).toString(), guidance(rad("class.diagram")));
	}

	@Test
	public void aHitOpensInTheProcessBrowserWithTheSameResultsInItsSearchTab() throws Exception {
		showAdvisor();
		Browser browser = (Browser) advisorField("browser");
		// the results page may still be loading: click the hit once it is there
		UI.waitFor(() -> browser.execute("document.querySelector('a[title=\"" + TASK + "\"]').click()"), 10000);
		try {
			UI.waitFor(() -> String.valueOf(ProcessPlugin.getCurrentPageLocator().getFileName()).endsWith("tasks/find_actors.htm"), 30000);
			NavigationView navigation = UI.get(() -> ProcessPlugin.getProcessBrowser().getNavigationView());
			// The opened hit switches the navigation view to its search tab.
			assertEquals(NavigationView.SEARCH_TAB, (int) UI.get(() -> navigation.getNavTabFolder().getSelectionIndex()));
			Browser results = (Browser) UI.get(() -> field(navigation.getSearchResultBrowser(), "browser"));
			UI.waitFor(() -> Arrays.stream(new String[] { TOOL_MENTOR, ARTIFACT, TASK }).allMatch(results.getText()::contains), 10000);
		} finally {
			// Disposed even when an assertion fails, so no later test finds the browser open.
			UI.run(() -> ProcessPlugin.getProcessBrowser().dispose());
		}
	}

	static IAction toolbarAction(String toolTip) {
		// Takes the first toolbar action whose tool tip matches; get() throws if none does.
		return UI.get(() -> Arrays.stream(advisor().getViewSite().getActionBars().getToolBarManager().getItems())
				.map(i -> ((ActionContributionItem) i).getAction()).filter(a -> a.getToolTipText().equals(toolTip)).findFirst().get());
	}

	@Test
	public void toolbarSearchOpensTheSearchDialogOnTheProcessPage() {
		showAdvisor();
		IAction search = toolbarAction(AdvisorResources.rupSearchAction_toolTipText);
		List<String> dialogs = UI.closeDialogs();
		try {
			UI.run(search::run);
		} finally {
			UI.keepDialogs();
		}
		// Exactly one dialog is opened, and its recorded text holds the search string label.
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0), dialogs.get(0).contains(SearchUIResources.searchStringLabel_text));
	}

	@Test
	public void toolbarHelpShowsTheAdvisorsContextHelp() {
		showAdvisor();
		// as a click on the view's toolbar does, the workbench window is made the active one: help for another
		// shell (a dialog closed before may have left none active) comes as a pop-up instead of the Help view
		Shell window = UI.get(() -> page().getWorkbenchWindow().getShell());
		UI.run(window::forceActive);
		UI.waitFor(() -> UI.display().getActiveShell() == window, 5000);
		UI.run(toolbarAction(AdvisorResources.helpAction_toolTipText)::run); // the workbench ignores an unknown context id
		// The help action is expected to open the workbench Help view on the page.
		IViewPart help = UI.get(() -> page().findView("org.eclipse.help.ui.HelpView"));
		assertNotNull(help);
		UI.run(() -> page().hideView(help));
	}

	@Test
	public void withDisplaySearchInAdvisorTheViewHasItsOwnQueryField() throws Exception {
		// The private static flag is set before the view opens, so the view is created with a
		// query field and a button; it is cleared in the finally block.
		Field flag = ProcessPlugin.class.getDeclaredField("displaySearchInAdvisor");
		flag.setAccessible(true);
		flag.setBoolean(null, true);
		try {
			showAdvisor();
			Text text = (Text) advisorField("searchQueryText");
			Button button = (Button) advisorField("searchButton");
			UI.run(() -> {
				text.setText("verify");
				// Fires the button's selection listeners as a click would.
				button.notifyListeners(SWT.Selection, new Event());
			});
			// The typed text is the query itself, so guidance waits for "verify".
			assertEquals(List.of(TOOL_MENTOR, TASK).toString(), guidance("verify"));
			assertTrue(UI.get(button::getEnabled));
		} finally {
			flag.setBoolean(null, false);
		}
	}
}
