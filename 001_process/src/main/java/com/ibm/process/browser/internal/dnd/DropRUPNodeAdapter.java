/*
 * Handles drops on a process view tree. A drop on an item makes the dragged nodes that item's
 * children, and a drop on empty space adds them beside the top-level items. In both cases the
 * bookmark model is rewired together with the TreeParent links. It coordinates with the drag
 * source through two flags on the shared explorer: fromDefaultTree, which the drag source sets,
 * and deleteNode, which is cleared when nothing moves so the source keeps its nodes.
 */
package com.ibm.process.browser.internal.dnd;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.rational.rpw.processview.Bookmark;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DropRUPNodeAdapter extends DropTargetAdapter {

	private ProcessTreeExplorer rupTreeExplorer = null;	
	private Tree tree;
		
	public DropRUPNodeAdapter(ProcessBrowser processBrowser, Tree tree, int type){
		this.tree = tree;
		if (processBrowser != null)
			rupTreeExplorer = processBrowser.getNavigationView().getRUPTreeExplorer();		
	}


	/**
	 * This method is called as the mouse enters the tree.
	 */
    public void dragEnter(DropTargetEvent event) {
    }

	/**
	 * A drag has left the tree view.
	 */
    public void dragLeave(DropTargetEvent event) {
    }

	/**
	 * Scroll and expand feedback is enabled as the item is dragged over the target.
	 */
    public void dragOver(DropTargetEvent event) {
		// Adds expand and scroll feedback to the bits already set.
		event.feedback = event.feedback | DND.FEEDBACK_EXPAND
		| DND.FEEDBACK_SCROLL;
    }

    /**
	 * A drop operation is initiated in the method.
	 */
    public void drop(DropTargetEvent event) {
        
        // This is null when the drop point is not over an item.
        TreeParent targetNode = getTargetTreeNode(event);
		
		// A false result means there is no target item. detail is then forced back to a move so
		// the nodes can go to the top level.
		if (!dropTargetValidate(event, targetNode)) {
			event.detail = DND.DROP_MOVE;
			TreeParent[] sourceNodes = null;
		
			// The transfer delivers the dropped nodes as an Object array of TreeParent.
			Object[] data = (Object[])event.data;
			sourceNodes = data == null ? null : new TreeParent[data.length];
			
			for (int i = 0; sourceNodes != null && i < sourceNodes.length; i++) 
				sourceNodes[i] = (TreeParent)data[i];
				
			// Without nodes, or without a top-level node to add them beside, nothing is
			// dropped, and the source keeps its nodes.
			if(sourceNodes == null || tree.getItemCount() < 1)
				event.detail = DND.DROP_NONE;
			
			if (event.detail == DND.DROP_NONE) {
				if (!rupTreeExplorer.fromDefaultTree)
					rupTreeExplorer.deleteNode = false;
	    	 		return;
			}
			addToTopLevel(sourceNodes);				   
			return;
		}

		dropTargetHandleDrop(event, targetNode); 
		return;		
    } 

	private TreeParent getTargetTreeNode(DropTargetEvent event ) {
		
		
		// The event coordinates are display-relative, so they are converted to tree coordinates
		// before the hit test.
		TreeItem item = tree.getItem(tree.toControl(new Point( event.x, event.y)));
		TreeParent targetNode = null;
		if(item != null)
			targetNode = (TreeParent)item.getData();
		
		return targetNode;		
	} 

	/**
	 * Returns true exactly when node is non-null. It keeps a move or copy, turns any other
	 * operation into a move, and uses DROP_NONE when there is no node.
	 */
	private boolean dropTargetValidate(DropTargetEvent event, TreeParent node) {
		
   		if (node != null) {
			if (event.detail == DND.DROP_MOVE ||
				event.detail == DND.DROP_COPY) {
			} else
	    		event.detail = DND.DROP_MOVE;
		} else
    		event.detail = DND.DROP_NONE;
    		    		
		if (event.detail == DND.DROP_NONE)
			return false;
			
    	return true;
	} 	

	private void dropTargetHandleDrop(DropTargetEvent event, TreeParent targetNode) {

		TreeParent[] sourceNodes = null;
		Bookmark newNodeBookmarkParent;
	
		Object[] data = (Object[])event.data;
		sourceNodes = data == null ? null : new TreeParent[data.length];
			
		for (int i = 0; sourceNodes != null && i < sourceNodes.length; i++) 
			sourceNodes[i] = (TreeParent)data[i];
				
		if(sourceNodes == null)
			event.detail = DND.DROP_NONE;
			
    	if (event.detail == DND.DROP_NONE) {
    		// nothing is dropped, so the source keeps its nodes
    		if (!rupTreeExplorer.fromDefaultTree)
    			rupTreeExplorer.deleteNode = false;
    	 	return;
    	}

		// Only for drags that do not come from the default tree: the drop is refused when the
		// target equals a dragged node or when isDescendant holds. Each refusal clears deleteNode
		// so the source keeps its nodes.
		if (!rupTreeExplorer.fromDefaultTree) {
			 for (int j=0; j<sourceNodes.length; j++) {
				 if (targetNode.treeParentEqualTo(sourceNodes[j])) { 
					rupTreeExplorer.deleteNode = false;
					event.detail = DND.DROP_NONE; 
					return;
		         }
		         else if (sourceNodes[j].isDescendant(targetNode)) {
		        	rupTreeExplorer.deleteNode = false;
		        	event.detail = DND.DROP_NONE;
		        	return;
		         }
			}
		}

		TreeParent newNode;
		Bookmark newNodeBookmark;
		
	
		for (int i=0; i<sourceNodes.length; i++) {
			newNode = sourceNodes[i]; 
						
			// newNode is declared TreeParent, so this is false only for a null entry. That ends
			// the loop with the earlier nodes already moved.
			if (!(newNode instanceof TreeParent)) 
				return;
			newNodeBookmark = newNode.getBookmark();
			// The tree links and the bookmark links are both updated so the view and the bookmark
			// model stay in step.
			targetNode.addChild(newNode);
			newNode.setParent(targetNode);	
			newNodeBookmarkParent = targetNode.getBookmark();			
			newNodeBookmarkParent.add(newNodeBookmark);
			newNodeBookmark.setParent(newNodeBookmarkParent);
		}
		
	}

	private void addToTopLevel(TreeParent[] sourceNodes) {
		
		TreeParent root;
		Bookmark newNodeBookmarkParent;
		Bookmark newNodeBookmark;
		TreeParent treeNode;
		
		TreeItem[] items = tree.getItems();
		if (items.length < 1)
			return;
			
		treeNode = (TreeParent)items[0].getData();			
		// The dropped nodes join the parent of the first top-level item.
		root = (TreeParent)treeNode.getParent();
		for (int i=0; i<sourceNodes.length; i++) {
			root.addChild(sourceNodes[i]);
			sourceNodes[i].setParent(root);
			newNodeBookmarkParent = root.getBookmark();
			newNodeBookmark = sourceNodes[i].getBookmark();			
			newNodeBookmarkParent.add(newNodeBookmark);
			newNodeBookmark.setParent(newNodeBookmarkParent);
		}
		
		
		
	}
}
