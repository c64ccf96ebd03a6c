package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.browser.internal.dnd.TransferObject;
import com.ibm.process.internal.ErrorDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * copies one or more nodes to the clip board. These nodes can be pasted from the clip 
 * board to the tree to create new tree nodes.
 */
public class CopyNode extends Action{
	
	/**
	 * parent window for component
	 */
	private Shell viewer = null;
	/** reference to ProcessBrowser */
	private ProcessBrowser processBrowser = null;
	/** reference to ProcessTreeExplorer */
	private ProcessTreeExplorer rupTreeExplorer = null;
	
	/**
	 * creates an action for copying one or more tree nodes
	 * @param view window for component
	 * @param processBrowser reference to the process browser
	 */
	public CopyNode(Shell view, ProcessBrowser processBrowser){
		this.viewer = view;
		this.processBrowser = processBrowser;
		// There is no null check here, so a null browser throws NullPointerException.
		rupTreeExplorer = processBrowser.getNavigationView().getRUPTreeExplorer();
		setText(NavigatorResources.copyNodeMenuItem_text);
		setToolTipText(NavigatorResources.copyNodeMenuItem_toolTipText);
	}
	
	/**
	 * reimplements the run functionality of the action.
	 * performs the copy operation of the nodes and add them to the clip board.
	 * the clip board accept multiple nodes.
	 */
	public void run(){
		try {
			// Nodes are copied from the customize dialog, not from the navigation view. A fresh
			// instance has no tab folder until customize() runs, so the NullPointerException goes
			// to the catch below.
			CustomizeTree customizeTree = CustomizeTree.getInstance(viewer, processBrowser);
			TabItem selectedItem = customizeTree.getSelectedItem();
			// Viewers are keyed by presentation name, which is also the tab text.
			TreeViewer treeViewer = customizeTree.getViewerMap(selectedItem.getText());
			//return, if there is no tree to copy from
			if (treeViewer==null) {
				showMessage(NavigatorResources.copyNode_message);
				return;
			}
			TreeItem []selectedItems = treeViewer.getTree().getSelection();
			
			//return, if there are no selected sourceTree Items to copy from
	    	if ( selectedItems == null || selectedItems.length == 0 ){
				showMessage(NavigatorResources.copyNode_message);
	    		return;
	    	}
						
			//add the nodes to the clip boards
			TreeParent[] sourceNodes = new TreeParent[ selectedItems.length ];
			for (int i = 0; i < selectedItems.length; ++i) {
				// Item data that is not a TreeParent throws ClassCastException, which is caught
				// below.
				TreeParent treeNode = (TreeParent)selectedItems[i].getData();
				sourceNodes[i] = treeNode; 				
			}
			// All selected nodes go to the clipboard as a single array, replacing its content. The
			// array holds the nodes themselves, not copies.
			setClipBoard(sourceNodes);
			// The flag is set only after the clipboard write. A failure clears it, and the early
			// returns leave it as it was.
			rupTreeExplorer.clipBoardSet = true;
        }
        catch(Exception ex) {
            ErrorDialog.displayError(NavigatorResources.copyNodeMenuItem_text, NavigatorResources.copyNode_message, ex);
            rupTreeExplorer.clipBoardSet = false;
        }		
	}

	/**
	 * stores the copied node(s) to the common clip board. use the
	 * shared clip board for storing the nodes.
	 */
	private void setClipBoard(Object child) {
		
		//add the node to the clip board
		TransferObject.getInstance(viewer).setContent(child);
	}
	
	/** Handle message box for the action */
	private void showMessage(String message){
		ErrorDialog.displayError(NavigatorResources.copyNodeMenuItem_text, message);
	}

}
