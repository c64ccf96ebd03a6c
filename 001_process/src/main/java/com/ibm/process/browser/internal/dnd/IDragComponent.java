/*
 * Declares what a drag source component provides: a start check, its drag action, filling the
 * transfer data, the move, and its listener.
 */
package com.ibm.process.browser.internal.dnd;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public interface IDragComponent {

	public void move();
	public int getDragAction();
	public void getTransferable(DragSourceEvent event);
	public DragSourceListener getDragSourceListener();
	public boolean isStartDragOk(DragSourceEvent event);
		

}
