package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.ErrorDialog;
import com.rational.rpw.processview.Bookmark;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 *
 * Move nodes down from the tree browser
 */
public class MoveNodeDown extends Action {

  private NavigationView navPane;

  private ProcessTreeExplorer rupTreeExplorer;
	
	private TreeParent treeParent;

  public MoveNodeDown(Shell view, ProcessBrowser processBrowser, TreeParent treeParent, org.eclipse.swt.widgets.Item item) {
		this.treeParent = treeParent;
        
    setText(NavigatorResources.moveNodeDownMenuItem_text);
    setToolTipText(NavigatorResources.moveNodeDownMenuItem_toolTipText);

    if (processBrowser != null) {
			navPane = processBrowser.getNavigationView();
      rupTreeExplorer = navPane.getRUPTreeExplorer();
    }
  }

  public void run() {
    TabFolder tabFolder = navPane.getProcessViewsTabFolder();
    TabItem[] tabItems = tabFolder.getItems();
    int index = tabFolder.getSelectionIndex();
    String tabName = tabItems[index].getText();
		// Only tabs that have a viewer in this map can be rearranged; other tabs get the read-only
		// message.
		HashMap hash = rupTreeExplorer.getViewerHashMap();
	
		TreeViewer treeViewer = (TreeViewer) hash.get(tabName);

		if (treeViewer == null) {
			showMessage(NavigatorResources.readOnlyView_message);
			return;
		}

		// treeParent must have a parent, so a top-level node cannot be moved. Its index is taken
		// before removal, so re-inserting at index + 1 puts it after its next sibling. For
		// example, A,B,C moving A gives B,A,C.
		TreeParent parent = (TreeParent) treeParent.getParent();
		Bookmark parentBookmark = parent.getBookmark();
		
		// find out where the child to be moved is in the parents child list
		int treeIndex = parent.getChildIndex(treeParent);
		
		// remove the child from the tree
		parent.removeChild(treeParent);
		// remove the child from the bookmark
		parentBookmark.remove(treeParent.getBookmark());
		
		// re-insert the child one position further down
		parent.addChildAt(treeParent, treeIndex + 1);
		
		// restore the parent and move the bookmark to the same position as the treeParent
		treeParent.setParent(parent);
		// The bookmark goes to the same position as the tree node. ArrayList.add requires index +
		// 1 not to exceed the count of the other children, so the node must have a next sibling.
		addBookmarkAt(treeIndex + 1, parentBookmark, treeParent.getBookmark());
		treeViewer.refresh();
		navPane.setSave(true);
		// Records the tab name so this bookmark set counts as modified.
		rupTreeExplorer.setModifiedUserBookmarks(tabName);
  }

	private void addBookmarkAt(int index, Bookmark parent, Bookmark child)
	{
		// The list is rebuilt from scratch so that the child can be placed at an exact index,
		// whatever order parent.children() returns.
		ArrayList array = new ArrayList();

		Bookmark bookmark = null;
		
		// add to an array all children that are not this child
		Enumeration e = parent.children();
		while(e.hasMoreElements())
		{
			bookmark = (Bookmark) e.nextElement();
			// The child was already removed above; skipping it here too guarantees it appears only
			// once.
			if (bookmark == child)  // not equals
			continue;
			
			array.add(bookmark);
		}
		
		// insert the child at the index
		array.add(index, child);
		// remove all from the parent
		parent.removeAllChildren();
		// add all the bookmarks, setting the parent only in memory
		int i = 0;
		for (i =0; i < array.size(); i++) {
			parent.add((Bookmark)array.get(i));
			((Bookmark)array.get(i)).setParent(parent);
		}
		
		
			
	}
	
	private void showMessage(String message)
	{
		ErrorDialog.displayError(NavigatorResources.moveNodeDownMenuItem_text, message);
	}
}
