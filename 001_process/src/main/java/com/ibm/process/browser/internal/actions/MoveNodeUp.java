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
 * Moves a node one place up among its siblings, in both the tree model and the bookmark tree, so
 * their child orders stay the same.
 */
public class MoveNodeUp extends Action {
	private TreeParent				treeParent;
	private NavigationView navPane;
	private ProcessTreeExplorer rupTreeExplorer;
	
	/**
	 * This constructor creates a new action for moving a node up among its siblings
	 */
	public MoveNodeUp(Shell view, ProcessBrowser processBrowser, TreeParent treeParent, Item item){
		this.treeParent = treeParent;
		setText(NavigatorResources.moveNodeUpMenuItem_text);
		setToolTipText(NavigatorResources.moveNodeUpMenuItem_toolTipText);
		
		if (processBrowser != null){
			this.navPane = processBrowser.getNavigationView();
			this.rupTreeExplorer = navPane.getRUPTreeExplorer();
		}

	}
	
	public void run(){
		
		//Get the selected tab
		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		TabItem[] tabItems = tabFolder.getItems();
		int index = tabFolder.getSelectionIndex();
		String tabName = tabItems[index].getText();
		
		HashMap hash = rupTreeExplorer.getViewerHashMap();
		TreeViewer treeViewer =  (TreeViewer)hash.get(tabName);
		
		// A tab without a registered viewer is treated as read-only, and nothing is moved.
		if (treeViewer == null){
			showMessage(NavigatorResources.readOnlyView_message);
			return;
		}

		TreeParent parent = (TreeParent)treeParent.getParent();

		Bookmark parentBookmark = parent.getBookmark();

		// This is the index before removal. Inserting at i - 1 after removal puts the node before
		// its former previous sibling, e.g. index 3 becomes 2.
		int i = parent.getChildIndex(treeParent);
		//Move the tree up
		parent.removeChild(treeParent);
		
		//Move the bookmark up
		parentBookmark.remove(treeParent.getBookmark());
		parent.addChildAt(treeParent, i - 1);
		treeParent.setParent(parent);
		
		// The bookmark was removed above. Reinserting it at the same index as the tree child keeps
		// both orders in step.
		addBookmarkAt( i - 1, parentBookmark, treeParent.getBookmark());
		treeViewer.refresh();

		//Indicates that the the Process View needs to be saved.
		this.navPane.setSave(true);
		
		this.rupTreeExplorer.setModifiedUserBookmarks(tabName);
	}
	
	/**
	 * Rebuilds parent's children with child at index i, e.g. A,B,C with child C and i 1
	 * gives A,C,B. Any existing copy of child is skipped so it appears once, and every child
	 * is re-parented to parent.
	 */
	private void addBookmarkAt(int i, Bookmark parent, Bookmark child){
		ArrayList childrenVector = new ArrayList();
		Bookmark bookmark = null;
		for ( Enumeration e = parent.children();e.hasMoreElements();){
			bookmark = (Bookmark)e.nextElement();
			if (bookmark == child)
				continue;
			
			childrenVector.add(bookmark);
		}
		
		// i must lie between 0 and the size of the remaining list, or ArrayList throws
		// IndexOutOfBoundsException.
		childrenVector.add(i, child);
		int size = childrenVector.size();
		parent.removeAllChildren();
		for (int index = 0; index < size; index ++){
			parent.add((Bookmark)childrenVector.get(index));
			((Bookmark)childrenVector.get(index)).setParent(parent);
		}
	}

	/**
	 * This method shows the message in a message dialog
	 * 
	 * @param message - message to be shown
	 */
	private void showMessage(String message){
		ErrorDialog.displayError(NavigatorResources.moveNodeUpMenuItem_text, message);
	}
	
}
