/*
 * Shows a modal dialog holding only the search scope viewer, preloaded from preferences, and on OK
 * writes the checked entries' keys back. Like the search page, it picks the UMA or the RPW scope
 * preference from isUMATagged, so both edit the same stored scope. createDialogArea builds the
 * viewer before initControl fills it, and okPressed saves the scope before the base class closes
 * the dialog.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.preferences.Entry;
import com.ibm.process.preferences.ProcessPreferences;
import com.ibm.process.search.internal.SearchResources;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This dialog provides the ability to change the search scope
 */
public class AdvancedSearchDialog extends Dialog{
	
	private ProcessSearchScopeViewer searchScopeViewer;
	
	/**
	 * The title is read once, when the class is loaded.
	 */
	private static final String LABEL_DIALOG_TITLE = SearchResources.scopeDialog_title;	
	
	public AdvancedSearchDialog(Shell shell) {
		super(shell);
	}	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogComposite = (Composite)super.createDialogArea(parent);		
		dialogComposite.setLayout(new GridLayout());
		
		Composite composite = new Composite(dialogComposite,SWT.NONE);
		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout());
		
		Group searchScopeGroup= new Group(composite, SWT.NONE);
		searchScopeGroup.setLayout(new GridLayout(1, false));		
		GridData searchScopeGroupGridData = new GridData(GridData.FILL_BOTH);
		searchScopeGroupGridData.heightHint=200;
		// Both hints give the scope list a fixed preferred size, since its content alone would not
		// set one.
		searchScopeGroupGridData.widthHint=250;
		searchScopeGroup.setLayoutData(searchScopeGroupGridData);
		searchScopeGroup.setText(SearchUIResources.scopeGroup_text);
		
		searchScopeViewer = new ProcessSearchScopeViewer(searchScopeGroup, SWT.BORDER);			
		
		// Must follow creation of the viewer, which it fills.
		initControl();
		
		super.getShell().setImage(ImageUtil.getSharedImage("RUP.gif"));
		super.getShell().setText(LABEL_DIALOG_TITLE);
		
		IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
		help.setHelp(dialogComposite,HelpContextIDs.RUP_NAVIGATOR_SEARCH_SCOPE_DIALOG);
		
		return dialogComposite;
	}
	
	private void initControl(){
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		
		// Unlike the search page, a non-meta-tagged configuration still loads and shows the saved
		// scope; the viewer is only disabled.
		if (!ProcessPlugin.getConfig().isMetaTagged()){
			searchScopeViewer.setEnabled(false);
		}
		Object[] elements;
		// UMA-tagged configurations use the general scope preference, and all others use the RPW
		// one.
		if (ProcessPlugin.getConfig().isUMATagged()){
			elements = preferences.getSearchScope();
		}
		else{
			elements = preferences.getRPWSearchScope();
		}
		if (elements!=null && elements.length>0){
			searchScopeViewer.setCheckedElements(Arrays.asList(elements));
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		//create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);		
		
		// Both buttons share the dialog's help context; getButton may return null, so each lookup
		// is checked.
		IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
		Button button = super.getButton(IDialogConstants.OK_ID);
		if (button!=null)
			help.setHelp(button,HelpContextIDs.RUP_NAVIGATOR_SEARCH_SCOPE_DIALOG);
		
		button = super.getButton(IDialogConstants.CANCEL_ID);
		if (button!=null)
			help.setHelp(button,HelpContextIDs.RUP_NAVIGATOR_SEARCH_SCOPE_DIALOG);
		
	}
	
	protected void okPressed(){
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		// Read before super.okPressed, which closes the dialog and disposes the viewer's widgets.
		ProcessSearchScope scope = searchScopeViewer.getSearchScope();
		if (ProcessPlugin.getConfig().isUMATagged()){			
			preferences.setSearchScope(getFilterList(scope.getElements().toArray()));
		}
		else{
			preferences.setRPWSearchScope(getFilterList(scope.getElements().toArray()));			
		}
		super.okPressed();
	}	

	/**
	 * Same conversion as the search page: each Entry becomes its String key, in order, and null
	 * gives null.
	 */
	private String[] getFilterList(Object[] elements){
		if (elements!=null){
			String[] list = new String[elements.length];
			Entry entry;
			for (int i=0;i<elements.length;i++){
				entry = (Entry)elements[i];
				list[i] = (String)entry.getKey(); 
			}
			return list;
		}else{
			return null;
		}		
	}	
}
