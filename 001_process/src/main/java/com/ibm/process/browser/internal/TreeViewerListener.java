package com.ibm.process.browser.internal;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Listens to tree expanded and tree collapsed events.
 * This listener sets the tree item image icons dynamically
 * based on expanded or collapsed state of the tree item.
 */
public class TreeViewerListener implements ITreeViewerListener {
	
	/**
	 * Only the latest event is kept. If two events arrive before the queued runnables run, both
	 * runnables refresh the later element.
	 */
	private TreeExpansionEvent event = null;

	/**
	 * Handle the tree collapsed event.
	 * @param event The event object containing data about the expansion.
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		this.event = event;
		// The refresh is deferred so it runs after the current event handling, once the expansion
		// state has changed and the icon can follow it. Display.getCurrent() is null off the UI
		// thread, so this must be called on it.
		Display.getCurrent().asyncExec(new Runnable(){
			public void run(){
				update();
			}
		});
	}
	
	/**
	 * Handle the tree expanded event.
	 * @param event The event object containing data about the expansion.
	 */

	public void treeExpanded(TreeExpansionEvent event) {
		
		this.event = event;
		Display.getCurrent().asyncExec( new Runnable(){
			public void run(){
				update();
			}
		});
		
	}
	
	/**
	 * refreshes the element of the last expansion event in its tree viewer.
	 */
	
	private void update(){
		// Null properties request a full label update of the element, which includes its image.
		event.getTreeViewer().update(event.getElement(), null);
	}
}
