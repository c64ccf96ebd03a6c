/*
 * Shows a dialog whose four-row table lists a node bookmark's presentation name, link file, open
 * icon and closed icon, and lets the user edit them before they are written back. Selecting a row
 * opens an editor: a text input for the name, a browse dialog for the other three. The type given
 * to the constructor picks the OK behaviour: property mode copies the table into the existing
 * bookmark, while add mode first attaches the node to the tree and then fills its bookmark. In
 * both modes the navigation view is flagged for saving, the current tab is recorded as modified,
 * and the dialog closes.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;

import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertiesDialog extends Dialog{

	//instance variable.
	private NavigationView navPane = null;
	private ProcessTreeExplorer rupTreeExplorer = null;

	//public static variable for the dialog type.
	public static int ADD_NEW_NODE=0;
	/**
	 * Values for the type argument; formType is compared with them to choose the OK listener.
	 */
	public static int GET_NODE_PROPERTIES=1;

	/**
	 * A value other than ADD_NEW_NODE or GET_NODE_PROPERTIES gets no OK listener, and since
	 * okPressed is empty, OK then does nothing.
	 */
	private int formType;
	
	private Shell shell = null;

	/**
	 * One entry per column, matched by index with the headers: column 0 (15 px) shows only the row
	 * image, column 1 the row label, and column 2 the editable value.
	 */
	private ColumnLayoutData columnLayouts[] = {
			new ColumnPixelData(15, true), 
			new ColumnPixelData(150, true), 
			new ColumnPixelData(300, true)};

	//Widget variable
	private Table table;

	protected Image image;
	
    private GridLayout gridLayout;

	private GridData gridData;

	protected TreeParent treeParent;
	protected Item item;
	/**
	 * Set by edits to the name and icon rows but not the link row; in property mode it decides
	 * whether the viewer redraws the node.
	 */
	protected boolean treeChanged = false;

	/**
	 * Creates the dialog.
	 * 
	 * @param parent the parent shell
	 */
	public PropertiesDialog(Shell parent, ProcessBrowser processBrowser, 
			TreeParent treeParent, Item item, int type)
	{
		super(parent);
		this.treeParent = treeParent;
		this.item = item;
		this.formType = type;
		
		if (processBrowser != null){
			this.navPane = processBrowser.getNavigationView();
			this.rupTreeExplorer = navPane.getRUPTreeExplorer();
		}
	}

	/**
	 * Method used to set properties for the widget object
	 * 
	 * @param parent Composite
	 */
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.SHELL_TRIM);

        gridLayout = new GridLayout();
        comp.setLayout(gridLayout);
		
		table = new Table(comp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);		
		String[] columnHeaders = {"", NavigatorResources.nameHeader_title, NavigatorResources.valueHeader_title};  //$NON-NLS-2$ //$NON-NLS-1$
		
		TableLayout layout = new TableLayout();
		table.setLayout(layout);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// The height hint of 100 is provisional; once the rows exist it is replaced by the header
		// height plus four row heights.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 100;
		gridData.widthHint = 455;
		table.setLayoutData(gridData);

		table.addSelectionListener(new TableItemListener());		

		for ( int i = 0 ; i < columnHeaders.length ; i++ )	{
			layout.addColumnData(columnLayouts[i]);
			TableColumn tc = new TableColumn(table, SWT.NONE, i);
			tc.setResizable(columnLayouts[i].resizable);
			tc.setText(columnHeaders[i]);
		}
		
		// Rows 1 to 3 show this image in column 0; the name row has none.
		image = ImageUtil.getSharedImage( "change.gif" );
		String text = null;
		
		// Row order is fixed and read back by position (0 name, 1 link file, 2 open icon, 3 closed
		// icon) in both OK listeners and the selection listener. A null bookmark value leaves the
		// cell blank, so OK later writes an empty string back.
		TableItem tableItem0  = new TableItem(table, SWT.NONE);
		tableItem0.setText(1, NavigatorResources.nameTableItem_text);
		text = treeParent.getBookmark().getPresentationName();
		if (text != null)
			tableItem0.setText(2, text);			
		
		TableItem tableItem1  = new TableItem(table, SWT.NONE);
		tableItem1.setImage(image);
		tableItem1.setText(1, NavigatorResources.linkToTableItem_text);
		text = treeParent.getBookmark().getFileName();
		if (text != null)			
			tableItem1.setText(2, text);
			
		TableItem tableItem2  = new TableItem(table, SWT.NONE);
		tableItem2.setImage(image);
		tableItem2.setText(1, NavigatorResources.openIconTableItem_text);
		text = treeParent.getBookmark().getOpenIconName();
		if (text != null)
			tableItem2.setText(2, text);

		TableItem tableItem3  = new TableItem(table, SWT.NONE);
		tableItem3.setImage(image);
		tableItem3.setText(1, NavigatorResources.closeIconTableItem_text);
		text = treeParent.getBookmark().getClosedIconName();
		if (text != null)
			tableItem3.setText(2, text);

		// Tall enough for the header and the four rows.
		gridData.heightHint = table.getHeaderHeight() + 4 * table.getItemHeight();

		// Kept as the parent shell for the editors opened from the table.
		shell = super.getShell();
		shell.setImage(ImageUtil.getSharedImage("RUP.gif"));
		shell.setText(NavigatorResources.propertiesDialog_title);
		
		IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
        helpSystem.setHelp( comp, HelpContextIDs.RUP_NAVIGATOR_VIEW ); 

		return comp;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		Button okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// The dialog opens with OK focused: a focused table would select its first row by itself
		// and open the name editor before any click.
		okButton.setFocus();
		// One OK listener is attached for each of the two known types; the base class's own OK
		// handling reaches only the empty okPressed.
		if (formType == GET_NODE_PROPERTIES)
			okButton.addSelectionListener(new OkButtonPropertyListener());
		
		if (formType == ADD_NEW_NODE)
			okButton.addSelectionListener(new OkButtonAddNodeListener());
			
		createButton(parent, IDialogConstants.CANCEL_ID,
					IDialogConstants.CANCEL_LABEL, false);

	}
	
	/**
	 * Dialog Dispose
	 */
	public void dialogDispose () {
		close();
	}
	
	
	/**
	 * Identify cancel button pressed
	 */
	
	protected void cancelPressed() {
		// Closes without touching the bookmark or the tree, so table edits are dropped.
		close();
	}
	
	/**
	 * Kept empty so OK does not close the dialog by itself; the listeners close it through
	 * dialogDispose only after their work completes, and a caught exception leaves it open.
	 */
	protected void okPressed() {
	}
	
	/**
	 * Attaches the new node to the tree, then copies the table into its bookmark. The viewer is
	 * looked up in the map by the selected tab's text, so one must exist for that tab.
	 */
	public class OkButtonAddNodeListener extends SelectionAdapter{
				
		public void widgetSelected(final SelectionEvent e) {			
			try {
				 
				//Get the selected tab folder
				TabFolder tabFolder = navPane.getProcessViewsTabFolder();
				TabItem[] tabItems = tabFolder.getItems();
				int index = tabFolder.getSelectionIndex();
				String tabName = tabItems[index].getText();
				
				HashMap hash = rupTreeExplorer.getViewerHashMap();
				TreeViewer viewer =  (TreeViewer)hash.get(tabName);
				
				Bookmark newNodeBookmark = treeParent.getBookmark();
				TreeParent parent;
				Bookmark newNodeBookmarkParent;
				
				// With an item, the node becomes a child of that item's node.
				if (item != null){
					parent = (TreeParent)item.getData();
					parent.addChild(treeParent);

					//Get all the parents.
					newNodeBookmarkParent = parent.getBookmark();
					newNodeBookmarkParent.add(newNodeBookmark);
				}
				else{
					// Without an item, the node joins the top level: its parent is the one above
					// the first top-level item. The tree therefore needs at least one item;
					// otherwise the index throws, and the exception is logged.
					TreeItem brotherItem[] = viewer.getTree().getItems();
					TreeParent brother = (TreeParent)brotherItem[0].getData();
					parent = (TreeParent)brother.getParent();
					parent.addChild(treeParent);
					treeParent.setParent(parent);
					
					//Get all the parents.
					newNodeBookmarkParent = parent.getBookmark();
					newNodeBookmarkParent.add(newNodeBookmark);
				
					// set the data in the bookmark
					newNodeBookmark.setParent(newNodeBookmarkParent);	
				}							
				
				TableItem tableItems[] = table.getItems();
				newNodeBookmark.setPresentationName(tableItems[0].getText(2));
				newNodeBookmark.setFileName(tableItems[1].getText(2));					
				newNodeBookmark.setOpenIconName(tableItems[2].getText(2));
				newNodeBookmark.setClosedIconName(tableItems[3].getText(2));
					
				viewer.refresh();
								
				//Indicates that the the RUP Processview needs to be saved.
				navPane.setSave(true);
				rupTreeExplorer.setModifiedUserBookmarks(tabName);
				
				dialogDispose();
			}
			catch (Exception ex) {
				Logger.logError(NavigatorResources.ErrorLogMessage_18, ex);
			}
		}
	}

	/**
	 * The name editor writes into column 2 of the table, not into the bookmark; the bookmark
	 * changes only on OK.
	 */
	public class TableItemListener implements SelectionListener {
		
		public void widgetSelected(SelectionEvent e) {

			TableItem tableItem = (TableItem)e.item;
			if (tableItem == null) 
				return;			
			int index = table.getSelectionIndex();
			if (index == 0) {
				UserInputDialog uid = 
					new UserInputDialog(shell,
						NavigatorResources.propertiesDialog_title,
						NavigatorResources.changeNameDialog_text,
						tableItem.getText(2) );
				uid.show();
				String newName = uid.getValue();
				uid.close();
			
				if ( uid.getReturnCode() == Dialog.OK ) {
					// An empty or null name keeps the old text and shows an error, yet treeChanged
					// is still set because the input dialog returned OK.
					if ((newName != null) && (!(newName.equals(""))))
						tableItem.setText(2, newName);
					else
						ErrorDialog.displayError(NavigatorResources.propertiesDialog_title, NavigatorResources.ErrorLogMessage_33);
					
					treeChanged = true;
				}
			}
			else if  (index == 1){
				// The browse dialog receives the row's value, its label and the table item itself;
				// this row does not set treeChanged.
				PropertyBrowseDialog dialog = new PropertyBrowseDialog(shell,
					tableItem.getText(2), tableItem.getText(1), tableItem );
				dialog.open();
			}
			else if  (index == 2){
				// The icon rows set treeChanged after open() returns, whatever the browse dialog
				// did.
				PropertyBrowseDialog dialog = new PropertyBrowseDialog(shell,
					tableItem.getText(2), tableItem.getText(1), tableItem );
				dialog.open();
				treeChanged = true;
			}
			else if  (index == 3){
				PropertyBrowseDialog dialog = new PropertyBrowseDialog(shell,
					tableItem.getText(2), tableItem.getText(1), tableItem );
				dialog.open();
				treeChanged = true;
			}
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {}
	}
	
	/**
	 * Copies all four table values into the bookmark on every OK, whether or not a row was edited,
	 * then redraws the node only when treeChanged is set.
	 */
	public class OkButtonPropertyListener extends SelectionAdapter{
		
		public void widgetSelected(final SelectionEvent e) {			
			try {				

				TableItem tableItem[] = table.getItems();
				Bookmark currentBookmark = treeParent.getBookmark();
				currentBookmark.setPresentationName(tableItem[0].getText(2));
				currentBookmark.setFileName(tableItem[1].getText(2));					
				currentBookmark.setOpenIconName(tableItem[2].getText(2));
				currentBookmark.setClosedIconName(tableItem[3].getText(2));		
				
				String tabName = null;
				TabFolder tabFolder = navPane.getProcessViewsTabFolder();
				TabItem[] tabItems = tabFolder.getItems();
				int index = tabFolder.getSelectionIndex();
				tabName = tabItems[index].getText();

				if (treeChanged){
					HashMap hash = rupTreeExplorer.getViewerHashMap();
					TreeViewer viewer =  (TreeViewer)hash.get(tabName);
					// A null property list asks JFace to refresh the node's whole label.
					viewer.update(treeParent, null);					
				}
	
				//Indicates that the the RUP Processview needs to be saved.
				navPane.setSave(true);
				rupTreeExplorer.setModifiedUserBookmarks(tabName);
				
				dialogDispose();
			}
			catch (RuntimeException ex) {
				Logger.logError(NavigatorResources.ErrorLogMessage_17, ex);
			}
		}
	}	
}
