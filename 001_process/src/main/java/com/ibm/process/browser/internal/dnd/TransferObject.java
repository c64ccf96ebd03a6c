package com.ibm.process.browser.internal.dnd;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Transfer Object - Transfers a cut or copied object from one location/context to another. 
 * Handles copy and paste actions via the clipboard mechanism built into SWT.
 * Implemented as a singleton.
 */
public class TransferObject {

/**
 * Single instance of TransferObject.
 */
private static TransferObject singleton = null;

/**
 * Contains the clipboard object.
 */
private Clipboard cb = null;

/**
 * Obtains a single instance of the TransferObject class.
 * @return Instance of TransferObject.
 * @param viewer Control accessing the transfered object (source of dialog box).
 */
public static TransferObject getInstance(Shell viewer) {
	if(singleton==null) {
		synchronized(TransferObject.class) {
			if(singleton==null) {
				singleton=new TransferObject(viewer);
			}
		}
	}
	return singleton;
}

/**
 * TransferObject constructor. Creates a new clipboard object in the context of the display class.
 * @param viewer Control accessing the transfered object (source of dialog box).
 */
private TransferObject(Shell viewer) {
	Display display = viewer.getDisplay();
	cb=new Clipboard(display);
}

/**
 * Sets the contents of an object on the clipboard so that they are available to be "pasted" as needed.
 * @param obj Object containing the contents.
 */
public void setContent(Object obj) {
	Transfer[] types={TreeNodeTransfer.getInstance()};
	Object[] objs={obj};
	cb.setContents(objs,types);
}

/**
 * Gets the contents of an object on the clipboard obtained from a previous clipboard "copy" action.
 * @return data contents of object.
 */
public Object getContent() {
		return cb.getContents(TreeNodeTransfer.getInstance());
}


}
