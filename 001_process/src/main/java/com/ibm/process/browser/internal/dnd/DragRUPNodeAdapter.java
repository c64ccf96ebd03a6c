package com.ibm.process.browser.internal.dnd;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DragRUPNodeAdapter implements DragSourceListener {

	private int treeType; 

	private NavigationView navPane = null;
	private ProcessTreeExplorer rupTreeExplorer = null;
	private TreeItem[] dndSelection = null;
	private TreeParent[] sourceNodes = null;
	private Tree tree;

	public DragRUPNodeAdapter(ProcessBrowser processBrowser, Tree tree, int type) {
		this.tree = tree;
		treeType = type;
		if (processBrowser != null) {
			navPane = processBrowser.getNavigationView();
			rupTreeExplorer = navPane.getRUPTreeExplorer();		
		}
	}

	/**
	 * A drag is started in the method.
	 * 
	 */
	public void dragStart(DragSourceEvent event) {
		dndSelection = tree.getSelection();
		sourceNodes = null;
		event.doit = dndSelection.length > 0;
		// tree type 2 is the default tree
		if (treeType == 2)
			rupTreeExplorer.fromDefaultTree = true;
	}

	/**
	 * The method is called following a drop operation.
	 */
	public void dragFinished(DragSourceEvent event) {
		dragSourceHandleDragFinished(event, sourceNodes, dndSelection);	
		rupTreeExplorer.fromDefaultTree = false;	
		dndSelection = null;
		sourceNodes = null;
	}

	/**
	 * The method is called to set the data info for the current transfer type.
	 * The information being moved is an array of nodes.
	 */
	public void dragSetData(DragSourceEvent event) {
		if (dndSelection == null || dndSelection.length == 0)
			return;

		if (!TreeNodeTransfer.getInstance().isSupportedType(event.dataType)) {
			return;
		}
		sourceNodes = new TreeParent[dndSelection.length];

		for (int i = 0; i < dndSelection.length; i++) {
			TreeParent treeNode = (TreeParent) dndSelection[i].getData();
			sourceNodes[i] = treeNode;
		}
		event.data = sourceNodes;
	}

	// This handles the case when a drop was done into a folder on the same tree as the drag
	private void dragSourceHandleDragFinished(
		DragSourceEvent event,
		TreeParent[] sourceDragNodes,
		TreeItem[] items) {
		TreeParent treeNode, parentTreeNode;
		Bookmark bookmark;
		String key;
		TreeViewer viewer;

		// tree type 1 is the source tree
		if (treeType == 1) {
			try {
				if (!rupTreeExplorer.deleteNode) {
					rupTreeExplorer.deleteNode = true;
					return;
				}

				if (sourceDragNodes != null) {

					for (int i = 0; i < sourceDragNodes.length; i++) {
						treeNode = sourceDragNodes[i];
						if (treeNode == null)
							return;

						parentTreeNode = (TreeParent) treeNode.getParent();
						bookmark = treeNode.getBookmark();
						parentTreeNode.removeChild(treeNode);
						treeNode.setParent(null);
						parentTreeNode.removeChild(treeNode);
						bookmark.removeFromParent();
						treeNode = null;
						bookmark = null;

					}
				}

			} catch (RuntimeException e) {

				Logger.logError(NavigatorResources.ErrorLogMessage_3, e);

			}
		}
		key = rupTreeExplorer.getSelectedTabItem().getText();
	
		viewer = (TreeViewer) rupTreeExplorer.getViewerHashMap().get(key);			
 		viewer.refresh();
 		
 		navPane.setSave(true);
 		rupTreeExplorer.setModifiedUserBookmarks(key);

	}

}
