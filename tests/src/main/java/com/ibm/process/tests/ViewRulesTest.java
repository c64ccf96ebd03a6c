/*
 * Checks the rules behind view editing with the same browser the edit tests drive, reusing
 * ViewEditTest's static helpers for opening, dialogs, menus, drags and tree shapes. Some tests
 * call browser actions, the explorer, the search indexer or a file chooser directly, and one sets
 * a private field by reflection.
 */
package com.ibm.process.tests;

import static com.ibm.process.tests.ViewEditTest.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.actions.AddTreeNode;
import com.ibm.process.browser.internal.actions.ExecuteWithProgressBar;
import com.ibm.process.browser.internal.actions.FileChooserDialog;
import com.ibm.process.browser.internal.actions.InsertNewNode;
import com.ibm.process.browser.internal.actions.SaveChanges;
import com.ibm.process.browser.internal.actions.WorkingProgressBarDialog;
import com.ibm.process.search.ProcessSearcher;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

/** The rules the view editing rests on: what can be edited, where nodes may go, names, copies and the work folder. */
public class ViewRulesTest {

	@Before
	public void open() {
		openBrowser();
	}

	@After
	public void close() {
		closeBrowser();
	}

	/**
	 * A default view has no context menu and no drop target, and three toolbar buttons are off.
	 * The add and insert actions, called directly, each show one message ending with the read-only
	 * text, and each is closed.
	 */
	@Test
	public void defaultViewsAreReadOnly() {
		Tree tree = UI.get(() -> select(DEFAULT));
		assertNull(UI.get(tree::getMenu));
		assertNull(UI.get(() -> tree.getData(DND.DROP_TARGET_KEY)));
		for (String tip : new String[] { NavigatorResources.insertNewNodeButton_toolTipText,
				NavigatorResources.customizeViewButton_toolTipText, NavigatorResources.deleteViewButton_toolTipText })
			assertFalse(tip, UI.get(() -> button(tip).getEnabled()));
		answer(Shell::close, Shell::close);
		UI.run(() -> {
			new AddTreeNode(folder().getShell(), browser, null, null).add();
			new InsertNewNode(folder().getShell(), browser, null, null, InsertNewNode.contextMenu).run();
		});
		assertEquals(2, seen.size());
		for (String dialog : seen)
			assertTrue(dialog, dialog.endsWith(NavigatorResources.readOnlyView_message));
	}

	/**
	 * The first top-level node cannot move up and the last cannot move down. Analyst, Roles' only
	 * child, can move neither way. With nothing selected and nothing cut, all six listed actions
	 * are off.
	 */
	@Test
	public void moveBoundsAndNodeActionsFollowTheSelection() {
		saveAs(DEFAULT, MINE);
		List<String> top = labels(viewer(MINE));
		UI.run(() -> {
			assertFalse(menu(MINE, NavigatorResources.moveNodeUpMenuItem_text, top.get(0)).getEnabled());
			assertTrue(menu(MINE, NavigatorResources.moveNodeDownMenuItem_text, top.get(0)).getEnabled());
			assertTrue(menu(MINE, NavigatorResources.moveNodeUpMenuItem_text, last(top)).getEnabled());
			assertFalse(menu(MINE, NavigatorResources.moveNodeDownMenuItem_text, last(top)).getEnabled());
			assertFalse(menu(MINE, NavigatorResources.moveNodeUpMenuItem_text, "Roles", "Analyst").getEnabled());
			assertFalse(menu(MINE, NavigatorResources.moveNodeDownMenuItem_text, "Roles", "Analyst").getEnabled());
			for (String action : new String[] { NavigatorResources.propertiesMenuItem_text, NavigatorResources.moveNodeUpMenuItem_text,
					NavigatorResources.insertNewNodeMenuItem_text, NavigatorResources.deleteNodeMenuItem_text,
					NavigatorResources.cutNodeMenuItem_text, NavigatorResources.pasteNodeMenuItem_text })
				assertFalse(action, menu(MINE, action).getEnabled()); // nothing selected, nothing cut
		});
	}

	/**
	 * After Analyst is cut, paste is on for a selected node. With nothing selected it puts Analyst
	 * last at the top level, and paste is off again afterwards, so one cut gives one paste.
	 */
	@Test
	public void pasteWithNothingSelectedGoesToTheTopLevelOnce() {
		saveAs(DEFAULT, MINE);
		UI.run(() -> run(menu(MINE, NavigatorResources.cutNodeMenuItem_text, "Roles", "Analyst")));
		assertTrue(UI.get(() -> menu(MINE, NavigatorResources.pasteNodeMenuItem_text, "Tasks").getEnabled()));
		UI.run(() -> run(menu(MINE, NavigatorResources.pasteNodeMenuItem_text)));
		assertEquals("Analyst", last(labels(viewer(MINE))));
		assertEquals("[]", labels(viewer(MINE), "Roles").toString());
		assertFalse(UI.get(() -> menu(MINE, NavigatorResources.pasteNodeMenuItem_text, "Tasks").getEnabled()));
		inStep(MINE);
	}

	/**
	 * Dropping Guidance on itself or on its child leaves the tree unchanged, and the explorer's
	 * deleteNode flag is back to true.
	 */
	@Test
	public void aNodeIsNeverDroppedIntoItselfOrItsSubtree() {
		saveAs(DEFAULT, MINE);
		String before = shape(viewer(MINE));
		Tree tree = UI.get(() -> select(MINE));
		drag(tree, "Guidance", MINE, "Guidance");
		drag(tree, "Guidance", MINE, "Guidance", "Use-Case Modeling Guideline");
		assertEquals(before, shape(viewer(MINE)));
		assertTrue(UI.get(() -> explorer().deleteNode)); // the next drag moves again
		inStep(MINE);
	}

	@Test
	public void aDropOnAnEmptyViewKeepsTheDraggedNodes() throws Exception {
		saveAs(DEFAULT, MINE);
		// The empty view is written straight to the folder; closing the window and calling show
		// makes the new browser read it.
		BookmarkLibrary.writeBookmark(new Bookmark("Empty"), "Empty", browser.getUserBookmarkDir());
		UI.run(() -> folder().getShell().close());
		show();
		// Roles is dropped on the empty space of the Empty view and must stay in MINE's bookmarks.
		drag(UI.get(() -> select(MINE)), "Roles", "Empty");
		assertTrue(labels(UI.get(() -> (Bookmark) explorer().getUserBookmarks().get(MINE))).contains("Roles"));
		assertTrue(UI.get(() -> explorer().deleteNode));
	}

	/**
	 * The Save As copy shares no nodes with its source: cutting Tasks in MINE leaves Analyst under
	 * Tasks in "Mine 2", and the default view's tree and input keep their first shape.
	 */
	@Test
	public void saveAsMakesADeepCopy() {
		String before = shape(viewer(DEFAULT));
		saveAs(DEFAULT, MINE);
		UI.run(() -> run(menu(MINE, NavigatorResources.cutNodeMenuItem_text, "Roles", "Analyst")));
		UI.run(() -> run(menu(MINE, NavigatorResources.pasteNodeMenuItem_text, "Tasks")));
		saveAs(MINE, "Mine 2");
		UI.run(() -> run(menu(MINE, NavigatorResources.cutNodeMenuItem_text, "Tasks")));
		assertEquals(before, shape(viewer(DEFAULT)));
		assertEquals(before, shape(UI.get(() -> (Bookmark) viewer(DEFAULT).getInput())));
		assertEquals("Analyst", last(labels(viewer("Mine 2"), "Tasks")));
		inStep("Mine 2");
	}

	@Test
	public void saveAsNames() {
		String dir = browser.getUserBookmarkDir();
		int tabs = UI.get(() -> folder().getItemCount());
		// Cancel, an empty name and the default view's name leave the tab count and the empty
		// folder as they were. Each error comes as a second dialog, seen.get(1), answered with ok.
		answer(Shell::close); // Cancel
		UI.run(() -> click(button(NavigatorResources.saveViewAsButton_toolTipText)));
		assertEquals(1, seen.size());
		answer(ok(""), ok(null));
		UI.run(() -> click(button(NavigatorResources.saveViewAsButton_toolTipText)));
		assertTrue(seen.get(1).endsWith(NavigatorResources.ErrorLogMessage_34));
		answer(ok(DEFAULT), ok(null));
		UI.run(() -> click(button(NavigatorResources.saveViewAsButton_toolTipText)));
		assertTrue(seen.get(1).endsWith(NavigatorResources.invalidViewName_message));
		assertEquals(tabs, (int) UI.get(() -> folder().getItemCount()));
		String[] views = new File(dir).list();
		assertTrue(views == null || views.length == 0);

		// Saving Glossary View under the existing name MINE asks to replace it. No keeps the old
		// file; confirming replaces both the file and the tab's tree and adds only one tab in all.
		saveAs(DEFAULT, MINE);
		answer(ok(MINE), press(NavigatorResources.noButton_text));
		UI.run(() -> {
			select("Glossary View");
			click(button(NavigatorResources.saveViewAsButton_toolTipText));
		});
		assertTrue(seen.get(1).endsWith("The view Mine already exists. Do you want to replace it?"));
		assertEquals(shape(viewer(DEFAULT)), shape(saved(MINE)));
		answer(ok(MINE), ok(null));
		UI.run(() -> click(button(NavigatorResources.saveViewAsButton_toolTipText)));
		assertEquals(shape(viewer("Glossary View")), shape(saved(MINE)));
		assertEquals(shape(saved(MINE)), shape(viewer(MINE)));
		assertEquals(tabs + 1, (int) UI.get(() -> folder().getItemCount()));
	}

	/**
	 * Indexing the configuration on the test thread succeeds and leaves MINE's file in place.
	 */
	@Test
	public void rebuildingTheIndexKeepsSavedViews() {
		saveAs(DEFAULT, MINE);
		ProcessSearcher searcher = new ProcessSearcher(ProcessPlugin.getConfig());
		assertEquals(IStatus.OK, searcher.index(new NullProgressMonitor(), true).getSeverity());
		assertTrue(searcher.indexExists());
		assertTrue(BookmarkLibrary.isBookmarkExist(MINE, browser.getUserBookmarkDir()));
	}

	/**
	 * Saving through the progress-bar wrapper, started directly, writes the change and leaves the
	 * display with the same number of shells.
	 */
	@Test
	public void savingWithoutAWindowUsesAFrameOfItsOwnAndReleasesIt() {
		saveAs(DEFAULT, MINE);
		UI.run(() -> run(menu(MINE, NavigatorResources.moveNodeUpMenuItem_text, "Roles")));
		int shells = UI.get(() -> UI.display().getShells().length);
		UI.run(() -> new WorkingProgressBarDialog(new ExecuteWithProgressBar("Saving", new SaveChanges(folder().getShell(), browser)), false).start());
		assertEquals("Roles", labels(saved(MINE)).get(0));
		assertEquals(shells, (int) UI.get(() -> UI.display().getShells().length));
	}

	/**
	 * getLibraryPath returns the chosen name unchanged at first; after the HTML-only filter it
	 * appends ".htm".
	 */
	@Test
	public void aBrowsedNameWithoutExtensionTakesTheFirstFiltersUnlessItIsAllFiles() throws Exception {
		FileChooserDialog chooser = UI.get(() -> new FileChooserDialog(folder().getShell(), "Browse", SWT.OPEN));
		Field chosen = FileChooserDialog.class.getDeclaredField("theSelectedFile"); // as display() sets it
		chosen.setAccessible(true);
		chosen.set(chooser, "/tmp/readme");
		assertEquals("/tmp/readme", UI.get(chooser::getLibraryPath));
		UI.run(() -> chooser.setFilterPath(FileChooserDialog.HTML_ONLY));
		assertEquals("/tmp/readme.htm", UI.get(chooser::getLibraryPath));
	}

	/**
	 * Saving into a path that is a plain file fails, showing one dialog with the save title and
	 * error message; the temporary file is removed afterwards.
	 */
	@Test
	public void aFailedSaveWarnsWithTheSaveErrorMessage() throws Exception {
		saveAs(DEFAULT, MINE);
		File notAFolder = File.createTempFile("views", ".txt");
		answer(Shell::close);
		UI.run(() -> explorer().saveUserTrees(MINE, notAFolder.getPath()));
		notAFolder.delete();
		assertEquals("[" + NavigatorResources.saveChangesDialog_title + "\n" + NavigatorResources.saveViewError_message + "]",
				seen.toString());
	}
}
