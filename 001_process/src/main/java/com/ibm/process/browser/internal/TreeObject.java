package com.ibm.process.browser.internal;

import com.rational.rpw.processview.Bookmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * A node of a process view tree: holds its bookmark, its parent and its children. It is its own
 * workbench adapter for the tree content provider, and it is serialized for drag and drop and the
 * clipboard.
 */
public class TreeObject implements IAdaptable, IWorkbenchAdapter, Serializable {

	private static final long serialVersionUID = 1L;

	protected Bookmark bookmark;
	private TreeObject parent;
	private List children = new ArrayList();

	/**
	 * creates a tree node with a specified bookmark value.
	 * @param bookmark the bookmark of this node
	 */
	public TreeObject(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public TreeObject getParent() {
		return parent;
	}

	public void setParent(TreeObject parent) {
		this.parent = parent;
	}

	public void addChild(TreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(TreeObject child) {
		children.remove(child);
	}

	public TreeObject[] getChildren() {
		return (TreeObject[]) children.toArray(new TreeObject[children.size()]);
	}

	public int getChildIndex(TreeObject node) {
		return children.indexOf(node);
	}

	public TreeObject getChildAt(int index) {
		return (TreeObject) children.get(index);
	}

	public void addChildAt(TreeObject node, int index) {
		children.add(index, node);
		node.setParent(this);
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public Object getAdapter(Class adapter) {
		return adapter == IWorkbenchAdapter.class ? this : null;
	}

	public Object[] getChildren(Object o) {
		return ((TreeObject) o).getChildren();
	}

	public Object getParent(Object o) {
		return ((TreeObject) o).getParent();
	}

	public String getLabel(Object o) {
		return ((TreeObject) o).getBookmark().getPresentationName();
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}
}
