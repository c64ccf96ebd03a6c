package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.browser.internal.dnd.TransferObject;
import com.ibm.process.internal.ErrorDialog;
import com.rational.rpw.processview.Bookmark;

import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * cuts one tree node and sets that node to the clip board. The node can 
 * be pasted from the clip board into a tree.
 */
public class CutNode extends Action{
	
	/** parent window for the component */
	private Shell viewer;
	/** reference to NavigationView */
	private NavigationView navPane;
	/** reference to ProcessTreeExplorer */
	private ProcessTreeExplorer rupTreeExplorer;
	/** reference to existing tree parent node */
	private TreeParent treeParent;
	
	/**
	 * cut an existing tree node . these cut nodes can 
	 * be inserted into the tree or cut nodes can be basis
	 * for implementing a move operation.
	 * @param view window for associated with this operation
	 * @param processBrowser reference to the process browser
	 * @param treeParent the tree node to be cut
	 */
	public CutNode(Shell view, ProcessBrowser processBrowser, TreeParent treeParent){
		this.viewer = view ;
		this.treeParent = treeParent;
		setText(NavigatorResources.cutNodeMenuItem_text);
		setToolTipText(NavigatorResources.cutNodeMenuItem_toolTipText);
		// With a null browser, navPane stays null. run() then fails and reports this through the
		// error dialog.
		if (processBrowser != null){
			navPane = processBrowser.getNavigationView();
			rupTreeExplorer = navPane.getRUPTreeExplorer();
		}
	}
	
	/**
	 * reimplements the run functionality of the action.
	 * performs the cut operation from the tree to the
	 * clip boards from where the nodes can be pasted.
	 */
	public void run(){
		try {
            // The viewer comes from the navigation view's map for the selected tab. A missing
            // viewer gives a message and changes nothing.
            TabFolder tabFolder = this.navPane.getProcessViewsTabFolder();
            TabItem tabItems[] = tabFolder.getItems();
            int index = tabFolder.getSelectionIndex();
            String tabName = tabItems[index].getText();
            HashMap hash = this.rupTreeExplorer.getViewerHashMap();
            TreeViewer treeViewer = (TreeViewer)hash.get(tabName);
			if (treeViewer==null) {
				showMessage(NavigatorResources.cutNode_message);
				return;
			}
			// A root node has no parent. The NullPointerException from getBookmark comes before
			// the clipboard write, so nothing changes.
			TreeParent parent = (TreeParent)treeParent.getParent();
			Bookmark parentBookmark = parent.getBookmark();
			// The clipboard is set before the removal. If a removal step fails, the node stays on
			// the clipboard and may still be in the tree, and clipBoardSet is not updated. The
			// node is removed from both the tree and the parent bookmark to keep them in step.
			setClipBoard(new TreeParent[]{treeParent});
			parent.removeChild(treeParent);
			parentBookmark.remove(treeParent.getBookmark());
			treeViewer.refresh();
			// Marks the view for saving and records this tab's user bookmarks as modified.
			this.navPane.setSave(true);
			this.rupTreeExplorer.setModifiedUserBookmarks(tabName);
        	this.rupTreeExplorer.clipBoardSet = true;
        }
        catch(Exception ex) {
            ErrorDialog.displayError(NavigatorResources.cutNodeMenuItem_text, NavigatorResources.cutNode_message, ex);
        }
	}
		
	/**
	 * show a dialog box for displaying messages 
	 * @param message message to be displayed.
	 */
	private void showMessage(String message){
		ErrorDialog.displayError(NavigatorResources.cutNodeMenuItem_text, message);
	}

	/**
	 * stores the cut node(s) to the common clip board. use the
	 * shared clip board for storing the nodes.
	 * @param child node object to be set in the clip board
	 */
	private void setClipBoard(Object child) {
		//add the node to the clip board
		TransferObject.getInstance(viewer).setContent(child);
	}


}
