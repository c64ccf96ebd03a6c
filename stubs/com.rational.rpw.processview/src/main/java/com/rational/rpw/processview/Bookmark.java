// Stand-in for the tree-set node of the process view library: one node of a process view (tree
// set); the root node is the view itself.
package com.rational.rpw.processview;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class Bookmark implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String presentationName;
	private String fileName;
	private String openIconName;
	private String closedIconName;
	private Bookmark parent;
	private Vector children = new Vector();

	public Bookmark(String presentationName) {
		this.presentationName = presentationName;
	}

	public String getPresentationName() {
		return presentationName;
	}

	public void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}

	/** The link: a path relative to the content root, or an http address. */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOpenIconName() {
		return openIconName;
	}

	public void setOpenIconName(String openIconName) {
		this.openIconName = openIconName;
	}

	public String getClosedIconName() {
		return closedIconName;
	}

	public void setClosedIconName(String closedIconName) {
		this.closedIconName = closedIconName;
	}

	/** The views written here carry no unique ids. */
	public String getUniqueId() {
		return null;
	}

	public Bookmark getParent() {
		return parent;
	}

	public void setParent(Bookmark parent) {
		this.parent = parent;
	}

	/** Appends a child and makes this its parent. */
	public void add(Bookmark child) {
		children.add(child);
		child.parent = this;
	}

	public void remove(Bookmark child) {
		children.remove(child);
		child.parent = null;
	}

	public void removeFromParent() {
		if (parent != null)
			parent.remove(this);
	}

	public void removeAllChildren() {
		children.clear();
	}

	public Enumeration children() {
		return children.elements();
	}

	public int getChildCount() {
		return children.size();
	}

	public Bookmark getChildAt(int index) {
		return (Bookmark) children.get(index);
	}

	/** Same list as getChildCount. */
	public int getActualChildCount() {
		return getChildCount();
	}

	/** Same list as getChildAt. */
	public Bookmark getActualChildAt(int index) {
		return getChildAt(index);
	}

	/** A deep copy: the copy has no parent and copies of all descendants. */
	public Object clone() {
		Bookmark copy;
		try {
			copy = (Bookmark) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
		copy.parent = null;
		copy.children = new Vector();
		for (int i = 0; i < getChildCount(); i++)
			copy.add((Bookmark) getChildAt(i).clone());
		return copy;
	}
}
