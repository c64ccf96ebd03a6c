package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.actions.CopyNode;
import com.ibm.process.browser.internal.actions.ViewActionGroup;
import com.ibm.process.browser.internal.dnd.DragRUPNodeAdapter;
import com.ibm.process.browser.internal.dnd.DropRUPNodeAdapter;
import com.ibm.process.browser.internal.dnd.TreeNodeTransfer;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;
import com.ibm.process.preferences.ProcessPreferences;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.ActionContext;

/**
 * Provides functions to display the RUP tree views.
 */
public class ProcessTreeExplorer {
	private static boolean debug = ProcessPlugin.isDebug();
	private ProcessBrowser processBrowser = null;
	private NavigationView navPane;
	/**
	 * Static, so every instance shares these maps; dispose() on any instance clears them for all.
	 */
	private static HashMap userBookmarksMap = new HashMap();
	private Set modifiedUserBookmarksList = new HashSet();
	private static HashMap tabItemImages = new HashMap();
	private static HashMap viewerHashMap = new HashMap();
	/**
	 * Replaced with a new empty list by every createBookmarkDisplay call, and null until the first
	 * one, so isExpanded fails before any tab exists.
	 */
	public List expandedTabItems = null;
	private ViewActionGroup viewActionGroup = null;
	public boolean deleteNode = true;
	public boolean fromDefaultTree = false;
	public boolean clipBoardSet = false;
	private String lastSelectedView = null;
	private Image tabPencilImage = null;
	
	protected NavigationHistory navHistory = new NavigationHistory("Process Tree Explorer");
	
	/**
	 * Constructor.
	 *
	 * @param processBrowser Reference to the main view.
	 */
	public ProcessTreeExplorer(ProcessBrowser processBrowser) {
		if (debug)
			System.out.println("ProcessTreeExplorer.constructor: enter");
		
		this.processBrowser = processBrowser;
		
		if (debug)
			System.out.println("ProcessTreeExplorer.constructor: exit");
	}
	
	/**
	 * Returns the navigation history.
	 *
	 * @return This tree navigation history.
	 */
	public NavigationHistory getNavigationHistory() {
		return navHistory;
	}
	
	/**
	 * Display the RUP tree view.
	 */
	public void display() {
		if (debug)
			System.out.println("ProcessTreeExplorer.display: enter");
		
		navPane = processBrowser.getNavigationView();
		String configDir = processBrowser.getConfigDir();
		String appletDir = processBrowser.getAppletDir();
		String userBookmarkDir = processBrowser.getUserBookmarkDir();
		
		if (debug) {
			System.out.println("configDir=" + configDir);
			System.out.println("appletDir=" + appletDir);
			System.out.println("userBookmarkFolder=" + userBookmarkDir);
		}
		
		// With an invalid configuration no tabs are built and no default view is selected.
		if (!ProcessPlugin.getConfig().isValid())
			return;
		
		Vector bookmarks = null;
		int count = 0;
		
		try {
			/*
			 * Step 1. Load bookmarks.
			 */
			bookmarks = BookmarkLibrary.findBookmarks(null, appletDir);
			// Records how many default bookmarks come first, before the user ones are appended;
			// step 2 uses it to split view types. If the user lookup throws, only the defaults are
			// shown.
			count = bookmarks.size();
			bookmarks.addAll(BookmarkLibrary.findBookmarks(null, userBookmarkDir));
		} catch (Exception e) {
			Logger.logError(
				NavigatorResources.ErrorLogMessage_6,
				e);
		}
		
		/*
		 * Step 2. Create the process trees.
		 */
		if (bookmarks != null) {
			try {
				// The first count entries are default views (type 0, read from configDir); the
				// rest are user views (type 1, editable, read from the user folder). One failing
				// bookmark stops all remaining tabs from being created.
				for (int i = 0; i < count; i++) {
					createBookmarkDisplay((Bookmark) bookmarks.get(i),
						navPane.getProcessViewsTabFolder(), configDir, 0, false);
				}
				for (; count < bookmarks.size(); count++) {
					createBookmarkDisplay((Bookmark) bookmarks.get(count),
						navPane.getProcessViewsTabFolder(), userBookmarkDir, 1, false);
				}
			} catch (Exception ex) {
				Logger.logError(
					NavigatorResources.ErrorLogMessage_7,
					ex);
			}
		}
		
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		String defaultTab = preferences.getDefaultViewName();
		// Selecting the default tab comes first; if a single view was saved as the shown one,
		// every other tab is then disposed.
		selectRUPTab(defaultTab);
		if (preferences.getTreeSetCookie()) {
			showSelectedView(preferences.getTreeSetViewName());
		}
		
		if (debug)
			System.out.println("ProcessTreeExplorer.display: exit");
	}
	
	/**
	 * Frees resources.
	 */
	public void dispose() {
		// Release images.
		if (tabPencilImage != null) {
			tabPencilImage.dispose();
			tabPencilImage = null;
		}
		
		// Clearing the static maps affects every explorer instance, not only this one. The tab
		// images go with them.
		for (Iterator i = tabItemImages.values().iterator(); i.hasNext();)
			((Image) i.next()).dispose();
		viewerHashMap.clear();
		userBookmarksMap.clear();
		modifiedUserBookmarksList.clear();
		tabItemImages.clear();
		if (expandedTabItems != null) {
			expandedTabItems.clear();
		}
		if (viewActionGroup != null) {
			viewActionGroup = null;
		}
		
	}
	
	/**
	 * Create a tab with a tree viewer for a bookmark.
	 *
	 * @param bookmark Bookmark object.
	 * @param tabFolder Tab folder.
	 * @param baseDir Configuration directory.
	 * @param rupType Process View type.
	 * @param forCustomizeTree Flag representing if this is a copy tree operation.
	 *
	 * @return Tree viewer.
	 */
	public TreeViewer createBookmarkDisplay(Bookmark bookmark, TabFolder tabFolder,
		String baseDir, int rupType, boolean forCustomizeTree)
	{
		// rupType 0 is a read-only default view, 1 an editable user view, and 2 a tree for the
		// customize dialog. The bookmark must be non-null, because its name is read
		// unconditionally below.
		if (debug) {
			System.out.println("ProcessTreeExplorer:createBookmarkDisplay: enter");
			if (bookmark != null)
				System.out.println("Bookmark Name=" + bookmark.getPresentationName());
		}
		
		expandedTabItems = new ArrayList();
		
		// Create tab and its contents for the current bookmark file.
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(bookmark.getPresentationName());
		TreeViewer viewer = new TreeViewer(tabFolder, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL );
		tabItem.setControl(viewer.getControl());
		// A tab added to a shown folder and selected at once (Save As, show all views) would keep
		// the 1x1 client area of its new page: the page gets its size on the next turn of the
		// event loop, so the tree is sized again then.
		final Control treeControl = viewer.getControl();
		final TabFolder folder = tabFolder;
		tabFolder.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!treeControl.isDisposed())
					treeControl.setBounds(folder.getClientArea());
			}
		});
		
		NavigationPaneContentProvider contentProvider = new NavigationPaneContentProvider(baseDir);
		contentProvider.setFile(bookmark.getPresentationName());
		viewer.setContentProvider(contentProvider);
		ProcessTreeLabelProvider labelProvider = new ProcessTreeLabelProvider(viewer, processBrowser.getConfigDir());
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(bookmark);
		viewer.addTreeListener(new TreeViewerListener());
		
		if (!forCustomizeTree) {
			viewer.getTree().addSelectionListener(new TreeNodeSelectionListener(processBrowser, navHistory));
			
			// Each tab adds a listener to the folder, which goes with the tab. All of them set the
			// same button state, so a tab switch runs them all with one result.
			final SelectionAdapter tabSelectionListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					TabItem item = (TabItem) e.item;
					int view = 2;
					Image image = item.getImage();
					
					// Tabs with an image are user trees.
					if (image != null) {
						view = 1;
					} else {
						view = 2;
					}
					
					ProcessBrowser processBrowser = ProcessPlugin.getProcessBrowser();
					if (processBrowser != null) {
						NavigationView navPane = processBrowser.getNavigationView();
						navPane.setToolBarButtonState(view);
					}
				}
			};
			tabFolder.addSelectionListener(tabSelectionListener);
			tabItem.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (!folder.isDisposed())
						folder.removeSelectionListener(tabSelectionListener);
				}
			});
		}
		
		if (rupType == 1 || rupType == 2) {
			if (rupType == 1) {
				// editable tree
				
				// Hook a context menu to the tree.
				hookContextMenu(viewer);
				
				createTreeDropTarget(viewer.getTree(), 1);
				createTreeDragSource(viewer.getTree(), 1);
				ImageDescriptor imageDes = ImageUtil.getImageDescriptor("tab_pencil.gif");
				tabPencilImage = imageDes.createImage();
				// Images, viewers and user bookmarks are keyed by the tab text, which is the
				// presentation name. Two trees with the same name overwrite each other's entry;
				// the image of a tab rebuilt under its name is released.
				Image oldImage = (Image) tabItemImages.put(tabItem.getText(), tabPencilImage);
				if (oldImage != null) oldImage.dispose();
				tabItem.setImage(tabPencilImage);
				userBookmarksMap.put(bookmark.getPresentationName(),
						bookmark);
			}
			
			if (rupType == 2) {
				// non-editable tree
				createTreeDragSource(viewer.getTree(), 2);
			}
		}
		
		// for add tree from default configuration in customize all tabs dialog.
		if (forCustomizeTree && (rupType == 2)) {
			addContextMenuForCustomizeTree(viewer);
		}
		
		// Type 2 trees are kept out of the map, so lookups by tab name, such as fillContextMenu,
		// find only the main folder's viewers.
		if (rupType != 2) {
			viewerHashMap.put(tabItem.getText(), viewer);
		}
		
		if (debug)
			System.out.println("ProcessTreeExplorer:createBookmarkDisplay: exit");
		
		return viewer;
	}
	
	/**
	 * Make a RUP node draggable.
	 *
	 * @param tree Tree to make draggable.
	 * @param type View type.
	 *
	 * @return Drag source.
	 */
	private DragSource createTreeDragSource(Tree tree, final int type) {
		if (debug)
			System.out.println("ProcessTreeExplorer:createTreeDragSource: enter");
		
		int dragOperation = DND.DROP_MOVE;
		DragSource treeDragSource = new DragSource(tree, dragOperation);
		Transfer transfer = TreeNodeTransfer.getInstance();
		treeDragSource.setTransfer(new Transfer[] { transfer });
		treeDragSource.addDragListener(new DragRUPNodeAdapter(processBrowser, tree, type));
		
		if (debug)
			System.out.println("ProcessTreeExplorer:createTreeDragSource: exit");
		
		return treeDragSource;
	}
	
	/**
	 * Allow dropping of nodes into a RUP tree source.
	 *
	 * @param tree Tree to allow drop.
	 * @param type View type.
	 *
	 * @return Drop target.
	 */
	private DropTarget createTreeDropTarget(Tree tree, final int type) {
		if (debug)
			System.out.println("ProcessTreeExplorer:createTreeDropTarget: enter");
		
		int dragOperation = DND.DROP_MOVE;
		DropTarget treeDropTarget = new DropTarget(tree, dragOperation);
		TreeNodeTransfer transfer = TreeNodeTransfer.getInstance();
		treeDropTarget.setTransfer(new Transfer[] { transfer });
		treeDropTarget.addDropListener(new DropRUPNodeAdapter(processBrowser, tree, type));
		
		if (debug)
			System.out.println("ProcessTreeExplorer:createTreeDropTarget: exit");
		
		return treeDropTarget;
	}
	
	/**
	 * Hook a context menu to the tree.
	 *
	 * @param viewer Tree viewer to attach a menu to.
	 */
	private void hookContextMenu(TreeViewer viewer) {
		
		if (debug)
			System.out.println("ProcessTreeExplorer:hookContextMenu: enter");
		
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so the listener rebuilds it from the current
		// selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				ProcessTreeExplorer.this.fillContextMenu(manager);
			}
		});
		
		Menu menu = menuMgr.createContextMenu(viewer.getTree());
		viewer.getTree().setMenu(menu);
		
		if (debug)
			System.out.println("ProcessTreeExplorer:hookContextMenu: exit");
	}
	
	/**
	 * Add menu items to the context menu.
	 *
	 * @param menu Menu to add items to.
	 */
	private void fillContextMenu(IMenuManager menu) {
		// A tab must be selected. Its text must also be a key in the viewer map, or no menu is
		// shown.
		TabItem tabItem =  getSelectedTabItem();
		String key = tabItem.getText();
		HashMap viewerHashMap = getViewerHashMap();
		TreeViewer viewer = (TreeViewer) viewerHashMap.get(key);
		
		if (viewer == null) {
			if (debug)
				System.out.println("Context Menu not available from hash map");	
			return; 
		}
		
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Object selectedElement = selection.getFirstElement();
		Tree tree = viewer.getTree();
		TreeItem[] treeSelection = tree.getSelection();
		Item item = null;
		
		if (treeSelection != null && treeSelection.length > 0) {
			item = treeSelection[0];
		}
		
		// make fresh view action group.
		if (viewActionGroup == null) {
			makeViewActionGroup(viewer);
		}
		
		viewActionGroup.setContext(new ActionContext(selection));
		// The first selected element must be a TreeParent or null; it is null when nothing is
		// selected.
		viewActionGroup.fillContextMenu(menu, (TreeParent) selectedElement, item);
		// Dropped after each use, so the next menu builds a group bound to whichever tab's viewer
		// is current then.
		viewActionGroup = null;
	}
	
	/**
	 * Create view action group.
	 *
	 * @param viewer Viewer.
	 */
	private void makeViewActionGroup(TreeViewer viewer) {
		viewActionGroup = new ViewActionGroup(processBrowser, viewer);
	}
	
	/**
	 * Returns the tab item images.
	 *
	 * @return HashMap of tab item images.
	 */
	public HashMap getTabItemImages() {
		return tabItemImages;
	}
	
	/**
	 * Returns the selected tab item.
	 *
	 * @return the selected tab item.
	 */
	public TabItem getSelectedTabItem() {
		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		// getSelectionIndex returns -1 when no tab is selected, and getItem(-1) then throws.
		int tabItemIndex = tabFolder.getSelectionIndex();
		return tabFolder.getItem(tabItemIndex);
	}
	
	/**
	 * Returns a hash map with all the tree viewers.
	 *
	 * @return Hash map with all the tree viewers.
	 */
	public HashMap getViewerHashMap() {
		return viewerHashMap;
	}
	
	/**
	 * Removes a viewer from the hash map.
	 *
	 * @param key Key of the viewer to remove.
	 */
	public void removeViewerFromHashMap(String key) {
		viewerHashMap.remove(key);
	}
	
	/**
	 * Returns all user bookmarks.
	 *
	 * @return All user bookmarks.
	 */
	public HashMap getUserBookmarks() {
		return userBookmarksMap;
	}
	
	/**
	 * Save user bookmarks.
	 *
	 * @param name null, if it is required to save all user bookmarks or specify bookmark name, if only one
	 * user bookmark to be saved.
	 * @param directory Directory to save the bookmark to.
	 */
	public void saveUserTrees(String name, String directory) {
		if (debug)
			System.out.println("Saving user tree, name" + name);
		
		Bookmark bookmark = null;
		HashMap userBookmarks = getUserBookmarks();
		
		if (name == null) {
			Iterator i = userBookmarks.values().iterator();
			
			while (i.hasNext()) {
				bookmark = (Bookmark) i.next();
				String presentationName = bookmark.getPresentationName();
				bookmark.setPresentationName(presentationName);
				
				try {
					BookmarkLibrary.writeBookmark(bookmark, bookmark.getPresentationName(),
						directory);
				} catch (Exception e) {
					// A failed write shows a warning and is logged, and the loop goes on with the
					// remaining bookmarks.
					Object bookmarkObj[] = new Object[1];
					bookmarkObj[0] = bookmark.getPresentationName();
					String message = MessageFormat.format(
						NavigatorResources.saveViewError_message, bookmarkObj);
					ErrorDialog.displayWarning(
						NavigatorResources.saveChangesDialog_title,
						message);
					
					Logger.logError(
						NavigatorResources.ErrorLogMessage_9,
						e);
				}
			}
		} else {
			// A name that is not a user bookmark saves nothing and reports nothing.
			bookmark = (Bookmark) userBookmarks.get(name);
			
			if (bookmark != null) {
				try {
					BookmarkLibrary.writeBookmark(bookmark, bookmark.getPresentationName(),
						directory);
				} catch (Exception e) {
					Object bookmarkObj[] = new Object[1];
					bookmarkObj[0] = bookmark.getPresentationName();
					String message = MessageFormat.format(
						NavigatorResources.saveViewError_message, bookmarkObj);
					ErrorDialog.displayWarning(
						NavigatorResources.saveChangesDialog_title,
						message);
					
					Logger.logError(
						NavigatorResources.ErrorLogMessage_8,
						e);
				}
			}
		}
		
		if (debug)
			System.out.println("Saved user tree");
	}
	
	/**
	 * Update the RUP tree.
	 *
	 * @param baseDir Configuration directory.
	 * @param newTabFolder Tab folder containing RUP trees.
	 */
	public void updateTree(String baseDir, TabFolder newTabFolder) {
		if (debug)
			System.out.println("Updating RUP Tree view");
		
		if (newTabFolder == null) return ;
		viewActionGroup = null;
		// Emptied so the map holds only the user trees re-created below. Viewer map entries are
		// not cleared, only overwritten by tabs with the same text.
		getUserBookmarks().clear();
		
		String appletDir = processBrowser.getAppletDir();
		String userBookmarkFolder = processBrowser.getUserBookmarkDir();
		
		if (debug) {
			System.out.println("appletDir=" + appletDir);
			System.out.println("userBookmarkFolder=" + userBookmarkFolder);
		}
		
		Vector bookmarks = null;
		int count = 0;
		
		try {
			/*
			 * Step 1. Load bookmarks.
			 */
			bookmarks = BookmarkLibrary.findBookmarks(null, appletDir);
			count = bookmarks.size();
			bookmarks.addAll(BookmarkLibrary.findBookmarks(null, userBookmarkFolder));
		} catch (Exception e) {
			Logger.logError(
				NavigatorResources.ErrorLogMessage_6,
				e);
		}
		
		/*
		 * Step 2. Create the process trees.
		 */
		if (bookmarks != null) {
			// Unlike display(), no exception here is caught, so a failing bookmark ends the
			// update.
			for (int i = 0; i < count; i++) {
				createBookmarkDisplay((Bookmark) bookmarks.get(i),
					newTabFolder, baseDir + "\\",
					0, false);
			}
			
			for (; count < bookmarks.size(); count++) {
				createBookmarkDisplay((Bookmark) bookmarks.get(count),
					newTabFolder, userBookmarkFolder,
					1, false);
			}
		}
		
		String defaultTab = ProcessPlugin.getPreferences().getDefaultViewName();
		selectRUPTab(defaultTab);
		
		if (debug)
			System.out.println("Updated RUP Tree view");
	}
	
	/**
	 * Select a view.
	 *
	 * @param tabName Name of the view to select.
	 */
	private void selectRUPTab(String tabName) {
		if (debug)
			System.out.println("Selecting RUP tab, tabName=" + tabName);
		
		if (navPane == null) {
			navPane = processBrowser.getNavigationView();
		}
		
		TabItem[] tabItem = navPane.getProcessViewsTabFolder().getItems();
		
		for (int i = 0; i < tabItem.length; i++) {
			// The match ignores case. A null or unmatched name leaves the selection and button
			// state unchanged.
			if (tabItem[i].getText().equalsIgnoreCase(tabName)) {
				navPane.getProcessViewsTabFolder().setSelection(new TabItem[] { tabItem[i] });
				if (tabItem[i].getImage() == null) {
					navPane.setToolBarButtonState(2);
				} else {
					navPane.setToolBarButtonState(1);
				}
				return ;
			}
		}
		
		if (debug)
			System.out.println("Selected RUP tab, tabName=" + tabName);
	}
	
	/**
	 * Show a specific view.
	 *
	 * @param viewName Name of the view to show.
	 */
	public void showSelectedView(String viewName) {
		
		if (debug)
			System.out.println("Showing view, viewName=" + viewName);
		
		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		int selectedTabItemIndex = 0;
		
		// An unmatched name keeps index 0, so the first tab survives while the unmatched name is
		// still stored below.
		if (viewName != null) {
			TabItem[] tabItems = tabFolder.getItems();
			
			for (int i = 0; i < tabItems.length; i++) {
				if (viewName.compareToIgnoreCase(tabItems[i].getText()) == 0) {
					selectedTabItemIndex = i;
					break;
				}
			}
		} else {
			// With no view name, the current tab is kept; if no tab is selected, getItem(-1)
			// throws.
			selectedTabItemIndex = tabFolder.getSelectionIndex();
			TabItem tabItem = tabFolder.getItem(selectedTabItemIndex);
			viewName = tabItem.getText();
		}
		
		int count = tabFolder.getItemCount();
		
		// Disposes from the end down to just after the kept tab, then from just before it down to
		// 0. Going downward keeps the indexes still to visit valid. Example: with 5 tabs and index
		// 2, tabs 4, 3, 1 and 0 are removed.
		for (int i = count - 1; i > selectedTabItemIndex; i--) {
			tabFolder.getItem(i).dispose();
		}
		
		for (int i = selectedTabItemIndex - 1; i >= 0; i--) {
			tabFolder.getItem(i).dispose();
		}
		
		// Remembered for showAll, and saved in the preferences so display() reduces the folder to
		// this view again.
		lastSelectedView = viewName;
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		preferences.setTreeSetCookie(true);
		preferences.setTreeSetViewName(viewName);
		
		if (debug)
			System.out.println("Showed view, viewName=" + viewName);
	}
	
	/**
	 * Display all views.
	 */
	public void showAll() {
		if (debug)
			System.out.println("Showing all views");
		
		// Cleared before display(), or display() would reduce the folder back to a single view.
		ProcessPlugin.getPreferences().setTreeSetCookie(false);
		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		int count =  tabFolder.getItemCount();
		// Dispose from the end, since disposing an item shifts the following ones.
		for (int i = count - 1; i >= 0; i--) {
			tabFolder.getItem(i).dispose();
		}
		
		processBrowser.getNavigationView().getRUPTreeExplorer().display();
		
		// Overrides the default tab chosen by display(); a null name leaves the default selected.
		selectRUPTab(lastSelectedView);
		
		if (debug)
			System.out.println("Showed all views");
	}
	
	/**
	 * Set modified user bookmarks.
	 *
	 * @param name Name of modified bookmark. 
	 */
	public void setModifiedUserBookmarks(String name) {
		// A set, so marking the same bookmark twice keeps one entry.
		modifiedUserBookmarksList.add(name);
	}
	
	/**
	 * Get modified user bookmarks.
	 *
	 * @return Modified user bookmarks.
	 */
	public Set getModifiedUserBookMarks() {
		return modifiedUserBookmarksList;
	}
	
	/**
	 * Clear modified user bookmarks.
	 */
	public void clearModifiedUserBookmarks() {
		modifiedUserBookmarksList.clear();
	}
	
	/**
	 * Remove a modified user bookmark from the list.
	 *
	 * @param name Name of the bookmark to remove from the list.
	 */
	public void removeModifiedUserBookmarks(String name) {
		modifiedUserBookmarksList.remove(name);
	}
	
	/**
	 * Returns if a tab item is expanded.
	 *
	 * @param tabName Name of the tab item to check.
	 *
	 * @return True, if tab item expanded; False, otherwise.
	 */
	public boolean isExpanded(String tabName) {
		// Only entries added since the last createBookmarkDisplay call are seen, since that call
		// replaces the list.
		String item;
		
		for (int i = 0; i < expandedTabItems.size(); i++) {
			item = (String) expandedTabItems.get(i);
			
			if (item.equals(tabName)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Hook a context menu for copying nodes from the default configuration.
	 *
	 * @param viewer Tree viewer to attach a menu to.
	 */
	private void addContextMenuForCustomizeTree(TreeViewer viewer) {
		
		if (debug) {
			System.out.println("Creating Context menu for Add from default "
			 	+ "configuration");
		}
		
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				ProcessTreeExplorer.this.addMenu(manager);
			}
		});
		
		Menu menu = menuMgr.createContextMenu(viewer.getTree());
		viewer.getTree().setMenu(menu);
		
		if (debug) {
			System.out.println("Created Context menu for Add from default "
			 	+ "configuration");
		}
	}
	
	/**
	 * Add a menu item.
	 *
	 * @param mgr IMenuManager
	 */
	private void addMenu(IMenuManager mgr) {
		// Called on every showing, because the menu is emptied first, so a new action is made each
		// time.
		CopyNode copyNode = new CopyNode(processBrowser.getDisplay().getActiveShell(),
			processBrowser);
		mgr.add(copyNode);
	}
	
}
