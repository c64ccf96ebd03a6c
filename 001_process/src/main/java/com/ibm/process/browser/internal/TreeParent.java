package com.ibm.process.browser.internal;

import com.rational.rpw.processview.Bookmark;

/**
 * A tree node that is compared by its bookmark's fields rather than by identity. Child handling is
 * inherited from TreeObject.
 */
public class TreeParent extends TreeObject{
	
	private static final long serialVersionUID = 1L;

	/**
	 * creates a tree parent node with a specified bookmark
	 * value.
	 * @param bookmark the specified book mark value for this node
	 */
    public TreeParent(Bookmark bookmark) {
			// The child list belongs to TreeObject; the methods below only forward to it.
			super(bookmark);
			
    	
    }
    public void addChild(TreeObject child) {
			super.addChild(child);    	
    }
    
    public void removeChild(TreeObject child) {
			super.removeChild(child);
    }

    public TreeObject[] getChildren() {
			
    	return super.getChildren();
    }
    
	/**
	 * finds out the index of the specified child
	 * in the children list
	 */
	public int getChildIndex(TreeObject node){
			
		return super.getChildIndex(node);		
	}
	/**
	 *	
	 * @param index gets the child at this index
	 */
	public TreeObject getChildAt(int index){
			
		return super.getChildAt(index);		
	}
	
	/**
	 * adds a tree node at the specified index.
	 * @param node the node to be added
	 * @param index the index where the node should be added
	 */
	public void addChildAt(TreeObject node, int index) throws ArrayIndexOutOfBoundsException{
			
		super.addChildAt(node, index);
	}
	
	/**
	 * returns the number of children this node has
	 * @return integer value containing number of children
	 */
	public int getChildCount(){
			
		return super.getChildCount();
	}
	
	/**
	 * tells if a tree-node has children or not
	 * @return whether this node has children or not
	 */
	public boolean hasChildren(){
			
		return super.hasChildren();
	}
	
	/**
	 * check if node is a descendant of this obj by walking
	 * up its parent chain.
	 * @param node the target node need to determine
	 * 		  if it is the descendant of this obj.
	 * @return is the target tree node is a descendant of
	 * 		   this object.
	 */
	public boolean isDescendant(TreeParent node){
		
		// The walk starts at the node's parent, so a node is never its own descendant. It ends at
		// the root, whose parent is null. Ancestors are matched by bookmark content, so a node
		// under a different ancestor with an equal bookmark also counts.
		if (node.getParent() == null)
			return false;
		//bookmark equality test of the parent with this node
		else if (((TreeParent)node.getParent()).treeParentEqualTo(this))
			return true;
		else 
			return isDescendant((TreeParent)node.getParent());
	}
	
	/**
	 * compares each and every bookmark attribute to find
	 * find if two tree parents are same. bookmarks of two 
	 * tree parent nodes should be same.
	 */
	public boolean treeParentEqualTo( TreeParent compareToNode){
			
		// Equal unique ids decide equality at once, and the other fields are skipped. An id that
		// is null on one side only means not equal. Otherwise the file name, both icon names and
		// the presentation name must all match, with null matching only null. For example, ids "a"
		// and "b" with all other fields equal still give true.
		Bookmark compareToBookmark = compareToNode.getBookmark();
		Bookmark originalBookmark  = this.bookmark;
		
		//compare the ids, equal ids mean equality
		{
			String originalInfo = originalBookmark.getUniqueId();
			String compareToInfo = compareToBookmark.getUniqueId();
			
			// The != is a reference test. It means "exactly one is null" only because the left
			// side already requires one of them to be null.
			if ( (originalInfo == null || compareToInfo == null) && originalInfo != compareToInfo )
				return false;
		
			if (originalInfo != null && compareToInfo != null ){
				if (originalInfo.compareTo(compareToInfo) == 0)
					return true;
			}
		}
			
		//compare the file name
		{
			String originalInfo = originalBookmark.getFileName();
			String compareToInfo = compareToBookmark.getFileName();
			
			if ( (originalInfo == null || compareToInfo == null) && originalInfo != compareToInfo )
				return false;
			
			if (originalInfo != null && compareToInfo != null )
				if (originalInfo.compareTo(compareToInfo) != 0)
					return false;
		}
		
		//compare the closed icon name
		{
			String originalInfo = originalBookmark.getClosedIconName();
			String compareToInfo = compareToBookmark.getClosedIconName();
			
			if ( (originalInfo == null || compareToInfo == null) && originalInfo != compareToInfo )
				return false;
			
			if (originalInfo != null && compareToInfo != null )
				if (originalInfo.compareTo(compareToInfo) != 0)
					return false;
		}
		
		//compare the open icon name
		{
			String originalInfo = originalBookmark.getOpenIconName();
			String compareToInfo = compareToBookmark.getOpenIconName();
			
			if ( (originalInfo == null || compareToInfo == null) && originalInfo != compareToInfo )
				return false;
			
			if (originalInfo != null && compareToInfo != null )
				if (originalInfo.compareTo(compareToInfo) != 0)
					return false;
		}
		
		//compare the presentation name
		{
			String originalInfo = originalBookmark.getPresentationName();
			String compareToInfo = compareToBookmark.getPresentationName();
			
			if ( (originalInfo == null || compareToInfo == null) && originalInfo != compareToInfo )
				return false;
			
			if (originalInfo != null && compareToInfo != null )
				if (originalInfo.compareTo(compareToInfo) != 0)
					return false;
		}			
		
		
		//passed all compareisons, which means equality
		return true;
			
	}
}
