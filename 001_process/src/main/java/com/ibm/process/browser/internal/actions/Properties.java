/*
 * Menu action that opens a PropertiesDialog in node-properties mode for the given tree node and
 * its widget item, passing on the shell and process browser it was built with.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.TreeParent;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;

public class Properties extends Action {
	private Shell viewer;
	private ProcessBrowser processBrowser;
	private TreeParent treeParent;
	private Item item;

	/**
	 * This constructor creates a new action for showing the properties of a node
	 */
	public Properties(Shell view, ProcessBrowser processBrowser, TreeParent treeParent, Item item){
		viewer = view;
		this.processBrowser = processBrowser;
		this.treeParent = treeParent;
		this.item = item;
		setText(NavigatorResources.propertiesMenuItem_text);
		setToolTipText(NavigatorResources.propertiesMenuItem_toolTipText);
	}
	
	public void run(){
		
		// The default dialog image is saved here and set back after open() returns, so any default
		// left in place while the dialog was showing does not carry over to later dialogs.
		Image oldImage = Dialog.getDefaultImage();
		
		PropertiesDialog dialog = new PropertiesDialog(viewer, processBrowser, 
		   				treeParent, item, PropertiesDialog.GET_NODE_PROPERTIES);
		   	
		dialog.open();
		Dialog.setDefaultImage(oldImage);
			
	}
	
}
