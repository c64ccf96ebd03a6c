/*
 * A folder node in the search result tree that groups hits under a name and icon. It holds an
 * integer used to order sibling folders and an optional parent object. The one- and two-argument
 * constructors use the shared folder image and sort index 0.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.internal.ImageUtil;

import org.eclipse.swt.graphics.Image;

public class SearchResultUIFolder implements Comparable
{
	/**
	 * Loaded once, when the class is first used, and shared by every folder created without an
	 * explicit image.
	 */
	private static final Image DEFAULT_IMAGE = ImageUtil.getSharedImage("Folder.gif");
	
	private String name;
	private Image image;
	private int sortIndex;
	
	private Object parent;
	
	public SearchResultUIFolder(String name)
	{
		this(name, DEFAULT_IMAGE, 0, null);
	}
	
	public SearchResultUIFolder(String name, Object parent)
	{
		this(name, DEFAULT_IMAGE, 0, parent);
	}
	
	public SearchResultUIFolder(String name, Image image, int sortIndex, Object parent)
	{
		this.name = name;
		this.image = image;
		this.sortIndex = sortIndex;
		this.parent = parent;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Image getImage()
	{
		return image;
	}
	
	public int getSortIndex()
	{
		return sortIndex;
	}
	
	public Object getParent()
	{
		return parent;
	}
	
	/**
	 * Returns the value just assigned, not the previous parent.
	 */
	public Object setParent(Object parent)
	{
		return this.parent = parent;
	}
	
	public String toString()
	{
		return name;
	}
	
	/**
	 * Orders folders by ascending sort index; equal indexes compare as equal. Any argument that is
	 * not a folder returns 1.
	 */
	public int compareTo(Object obj)
	{
		if (obj instanceof SearchResultUIFolder)
		{
			SearchResultUIFolder searchFolder = (SearchResultUIFolder)obj;
			return Integer.compare(sortIndex, searchFolder.getSortIndex());
		}
		return 1;
	}
}
