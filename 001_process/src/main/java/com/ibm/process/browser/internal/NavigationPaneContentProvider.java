/*
 * Supplies a JFace tree viewer with a TreeParent tree built from a Bookmark input. The first
 * getElements call builds and caches invisibleRoot from its argument, and the top-level elements
 * are that root's children. Parents and children are then looked up through each element's
 * IWorkbenchAdapter, while hasChildren asks TreeParent directly.
 */
package com.ibm.process.browser.internal;

import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;

import java.util.LinkedList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Provides elements pane.
 */
public class NavigationPaneContentProvider 
	implements IStructuredContentProvider, ITreeContentProvider {
	
	protected TreeViewer treeViewer;
	
	/**
	 * Constructs a content provider
	 */
	public NavigationPaneContentProvider(String propsFile) {
	}
	
   
    
	private TreeObject invisibleRoot;

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		treeViewer = (TreeViewer)v;			
	}
	
	public void dispose() {
	}
	
	public void setFile(String url) {
	}

	public Object[] getElements(Object parent) {

		// The tree is built once; later calls return the cached tree whatever input they pass.
		if (invisibleRoot==null) initialize(parent);

		return getChildren(invisibleRoot);
	}

	public Object getParent(Object child) {
		IWorkbenchAdapter a = getAdapter(child);
		if (a!=null) {
			return a.getParent(child);
		} else {
			return null;			
		}
	}

	/**
	 * Elements that are not IAdaptable, or have no workbench adapter, give null, which getParent
	 * passes on as null and getChildren turns into an empty array.
	 */
	protected IWorkbenchAdapter getAdapter(Object object) {
		if (!(object instanceof IAdaptable))
			return null;
		return (IWorkbenchAdapter) ((IAdaptable) object).getAdapter(IWorkbenchAdapter.class);
	}

	public Object[] getChildren(Object parent) {

		IWorkbenchAdapter a = getAdapter(parent);
		if (a!=null) {
			return a.getChildren(parent);
		} else {
			return new Object[0];			
		}
	}
	
	public boolean hasChildren(Object parent) {

		// Elements other than TreeParent always report no children.
		if (parent instanceof TreeParent) {
			final TreeParent node = (TreeParent) parent;
			return node.hasChildren();
		}
		return false;
	}
	
	/**
	 * Builds the tree hierarchy from the given root bookmark.
	 */
	private void initialize(Object parent) {
		
		createTreeFromBookmarkFile (parent);
	
	}
	private void createTreeFromBookmarkFile (Object parent) {
		Bookmark root = null;
		int totChild = 0;

		
		// The input must be a Bookmark, or this cast throws ClassCastException.
		root = (Bookmark)parent;
		// The top level uses getActualChildCount and getActualChildAt, while deeper levels in
		// initHelper use getChildCount and getChildAt.
		totChild = root.getActualChildCount();
	
		invisibleRoot = new TreeParent (root);

		for (int j = 0; j < totChild; j++) {
			TreeParent child = new TreeParent ((Bookmark)root.getActualChildAt(j)); 
			invisibleRoot.addChild (child);
			// A CoreException in one top-level subtree is logged and the loop moves on; that child
			// stays attached with whatever descendants were added before the failure.
			try {
				initHelper (child);
			} catch (CoreException e) {
				Logger.logError(NavigatorResources.ErrorLogMessage_2, e);
			}
		}
		
	}

	private void initHelper (TreeParent child) throws CoreException { 
		int numChild = 0;
		LinkedList listForOrdinalComparison = new LinkedList ();
		Bookmark bookmark = child.getBookmark();

		if (bookmark.getChildCount() > 0) {
			numChild = bookmark.getChildCount();

			for (int i = 0; i < numChild; i ++) {
				listForOrdinalComparison.add (bookmark.getChildAt(i));
			}

			for (int j = 0; j < numChild; j ++) {
				TreeParent newChild = new TreeParent ((Bookmark)bookmark.getChildAt(j));
				child.addChild (newChild);
				// Recursion is depth-first, one call per level: for children A and B where A has
				// A1, nodes are added as A, A1, then B.
				initHelper (newChild);
			}
		} else {
			return;
		}
	}
}
