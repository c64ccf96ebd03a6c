/*
 * Adds a new node to the user bookmark view in the selected tab. It starts from a default bookmark
 * with preset icons and content file and opens the properties dialog in add mode to edit it. Views
 * with no entry in the explorer's user bookmark map are refused with a read-only message, so only
 * user views can grow. The global default dialog image is saved before the dialog and restored
 * after it.
 */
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

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 *
 * Inserts a new node from the tree browser. Works on the Currently selected Tree
 */
public class InsertNewNode extends Action {

  private Shell viewer;

  private ProcessBrowser processBrowser;

	private org.eclipse.swt.widgets.Item item;
	
  private NavigationView navPane;

  private ProcessTreeExplorer rupTreeExplorer;

  public static int contextMenu = 0;

	public InsertNewNode(final Shell view, final ProcessBrowser processBrowser, TreeParent parent, org.eclipse.swt.widgets.Item item, int type) {
	viewer = view;
	this.processBrowser = processBrowser;
	this.item = item;
        
	setText(NavigatorResources.insertNewNodeMenuItem_text);
	setToolTipText(NavigatorResources.insertnewNodeMenuItem_toolTipText);

	// With a null browser, navPane and rupTreeExplorer stay null, and run() dereferences both.
	if (this.processBrowser != null) {
	  navPane = this.processBrowser.getNavigationView();
	  rupTreeExplorer = navPane.getRUPTreeExplorer();
	}
  }

  /**
   * Displays a dialog to edit the properties of a new node.  If accepted,
   * the node is added to the currently selected tree.
   */
  public void run() {
    TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		TabItem[] tabItems = tabFolder.getItems();
		int index = tabFolder.getSelectionIndex();
		String tabName = tabItems[index].getText();
		
		// The tab text is the key into the user bookmark map; built-in views have no entry there,
		// which is how they are recognised as read-only.
		HashMap hash = rupTreeExplorer.getUserBookmarks();
		Object userBookmark = hash.get(tabName);
		
		if (userBookmark == null) {
			showMessage(NavigatorResources.readOnlyView_message);
			return;
		}
		// The new node starts with default title, icons and content file; the properties dialog
		// edits these before the node is added.
		Bookmark bookmark = new Bookmark(NavigatorResources.defaultProcessView_title);
		bookmark.setOpenIconName(NavigatorResources.addTreeNodeOpenIcon_image);
		bookmark.setClosedIconName(NavigatorResources.addTreeNodeCloseIcon_image);
		bookmark.setFileName(NavigatorResources.defaultContent_file);
		TreeParent treeParent = new TreeParent(bookmark);

		try {
			// Dialog's default image is static and shared by all JFace dialogs, so it is saved
			// here and put back after the dialog closes.
			Image oldImage = Dialog.getDefaultImage();
			PropertiesDialog aDialog = new PropertiesDialog(viewer,processBrowser, treeParent, item, PropertiesDialog.ADD_NEW_NODE);
			aDialog.open();

			Dialog.setDefaultImage(oldImage);
    }
    catch (RuntimeException e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_20, e);
    }
  }

	private void showMessage(String message)
	{
		ErrorDialog.displayError(NavigatorResources.insertNewNodeMenuItem_text, message);
	}
}
