package com.ibm.process.browser.internal.actions;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The dialog that shows every process view in tabs, so nodes can be copied from it.
 */
public class CustomizeTree {
	/**
	 * There is one shared instance, cleared by dispose() when the dialog closes. Until then, the
	 * arguments of later getInstance calls are ignored.
	 */
	private static CustomizeTree singleton = null;
	/**
	 * parent window for component
	 */
	private Shell parent;
	/** reference to ProcessBrowser */
	private ProcessBrowser processBrowser;
	/** reference to ProcessTreeExplorer */
	private ProcessTreeExplorer rupTreeExplorer;
	/**
	 * Dialog shell
	 */
	private Shell shell;
	/** vector of treeViewer */
	private Vector vector;
	/** tab folder */
	private TabFolder tabFolder;
	/** hashMap of processviews */
	private HashMap viewerMap;

	/**
	 * This class is used to take view of the tree before starting the customization.
	 */
	public CustomizeTree(Shell parent,	ProcessBrowser processBrowser){
		super();
		this.parent = parent;
		this.processBrowser = processBrowser;
		if (processBrowser != null){
			rupTreeExplorer = processBrowser.getNavigationView().getRUPTreeExplorer();
		}
		this.viewerMap = new HashMap();
	}

	public static CustomizeTree getInstance(Shell parent, ProcessBrowser processBrowser) {
		// Creation runs under the class lock. The outer check skips the lock once the instance
		// exists.
		if (singleton == null) {
			synchronized (CustomizeTree.class) {
				if (singleton == null) {
					singleton = new CustomizeTree(parent, processBrowser);
				}
			}
		}
		return singleton;
	}

	/**
	 * show the dialog which displays the default opened tree
	 * this allows the user to see current modifications
	 */
	public void customize(){		
		//show the opened tree
		showDefaultTree();
	}
	
	/**
	 * show the default tree to the user when he chose the customize manu item
	 * from pullright menu
	 */
	private void showDefaultTree(){
		//vector containing the tree items
		vector = new Vector();
		//dialog shell
		shell = new Shell(parent, SWT.SHELL_TRIM);
		shell.setText(NavigatorResources.customizeViewDialog_title);
		shell.setImage(ImageUtil.getSharedImage("RUP.gif"));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);
		
		tabFolder = new TabFolder(shell, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// The saved bounds size the tab folder through hints. pack() below recomputes the shell
		// size from them.
		Rectangle rect = ProcessPlugin.getPreferences().getCustomizeViewDialogBounds();
		gridData.widthHint = rect.width;
		gridData.heightHint = rect.height;
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;

		tabFolder.setLayoutData(gridData);
		String baseDir = processBrowser.getConfigDir();
		/* set the name of the installed process content directory */	
		String dir = processBrowser.getAppletDir();
		
		//get the list of books
		Vector bookmarks = null;
		int count = 0;
		try {
			// If the lookup fails, count stays 0 and the dialog opens with no tabs.
			bookmarks = BookmarkLibrary.findBookmarks(null, dir);
			count = bookmarks.size();
		} catch (Exception e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_14, e);
		}
		for ( int i = 0;  i < count; i++ ){
			// A failing bookmark is logged and skipped, and the others still load. With duplicate
			// presentation names only the last viewer stays in the map, but every viewer is in the
			// vector for disposal.
			try {
				Bookmark bookmark = (Bookmark)bookmarks.get(i);
				TreeViewer treeViewer = this.rupTreeExplorer.createBookmarkDisplay(bookmark, tabFolder, baseDir, 2, true);
				vector.add(treeViewer);
				this.viewerMap.put(bookmark.getPresentationName(), treeViewer);
			} catch (Exception e) {
				Logger.logError(NavigatorResources.ErrorLogMessage_15, e);
			}
		}
		
		//save the bounds and dispose of the label providers when the dialog is disposed
		shell.addDisposeListener( new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
		
		// setBounds places the shell, and pack() then resizes it to its preferred size.
		shell.setBounds(rect);
		shell.pack();
		shell.open();
	}
	
	private void dispose(){
		//set the dialog bounds: its place, and the size of the tab folder's pages, which the hints
		//give
		Rectangle bounds = shell.getBounds();
		bounds.width = tabFolder.getClientArea().width;
		bounds.height = tabFolder.getClientArea().height;
		ProcessPlugin.getPreferences().setCustomizeViewDialogBounds(bounds);
		//dispose of the label providers
		for ( int i = 0; i < vector.size(); i++ ){
			TreeViewer treeViewer = (TreeViewer)vector.get(i);
			treeViewer.getLabelProvider().dispose();
		}		
		singleton = null;
	}
	
	/**
	 * get the tabItem which displays the tree selected for modification.
	 * this tree is used for dnd and other operations on the tree.
	 * @return TabItem chosen to customize the tree.
	 */
	public TabItem getSelectedItem(){
		// With no tabs the index is -1, and getItem(-1) throws IllegalArgumentException.
		int tabItemIndex = tabFolder.getSelectionIndex();
		return tabFolder.getItem(tabItemIndex);
	}
	
	/**
	 * get the treeviewer corresponding to the tabitem name
	 * @param tabItemName
	 * @return TreeViewer correspondingn to the tabItem name
	 */
	public TreeViewer getViewerMap( String tabItemName){
		// Returns null for a name that has no viewer.
		return (TreeViewer)viewerMap.get(tabItemName);
	}
}
