package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;

import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * add a new node to the tree and associate a bookmark for this node. Open the properties
 * dialog to allow user to define the properties of the node.
 */
public class AddTreeNode {

	/**
	 * parent window for the component
	 */
	private Shell parent;
	/**reference to the process browser*/
	private ProcessBrowser processBrowser = null;
	/** reference to NavigationView */
	private NavigationView navPane = null;
	/** reference to ProcessTreeExplorer */
	private ProcessTreeExplorer rupTreeExplorer = null;
	/**
	 * Reference to ToolItem object
	 */
	private Item item;

	/**
	 * Component that opens an add a new tree node to the tree
	 * @param parent parent window
	 * @param processBrowser reference to the process browser
	 * @param treeParent current selected item in the tree
	 * @param item reference to the tool item
	 */
	public AddTreeNode(Shell parent, ProcessBrowser processBrowser, TreeParent treeParent, Item item) {
		super();
		this.parent = parent;
		this.item = item;
		this.processBrowser = processBrowser;
		// add() uses navPane and rupTreeExplorer, so it needs a non-null browser.
		if (processBrowser != null){
			this.navPane = processBrowser.getNavigationView();
			this.rupTreeExplorer = navPane.getRUPTreeExplorer();
		}
	}

	/**
	 * add the new node to the tree and open the properties dialog
	 * for this new node
	 */
	public void add() {

		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		TabItem tabItems[] = tabFolder.getItems();
		int index = tabFolder.getSelectionIndex();
		String tabName = tabItems[index].getText();
		HashMap hash = this.rupTreeExplorer.getUserBookmarks();
		Object userBookmark = hash.get(tabName);
		// Only tabs that have an entry in the user bookmarks map can be edited. Any other tab is
		// treated as read-only and only gets a message.
		if (userBookmark == null) {
			showMessage(NavigatorResources.readOnlyView_message);
			return;
		}

		//create a bookmark with the default title, icons and content file
		Bookmark bookmark = new Bookmark(NavigatorResources.defaultProcessView_title);
		bookmark.setOpenIconName(NavigatorResources.addTreeNodeOpenIcon_image);
		bookmark.setClosedIconName(NavigatorResources.addTreeNodeCloseIcon_image);
		bookmark.setFileName(NavigatorResources.defaultContent_file);

		//creates a new tree node for the tree whose value is defined by the bookmark
		TreeParent treeParent = new TreeParent(bookmark);
		// The new node has no parent yet; it is handed to PropertiesDialog in ADD_NEW_NODE mode.
		try {
			//gets the image associated with the current parent
			//dialog
			Image oldImage = Dialog.getDefaultImage();

			PropertiesDialog propertiesDialog = new PropertiesDialog(parent, processBrowser, treeParent, item, PropertiesDialog.ADD_NEW_NODE);
			//open the properties dialog
			propertiesDialog.open();
			//sets the image associated with the current parent
			//dialog
			Dialog.setDefaultImage(oldImage);
		} catch (RuntimeException e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_10, e);
		}

	}

	/** Handle to a dialog for message */
	private void showMessage(String message) {
		ErrorDialog.displayError(NavigatorResources.addTreeNodeDialog_title, message);
	}
}
