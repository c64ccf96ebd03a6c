/*
 * Shows a small dialog for editing one property value of a table row. The label and text field are
 * filled from the constructor's property name and value. On OK, a non-empty entry is written into
 * column 2 of the given TableItem. On Browse, a file chooser fills the text field with the chosen
 * path, made relative to the configuration content folder when it lies inside it.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyBrowseDialog extends Dialog {
	
	private Shell parent;
	private GridLayout gridLayout;
	private GridData gridData;
	private String value, property;
	private TableItem tableItem;
	/**
	 * Custom button id passed to createButton, so buttonPressed gets it; it must not clash with
	 * the standard IDialogConstants ids.
	 */
	private final static int BROWSE_BUTTON_ID = 9999;
	private Text text;
	
	public PropertyBrowseDialog(Shell parent, String value, String property, TableItem tableItem) {
	    super(parent);
	    this.value = value;
	    this.property = property;
	    this.tableItem = tableItem;
	    // Kept for the file chooser opened from buttonPressed.
	    this.parent = parent;
	}
	
	protected Control createDialogArea(Composite parent) {
        Composite comp = new Composite(parent, SWT.SHELL_TRIM);
        gridLayout = new GridLayout();
        comp.setLayout(gridLayout);
        gridData = new GridData(GridData.FILL_BOTH);
        comp.setLayoutData(gridData);
        
        Label label = new Label(comp, SWT.NONE);
        label.setText(property + ": ");
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        label.setLayoutData(gridData);
        
        text = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.widthHint = 250;
        text.setLayoutData(gridData);
        // value must not be null, since SWT Text rejects a null string.
        text.setText(value);
        
		// The shell exists once createDialogArea runs, so its image and title are set here.
		super.getShell().setImage(ImageUtil.getSharedImage("RUP.gif"));
		super.getShell().setText(NavigatorResources.propertiesDialog_title);
		
	    /* Associate the help topics with the pane */
	    IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
	    helpSystem.setHelp(comp, HelpContextIDs.RUP_NAVIGATOR_VIEW);
	    
	    return (comp);
	}
	
	/**
	 * Handles the "OK", "Cancel" and "Browse" buttons.
	 */
	protected void buttonPressed(int buttonID) {
	    try {    
	        if (buttonID == IDialogConstants.OK_ID) { // "OK" button clicked
	            String entry = text.getText();
		        // An empty entry leaves the cell unchanged and shows an error, but the dialog
		        // still closes below.
		        if (entry != null && !entry.equals("")) {
		        	// Only column 2 of the row is replaced; the other columns keep their text.
		        	tableItem.setText(2, text.getText());
		        }    		        
		        else
	            	ErrorDialog.displayError(NavigatorResources.propertiesMenuItem_text,
	                        NavigatorResources.ErrorLogMessage_33);		        
		        close();
	        }
	        else if (buttonID == IDialogConstants.CANCEL_ID) { // "Cancel" button clicked
	            // simply close the dialog box
	            close();
	        }
	        else if (buttonID == BROWSE_BUTTON_ID) {
			    Object[] propertyObj = new String[]{property};
	            String message = MessageFormat.format(NavigatorResources.selectIconDialog_title, propertyObj);
	            FileChooserDialog fc = new FileChooserDialog(parent, message, SWT.NONE);
	            boolean status = fc.display();
				if (status) {
				    String path = fc.getLibraryPath();
				    // The tree joins links and icons to the configuration folder, so a file
				    // inside it is kept relative to it, as in the default views.
				    String contentPath = ProcessPlugin.getConfig().getContentPath();
				    // Plain case-sensitive prefix test: with content path "C:/cfg/" and chosen
				    // path "C:/cfg/icons/a.gif" the field gets "icons/a.gif"; a path outside stays
				    // absolute.
				    if (path.startsWith(contentPath))
				        path = path.substring(contentPath.length());
				    text.setText(path);
				}		   
	        }    
	    } // end of try
	    catch(Exception ex) {
	        // Any exception from the handlers is only logged; the dialog stays open unless close
	        // already ran.
	        Logger.logError(NavigatorResources.ErrorLogMessage_16, ex);
	    }
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
	    // Create "OK", "Cancel" and "Browse" buttons
	    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	    // The true flag on OK above makes it the default button; Browse comes after Cancel.
	    createButton(parent, BROWSE_BUTTON_ID, NavigatorResources.browseButton_text, false);
	}	
}
