package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;

/**
 *
 * Delete nodes from the tree browser
 */
public class DeleteNode extends Action {

  private TreeViewer viewer;

  private ProcessBrowser processBrowser;

  private NavigationView navPane;

  private ProcessTreeExplorer rupTreeExplorer;
	
	private TreeParent treeParent;

	private org.eclipse.swt.widgets.Item item;

  public DeleteNode(final TreeViewer view, final ProcessBrowser processBrowser, TreeParent treeParent, org.eclipse.swt.widgets.Item item) {
    viewer = view;
    this.processBrowser = processBrowser;
		this.treeParent = treeParent;
		this.item = item;
        
    setText(NavigatorResources.deleteNodeMenuItem_text);
    setToolTipText(NavigatorResources.deleteNodeMenuItem_toolTipText);

    if (this.processBrowser != null) {
      navPane = this.processBrowser.getNavigationView();
      rupTreeExplorer = navPane.getRUPTreeExplorer();
    }
  }

  /**
   * Displays a dialog to confirm deletion of the selected node.  If accepted,
   * delete the node from the tree.
   */
  public void run() {
    try {
      // getNodeName needs a non-null treeParent with a bookmark; otherwise the exception lands in
      // the catch below and is only logged.
      String nodeName = getNodeName();
      Object[] nameObject = new Object[] {nodeName};
      String message = MessageFormat.format(NavigatorResources.deleteNodeDialog_title, nameObject);
      int response = AlertDialog.openYesNoConfirm(viewer.getControl().getShell(),
                                           NavigatorResources.deleteNodeMenuItem_text,
                                           message);

      // Responses of 1 or 2 leave the tree untouched; any other response goes on to delete.
      if (response == 1 || response == 2) {
        return;
      }
      removeSelected();
      // The save flag is set even when removeSelected returned early without removing anything.
      navPane.setSave(true);

			// add to the list of modified user bookmarks
			String key = rupTreeExplorer.getSelectedTabItem().getText();
      rupTreeExplorer.setModifiedUserBookmarks(key);
    }
    catch (Exception ex) {
			Logger.logError(NavigatorResources.ErrorLogMessage_21, ex);
    }
  }

  /**
   * Remove the selected node and its bookmark from the tree.
   */
  protected void  removeSelected () {
		// With no item, nothing is removed; the viewer is only refreshed.
		if (item == null) {
			viewer.refresh();
			
			return;
		}
		
		if (treeParent == null)
			return;

		// The tree node and its bookmark are each detached from their own parents, so both
		// hierarchies stay in step.
		TreeParent parent = (TreeParent) treeParent.getParent ();
		Bookmark bookmarkChild = treeParent.getBookmark();

		// remove the tree parent from its parent.  Also remove the bookmark
		// from its parent
		parent.removeChild(treeParent);
			
		bookmarkChild.removeFromParent();
		bookmarkChild = null;
		// Once cleared, later calls return at the null check above.
		treeParent = null;

		viewer.refresh();

  }

  /**
   * Returns the presentation name of the node to be deleted.
   */
  private String getNodeName() {
		Bookmark bookmarkChild = treeParent.getBookmark();
		return bookmarkChild.getPresentationName();
		
  }
}
