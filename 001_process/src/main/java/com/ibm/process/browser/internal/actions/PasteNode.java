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
import org.eclipse.swt.widgets.TreeItem;

/**
 * Pastes the clipboard nodes as children of treeParent, or at top level when treeParent is null,
 * adding each bookmark under the matching parent bookmark.
 */
public class PasteNode extends Action {

	private Shell viewer;
	private NavigationView navPane;
	private ProcessTreeExplorer rupTreeExplorer;
	private TreeParent treeParent;
	
	/**
	 * This constructor creates a new action for pasting nodes from the clipboard
	 */
	public PasteNode(Shell view, ProcessBrowser processBrowser, TreeParent treeParent){
		viewer = view;
		this.treeParent = treeParent;
		setText(NavigatorResources.pasteNodeMenuItem_text);
		setToolTipText(NavigatorResources.pasteNodeMenuItem_toolTipText);

		if (processBrowser != null){
			this.navPane = processBrowser.getNavigationView();
			this.rupTreeExplorer = navPane.getRUPTreeExplorer();
		}
	}
	
	public void run(){
		// the copyNode has tentative parent information that needs
		// to be changed in the new location before being pasted in to the tree
			try {
				
				//Get the selected tab
				TabFolder tabFolder = navPane.getProcessViewsTabFolder();
				TabItem[] tabItems = tabFolder.getItems();
				int index = tabFolder.getSelectionIndex();
				String tabName = tabItems[index].getText();
				
				HashMap hash = rupTreeExplorer.getViewerHashMap();
				TreeViewer treeViewer =  (TreeViewer)hash.get(tabName);
							
				if (treeViewer == null){
					showMessage(NavigatorResources.pasteNode_message);
					return;
				}
				
				// The clipboard content must be an Object[] of TreeParent. Any other type fails
				// the cast and ends in the catch below.
				Object[] content = (Object[])GetFromClipBoard();
				if (content == null){
					showMessage(NavigatorResources.pasteNode_message);
					return;
				}

				TreeParent[] copyNode = new TreeParent[content.length];
				for (int i = 0; i < copyNode.length; i++){
					copyNode[i] = (TreeParent)content[i];
				}
				
				if (treeParent != null){
					for (int i = 0; i < copyNode.length; i++){
						TreeParent newNode = copyNode[i];
					
						if (!(newNode instanceof TreeParent)){
							showMessage(NavigatorResources.pasteNode_message);
							return;
						}

						Bookmark newNodeBookmark = newNode.getBookmark();
						
						// add the child to the new parent
						treeParent.addChild(newNode);
						
						// set the data in the child
						newNode.setParent(treeParent);						
						
						// get the parent's bookmark
						Bookmark newNodeBookmarkParent = treeParent.getBookmark();
						
						// The bookmark tree gets the same child as the node tree, so the saved
						// view matches what is shown.
						newNodeBookmarkParent.add(newNodeBookmark);
						
						// set the data in the bookmark
						newNodeBookmark.setParent(newNodeBookmarkParent);
						
					}
				}
				else {

					// A null treeParent means nothing was selected, so the nodes go beside the
					// existing top-level nodes.
					addToTopLevel(treeViewer, copyNode);
				}

				//When a tree node is copied a flag is set to indicate it;
				//after pasting, the flag is cleared.
				treeViewer.refresh();
				navPane.setSave(true);
				rupTreeExplorer.setModifiedUserBookmarks(tabName);
				
				// Cleared only after a paste that did not throw. On an exception the flag stays
				// set.
				rupTreeExplorer.clipBoardSet = false;
			} catch (Exception e) {
				// Any failure is reported here. Nodes added before it stay in the tree and
				// bookmarks.
				e.printStackTrace();
				ErrorDialog.displayError(NavigatorResources.pasteNodeMenuItem_text, NavigatorResources.pasteNode_message, e);
			}
	}
	
	/**
	 * Get the Node to Paste From Clipboard .
	 * 
	 * @return Object
	 */
	private Object GetFromClipBoard(){
	 	return TransferObject.getInstance(viewer).getContent();
	}
	
	/**
	 * The top-level parent is taken from the first top-level item. If the tree is empty nothing is
	 * pasted, but the caller still refreshes and clears the clipboard flag.
	 */
	private void addToTopLevel(TreeViewer viewer, TreeParent[] copyNode){
		TreeItem[] item = viewer.getTree().getItems();
		if (item.length < 1)
			return;
		
		// The parent of the first top-level item is used as the common parent for all pasted
		// nodes.
		TreeParent parent = (TreeParent) ((TreeParent) item[0].getData()).getParent();
		for (int i = 0; i < copyNode.length; i++){
			parent.addChild(copyNode[i]);
			
			// set the data in the child
			copyNode[i].setParent(parent);
			
			// get the parent's bookmark
			Bookmark newNodeBookmarkParent = parent.getBookmark();

			Bookmark newNodeBookmark = copyNode[i].getBookmark();
			newNodeBookmarkParent.add(newNodeBookmark);
		
			// set the data in the bookmark
			newNodeBookmark.setParent(newNodeBookmarkParent);
			
		}

	}

	/**
	 * This method shows the message in a message dialog
	 * 
	 * @param message - message to be shown
	 */
	private void showMessage(String message){
		ErrorDialog.displayError(NavigatorResources.pasteNodeMenuItem_text, message);
	}

}
