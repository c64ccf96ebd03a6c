/*
 * Drives the Process Browser through its own widgets to check how user views are edited. Each test
 * opens the browser with openBrowser, copies the default view with saveAs, acts on the copy and
 * compares the screen tree, the explorer's bookmarks and the saved files. Widget work runs on the
 * display thread through UI.run and UI.get. A modal dialog opened there runs a nested event loop,
 * and inside it the 50 ms poll timer answers the dialog with the next step queued by answer and
 * records its text in seen. Drag and drop is replayed by calling the trees' listeners with
 * hand-built events, and closeBrowser stops the poll, restores the preference and deletes the
 * written views.
 */
package com.ibm.process.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.*;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.*;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.actions.ShowProcessBrowser;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeObject;
import com.ibm.process.browser.internal.actions.CustomizeTree;
import com.ibm.process.browser.internal.actions.DeleteTree;
import com.ibm.process.browser.internal.dnd.TreeNodeTransfer;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

/**
 * The user's own views in the Process Browser: each job started from the browser's toolbar, context menus, dialogs and
 * drag and drop, checked on the screen's tree, on the view's bookmarks and in the configuration's work folder.
 */
public class ViewEditTest {

	/**
	 * MINE is the name each test gives its copy of DEFAULT.
	 */
	static final String DEFAULT = "Process Overview", MINE = "Mine";
	static ProcessBrowser browser;
	/**
	 * The tree-set preference as read before show sets it to false; closeBrowser writes it back.
	 */
	private static boolean cookie;

	@Before
	public void open() {
		openBrowser();
	}

	@After
	public void close() {
		closeBrowser();
	}

	/**
	 * The copy becomes the selected tab with the insert button on, and its saved file has the same
	 * nodes as the default view's tree.
	 */
	@Test
	public void saveAsCopiesAViewIntoAShownTab() {
		saveAs(DEFAULT, MINE);
		Tree tree = UI.get(() -> (Tree) tab(MINE).getControl());
		UI.waitFor(() -> tree.getBounds().height > 1, 5000); // the new tab's tree is laid out
		assertEquals(MINE, UI.get(() -> folder().getSelection()[0].getText()));
		assertTrue(UI.get(() -> button(NavigatorResources.insertNewNodeButton_toolTipText).getEnabled()));
		assertEquals(shape(viewer(DEFAULT)), shape(saved(MINE)));
		inStep(MINE);
	}

	/**
	 * Confirming removes both the tab and the saved file. click sends Selection even to a disabled
	 * toolbar item, so calling DeleteTree directly is what checks the action's own refusal on a
	 * default view.
	 */
	@Test
	public void deleteViewRemovesOwnViewsOnly() {
		saveAs(DEFAULT, MINE);
		answer(ok(null));
		UI.run(() -> click(button(NavigatorResources.deleteViewButton_toolTipText)));
		// seen keeps one entry per dialog: the title, then each non-empty label on its own line,
		// so one dialog prints as "[title\nquestion]".
		assertEquals("[" + NavigatorResources.deleteViewDialog_title + "\nDo you want to delete the view Mine?]", seen.toString());
		assertNull(UI.get(() -> tab(MINE)));
		assertFalse(BookmarkLibrary.isBookmarkExist(MINE, browser.getUserBookmarkDir()));

		answer(Shell::close);
		UI.run(() -> { // the toolbar button is off on a default view; the action itself refuses too
			select(DEFAULT);
			new DeleteTree(folder().getShell(), browser).delete();
		});
		assertTrue(seen.get(0).endsWith(NavigatorResources.nonDeletableView_message));
		assertNotNull(UI.get(() -> tab(DEFAULT)));
	}

	/**
	 * The node inserted from the toolbar lands last at the top level, and the one from the menu
	 * lands last under the selected Roles. Both take the default title and content file, and the
	 * view is marked modified.
	 */
	@Test
	public void insertNewNodeFromToolbarAtTopAndFromMenuAsChild() {
		saveAs(DEFAULT, MINE);
		answer(ok(null));
		UI.run(() -> click(button(NavigatorResources.insertNewNodeButton_toolTipText)));
		assertEquals(1, seen.size());
		answer(ok(null));
		UI.run(() -> run(menu(MINE, NavigatorResources.insertNewNodeMenuItem_text, "Roles")));
		String added = NavigatorResources.defaultProcessView_title;
		assertEquals(added, last(labels(viewer(MINE))));
		assertEquals(added, last(labels(viewer(MINE), "Roles")));
		assertEquals(NavigatorResources.defaultContent_file, UI.get(() -> node(viewer(MINE), added).getFileName()));
		inStep(MINE);
		assertTrue(UI.get(() -> explorer().getModifiedUserBookMarks().contains(MINE)));
	}

	@Test
	public void propertiesChangeNameLinkAndIcons() {
		saveAs(DEFAULT, MINE);
		// Picking each of the first four rows of the properties dialog's table opens an editor
		// nested in it. poll hands those editors the next four steps in order (name, link, open
		// icon, closed icon), so five dialogs are seen, and the renamed node is then found at the
		// top level as "People".
		answer(s -> {
			for (int row = 0; row < 4; row++)
				pick(all(s, Table.class).findFirst().get(), row); // each row opens its editor, answered below
			ok(null).accept(s);
		}, ok("People"), ok("roles/people.htm"), ok("applet\\images\\open.gif"), ok("applet\\images\\closed.gif"));
		UI.run(() -> run(menu(MINE, NavigatorResources.propertiesMenuItem_text, "Roles")));
		assertEquals(5, seen.size());
		Bookmark b = UI.get(() -> node(viewer(MINE), "People"));
		assertEquals("roles/people.htm|applet\\images\\open.gif|applet\\images\\closed.gif",
				b.getFileName() + "|" + b.getOpenIconName() + "|" + b.getClosedIconName());
		inStep(MINE);
	}

	/**
	 * Worked example: with top-level nodes A B C D E, moving B up gives B A C D E, then moving C
	 * down gives B A D C E, which is the expected list. Comparing the whole list also requires
	 * exactly five top-level nodes.
	 */
	@Test
	public void moveUpAndDown() {
		saveAs(DEFAULT, MINE);
		List<String> before = labels(viewer(MINE));
		UI.run(() -> run(menu(MINE, NavigatorResources.moveNodeUpMenuItem_text, before.get(1))));
		UI.run(() -> run(menu(MINE, NavigatorResources.moveNodeDownMenuItem_text, before.get(2))));
		assertEquals(List.of(before.get(1), before.get(0), before.get(3), before.get(2), before.get(4)), labels(viewer(MINE)));
		inStep(MINE);
	}

	/**
	 * Cut removes the node at once, and paste onto Artifacts makes it Artifacts' last child.
	 */
	@Test
	public void cutAndPasteMovesANode() {
		saveAs(DEFAULT, MINE);
		UI.run(() -> run(menu(MINE, NavigatorResources.cutNodeMenuItem_text, "Tasks")));
		assertFalse(labels(viewer(MINE)).contains("Tasks"));
		UI.run(() -> run(menu(MINE, NavigatorResources.pasteNodeMenuItem_text, "Artifacts")));
		assertEquals("Tasks", last(labels(viewer(MINE), "Artifacts")));
		inStep(MINE);
	}

	/**
	 * Pressing No leaves Tasks in place; the second request, confirmed, deletes it.
	 */
	@Test
	public void deleteNodeAsksFirst() {
		saveAs(DEFAULT, MINE);
		answer(press(NavigatorResources.noButton_text));
		UI.run(() -> run(menu(MINE, NavigatorResources.deleteNodeMenuItem_text, "Tasks")));
		assertTrue(seen.get(0).contains("Do you want to delete the node Tasks and all its children?"));
		assertTrue(labels(viewer(MINE)).contains("Tasks"));
		answer(ok(null));
		UI.run(() -> run(menu(MINE, NavigatorResources.deleteNodeMenuItem_text, "Tasks")));
		assertFalse(labels(viewer(MINE)).contains("Tasks"));
		inStep(MINE);
	}

	/**
	 * The customize window shows the default views in tabs. Copying from its Glossary tree and
	 * pasting under Roles adds the node at Roles' end. Dragging Index onto Tasks adds it there
	 * while the Glossary tree keeps both its nodes. The window stays open after the click returns,
	 * so it is closed at the end.
	 */
	@Test
	public void customizeViewCopiesAndDragsDefaultNodes() {
		saveAs(DEFAULT, MINE);
		UI.run(() -> click(button(NavigatorResources.customizeViewButton_toolTipText)));
		CustomizeTree customize = CustomizeTree.getInstance(null, null);
		Shell window = UI.get(() -> customize.getSelectedItem().getParent().getShell());
		assertEquals(NavigatorResources.customizeViewDialog_title, UI.get(window::getText));
		assertEquals("[Glossary View, Process Overview]", UI.get(() -> Arrays.toString(
				Arrays.stream(customize.getSelectedItem().getParent().getItems()).map(TabItem::getText).toArray())));
		TreeViewer glossary = customize.getViewerMap("Glossary View");
		UI.run(() -> {
			glossary.getTree().setSelection(item(glossary, "Glossary"));
			run(menu(glossary.getTree(), NavigatorResources.copyNodeMenuItem_text));
			run(menu(MINE, NavigatorResources.pasteNodeMenuItem_text, "Roles"));
		});
		assertEquals("Glossary", last(labels(viewer(MINE), "Roles")));
		UI.run(() -> glossary.getTree().setSelection(item(glossary, "Index")));
		drag(glossary.getTree(), "Index", MINE, "Tasks");
		assertEquals("Index", last(labels(viewer(MINE), "Tasks")));
		assertEquals("[Glossary, Index]", labels(glossary).toString());
		inStep(MINE);
		UI.run(window::close);
	}

	/**
	 * Dropping Start on Guidance moves it there. Dropping Roles below the nodes moves it to the
	 * end of the top level, and it appears once, so the original was removed.
	 */
	@Test
	public void dragAndDropInsideAnOwnView() {
		saveAs(DEFAULT, MINE);
		Tree tree = UI.get(() -> select(MINE));
		drag(tree, "Start", MINE, "Guidance");
		assertEquals("Start", last(labels(viewer(MINE), "Guidance")));
		assertFalse(labels(viewer(MINE)).contains("Start"));
		drag(tree, "Roles", MINE); // onto the empty space below the nodes
		assertEquals("Roles", last(labels(viewer(MINE))));
		assertEquals(1, labels(viewer(MINE)).stream().filter("Roles"::equals).count());
		inStep(MINE);
	}

	/**
	 * After Save the button goes off and the file has Roles first. A later unsaved move makes
	 * closing the window ask, and accepting writes Start first again. show then builds a fresh
	 * browser, whose tree must match the file.
	 */
	@Test
	public void saveAndTheQuestionOnCloseKeepViewsForTheNextStart() {
		saveAs(DEFAULT, MINE);
		UI.run(() -> run(menu(MINE, NavigatorResources.moveNodeUpMenuItem_text, "Roles")));
		assertTrue(UI.get(() -> button(NavigatorResources.saveButton_toolTipText).getEnabled()));
		UI.run(() -> click(button(NavigatorResources.saveButton_toolTipText)));
		assertFalse(UI.get(() -> button(NavigatorResources.saveButton_toolTipText).getEnabled()));
		assertEquals("Roles", labels(saved(MINE)).get(0));

		UI.run(() -> run(menu(MINE, NavigatorResources.moveNodeDownMenuItem_text, "Roles")));
		answer(ok(null));
		UI.run(() -> folder().getShell().close());
		assertEquals("[" + NavigatorResources.saveChangesDialog_title
				+ "\nThe view Mine has been modified. Do you want to save the changes?]", seen.toString());
		assertEquals("Start", labels(saved(MINE)).get(0));
		show(); // as at the next start, the browser reads the views from the work folder
		UI.run(() -> select(MINE));
		assertEquals(labels(saved(MINE)), labels(viewer(MINE)));
		assertTrue(UI.get(() -> explorer().getUserBookmarks().containsKey(MINE)));
	}

	// ---- the browser

	static void openBrowser() {
		UI.run(() -> cookie = ProcessPlugin.getPreferences().getTreeSetCookie());
		// Views left in the work folder are deleted before the browser loads, so each test starts
		// with no user views there.
		deleteOwnViews();
		show();
	}

	static void show() {
		// UI's own dialog closer is switched off, so poll alone answers the dialogs.
		UI.keepDialogs();
		UI.run(() -> {
			// The timer starts only when no poll is running; clearing polling in closeBrowser
			// makes the next tick return without rescheduling.
			if (!polling)
				UI.display().timerExec(50, ViewEditTest::poll);
			polling = true;
			ProcessPlugin.getPreferences().setTreeSetCookie(false);
			new ShowProcessBrowser().run(null);
		});
		// The browser may not be ready when the action returns, so the test thread sleeps between
		// checks for up to 30 s, letting the display run.
		UI.waitFor(() -> ProcessPlugin.getProcessBrowser().isActivated(), 30000);
		browser = UI.get(ProcessPlugin::getProcessBrowser);
	}

	static void closeBrowser() {
		// Pending steps are dropped and polling stopped before disposal. Modified marks are
		// cleared so the browser is disposed with no view marked modified. Disposal is skipped
		// when the test already closed the window.
		UI.run(() -> {
			pending.clear();
			polling = false;
			if (!folder().isDisposed()) {
				explorer().clearModifiedUserBookmarks();
				browser.dispose();
			}
			ProcessPlugin.getPreferences().setTreeSetCookie(cookie);
		});
		deleteOwnViews();
	}

	static void deleteOwnViews() {
		// listFiles gives null when the folder is missing or unreadable, and the loop then deletes
		// nothing; failed deletes are ignored.
		File[] views = new File(ProcessPlugin.getConfigWorkDir(), "bookmark").listFiles();
		for (File f : views == null ? new File[0] : views)
			f.delete();
	}

	static ProcessTreeExplorer explorer() {
		return browser.getNavigationView().getRUPTreeExplorer();
	}

	static TabFolder folder() {
		return browser.getNavigationView().getProcessViewsTabFolder();
	}

	static TabItem tab(String name) {
		return Stream.of(folder().getItems()).filter(t -> t.getText().equals(name)).findFirst().orElse(null);
	}

	/** Selects a view's tab as a click on it does. */
	static Tree select(String name) {
		TabItem t = tab(name);
		folder().setSelection(t);
		Event e = new Event();
		e.item = t;
		folder().notifyListeners(SWT.Selection, e);
		return (Tree) t.getControl();
	}

	static TreeViewer viewer(String name) {
		return UI.get(() -> (TreeViewer) explorer().getViewerHashMap().get(name));
	}

	/** Save View As on the given view, answering the name. */
	static void saveAs(String view, String name) {
		answer(ok(name));
		UI.run(() -> {
			select(view);
			click(button(NavigatorResources.saveViewAsButton_toolTipText));
		});
		assertEquals(1, seen.size());
		assertTrue(pending.isEmpty());
	}

	static ToolItem button(String tip) {
		// Searches every ToolBar in the browser's shell by tooltip; an unknown tooltip throws
		// NoSuchElementException.
		return all(folder().getShell(), ToolBar.class).flatMap(b -> Stream.of(b.getItems())).filter(i -> tip.equals(i.getToolTipText()))
				.findFirst().get();
	}

	static void click(Widget w) {
		// Listeners get the event whether or not the widget is enabled; run(MenuItem) checks
		// enablement first.
		w.notifyListeners(SWT.Selection, new Event());
	}

	// ---- trees, menus and drag and drop

	static TreeItem item(TreeViewer viewer, String... path) {
		viewer.expandAll();
		TreeItem found = null;
		for (String label : path)
			found = Stream.of(found == null ? viewer.getTree().getItems() : found.getItems()).filter(i -> i.getText().equals(label))
					.findFirst().orElseThrow(() -> new AssertionError(label));
		return found;
	}

	static Bookmark node(TreeViewer viewer, String... path) {
		return ((TreeObject) item(viewer, path).getData()).getBookmark();
	}

	/** The labels of a node's children as the tree shows them (top level without a path). */
	static List<String> labels(TreeViewer viewer, String... path) {
		return UI.get(() -> {
			viewer.expandAll();
			return Stream.of(path.length == 0 ? viewer.getTree().getItems() : item(viewer, path).getItems()).map(TreeItem::getText).toList();
		});
	}

	/**
	 * Reads the bookmark's children directly, so it needs no display thread.
	 */
	static List<String> labels(Bookmark root) {
		return IntStream.range(0, root.getChildCount()).mapToObj(i -> root.getChildAt(i).getPresentationName()).toList();
	}

	static String last(List<String> l) {
		return l.get(l.size() - 1);
	}

	/** The nodes as the tree on the screen shows them, e.g. "Start()Roles(Analyst())". */
	static String shape(TreeViewer viewer) {
		return UI.get(() -> {
			viewer.expandAll();
			return shape(viewer.getTree().getItems());
		});
	}

	/**
	 * A leaf gives its text followed by "()", and an empty item array gives "" through the reduce
	 * identity.
	 */
	private static String shape(TreeItem[] items) {
		return Stream.of(items).map(i -> i.getText() + "(" + shape(i.getItems()) + ")").reduce("", String::concat);
	}

	/** The nodes of a view's bookmarks, as shape(TreeViewer). */
	static String shape(Bookmark root) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < root.getChildCount(); i++)
			b.append(root.getChildAt(i).getPresentationName()).append('(').append(shape(root.getChildAt(i))).append(')');
		return b.toString();
	}

	/** The tree on the screen and the view's bookmarks (what Save writes) have the same nodes. */
	static void inStep(String name) {
		// Compares the screen tree with the explorer's in-memory bookmarks, not the file; saved
		// reads the file.
		assertEquals(shape(viewer(name)), shape(UI.get(() -> (Bookmark) explorer().getUserBookmarks().get(name))));
	}

	static Bookmark saved(String name) {
		// Any exception, including an empty result, becomes an AssertionError.
		try {
			return (Bookmark) BookmarkLibrary.findBookmarks(name, browser.getUserBookmarkDir()).get(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Shows the tree's context menu with the given node selected (none without a path); returns the named item. */
	static MenuItem menu(String view, String text, String... path) {
		Tree tree = select(view);
		tree.setSelection(path.length == 0 ? new TreeItem[0] : new TreeItem[] { item(viewer(view), path) });
		return menu(tree, text);
	}

	static MenuItem menu(Tree tree, String text) {
		// Sending Show then Hide lets the menu's listeners run as if it popped up and closed,
		// without showing it on the screen; the items are read after that.
		Menu m = tree.getMenu();
		m.notifyListeners(SWT.Show, new Event());
		m.notifyListeners(SWT.Hide, new Event());
		return Arrays.stream(m.getItems()).filter(i -> text.equals(i.getText())).findFirst().get();
	}

	static void run(MenuItem item) {
		// A disabled item fails with its own text as the message.
		assertTrue(item.getText(), item.getEnabled());
		click(item);
	}

	/**
	 * Drags the selected nodes of a tree through its drag listener and drops them, carried by the tree-node transfer,
	 * on the node at the path of the view's tree (on the empty space below its nodes without a path).
	 */
	static void drag(Tree from, String fromLabel, String view, String... onto) {
		UI.run(() -> {
			try {
				// Only top-level items are searched, and only when the label is not already the
				// first selected item, so a deeper node must be selected beforehand.
				if (from.getSelectionCount() == 0 || !from.getSelection()[0].getText().equals(fromLabel))
					from.setSelection(Arrays.stream(from.getItems()).filter(i -> i.getText().equals(fromLabel)).findFirst().get());
				Tree to = select(view);
				// The first registered listeners stand in for those SWT would call, taken from
				// widget data under SWT's DND keys.
				DragSourceListener source = ((DragSource) from.getData(DND.DRAG_SOURCE_KEY)).getDragListeners()[0];
				DragSourceEvent d = event(DragSourceEvent.class, from);
				source.dragStart(d);
				// dragSetData fills d.data for the type set here, the transfer's first.
				d.dataType = TreeNodeTransfer.getInstance().getSupportedTypes()[0];
				source.dragSetData(d);
				DropTargetEvent e = event(DropTargetEvent.class, to);
				// Passing the data through a Clipboard with the same transfer converts it to
				// native form and back, as a real drop would receive it.
				Clipboard carrier = new Clipboard(to.getDisplay());
				carrier.setContents(new Object[] { d.data }, new Transfer[] { TreeNodeTransfer.getInstance() });
				e.data = carrier.getContents(TreeNodeTransfer.getInstance());
				carrier.dispose();
				// Collapsing first makes a point 10 pixels above the client area's bottom fall
				// below the last node.
				if (onto.length == 0)
					viewer(view).collapseAll();
				// Worked example: for a client area 300 high the zero-size rectangle at (5, 290)
				// gives the point (5, 290); for a node it is the middle of its bounds. Drop events
				// carry display coordinates, hence toDisplay.
				Rectangle r = onto.length == 0 ? new Rectangle(5, to.getClientArea().height - 10, 0, 0) : item(viewer(view), onto).getBounds();
				Point p = to.toDisplay(r.x + r.width / 2, r.y + r.height / 2);
				e.x = p.x;
				e.y = p.y;
				e.detail = DND.DROP_MOVE;
				((DropTarget) to.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].drop(e);
				// The drop may change the requested move, so its detail is copied back for
				// dragFinished.
				d.detail = e.detail;
				source.dragFinished(d);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A drag or drop event as SWT makes them (from its package-private DNDEvent). */
	static <T> T event(Class<T> type, Widget widget) throws ReflectiveOperationException {
		// DNDEvent is package-private, so it is built by reflection; the public event constructors
		// then copy its widget and display.
		Class<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader());
		Constructor<?> c = dnd.getDeclaredConstructor();
		c.setAccessible(true);
		Event e = (Event) c.newInstance();
		e.widget = widget;
		e.display = widget.getDisplay();
		return type.getConstructor(dnd).newInstance(e);
	}

	// ---- dialogs

	static final List<String> seen = new ArrayList<>();
	static final Deque<Consumer<Shell>> pending = new ArrayDeque<>();
	/**
	 * Shells already handled are kept here, so one still visible on a later tick is not handled
	 * twice; the set is never cleared.
	 */
	private static final Set<Shell> answered = new HashSet<>();
	private static boolean polling;

	/**
	 * Answers the next modal dialogs in turn, recording each one's title and labels in {@link #seen}; while the
	 * browser is open, dialogs beyond the steps are recorded and closed (progress dialogs are left alone).
	 */
	@SafeVarargs
	static void answer(Consumer<Shell>... steps) {
		UI.run(() -> {
			// The lists are changed on the display thread, where poll also runs, so the two never
			// touch them at once.
			seen.clear();
			pending.clear();
			pending.addAll(Arrays.asList(steps));
		});
	}

	/**
	 * Handles at most one dialog per tick: a visible application-modal shell that is not a
	 * progress dialog. Any other dialog waits 50 ms for the next tick.
	 */
	private static void poll() {
		if (!polling)
			return;
		UI.display().timerExec(50, ViewEditTest::poll); // first, since a step may open a nested dialog
		for (Shell s : UI.display().getShells())
			if (s.isVisible() && (s.getStyle() & SWT.APPLICATION_MODAL) != 0
					&& !(s.getData() instanceof org.eclipse.jface.dialogs.ProgressMonitorDialog) && answered.add(s)) {
				seen.add(s.getText() + all(s, Label.class).map(l -> l.getText().isEmpty() ? "" : "\n" + l.getText())
						.reduce("", String::concat));
				if (pending.isEmpty())
					s.close();
				else
					pending.poll().accept(s);
				return;
			}
	}

	/** Types the text (when not null) into the dialog's field and presses its default button. */
	static Consumer<Shell> ok(String text) {
		// Fills the first Text found depth first, then clicks the default button without checking
		// that it is enabled.
		return s -> {
			if (text != null)
				all(s, Text.class).findFirst().get().setText(text);
			click(s.getDefaultButton());
		};
	}

	static Consumer<Shell> press(String label) {
		// Button text is compared exactly, so a label with a mnemonic '&' must include it.
		return s -> click(all(s, Button.class).filter(b -> label.equals(b.getText())).findFirst().get());
	}

	/** Selects a table row as a click does. */
	static void pick(Table table, int row) {
		table.setSelection(row);
		Event e = new Event();
		e.item = table.getItem(row);
		table.notifyListeners(SWT.Selection, e);
	}

	/** The controls of a type in a control and its children, depth first. */
	static <T extends Control> Stream<T> all(Control root, Class<T> type) {
		// Yields the root first, then each child's subtree in order. The stream is lazy, so its
		// terminal operation must run on the display thread.
		Stream<T> self = type.isInstance(root) ? Stream.of(type.cast(root)) : Stream.empty();
		return root instanceof Composite
				? Stream.concat(self, Stream.of(((Composite) root).getChildren()).flatMap(c -> all(c, type))) : self;
	}
}
