/*
 * Declares what a drop target component provides: drag and drop checks, adding the dropped data,
 * and showing or undoing feedback under the cursor.
 */
package com.ibm.process.browser.internal.dnd;

import org.eclipse.swt.dnd.DropTargetEvent;

public interface IDropComponent {
public void dragUnderFeedback(boolean operationValid, DropTargetEvent event);
public boolean isDragOk(DropTargetEvent event);
public void undoDragUnderFeedback();
public boolean add(DropTargetEvent event);
public boolean isDropValid(DropTargetEvent event);
}
