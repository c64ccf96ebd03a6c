/*
 * Provides a search dialog page where the user types a search string, sets case sensitivity and
 * checks search scope entries. performAction builds a ProcessSearchInput from these, runs a
 * ProcessSearchQuery in the background, then stores the string, the case flag and the checked
 * scope keys in preferences. The scope viewer is used only when the process configuration is
 * meta-tagged, and a UMA-tagged configuration reads and writes one scope preference while any
 * other uses the RPW one. setContainer must be called before createControl, because initControl
 * and both combo listeners enable the search button through the container.
 */
package com.ibm.process.search.ui;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.Entry;
import com.ibm.process.preferences.ProcessPreferences;
import com.ibm.process.search.ui.internal.ProcessSearchInput;
import com.ibm.process.search.ui.internal.ProcessSearchQuery;
import com.ibm.process.search.ui.internal.ProcessSearchScope;
import com.ibm.process.search.ui.internal.ProcessSearchScopeViewer;
import com.ibm.process.search.ui.internal.SearchUIPreferences;
import com.ibm.process.search.ui.internal.SearchUIResources;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ProcessSearchPage extends DialogPage implements ISearchPage {
	
	/**
	 * The ID is the fully qualified class name, so it reads
	 * "com.ibm.process.search.ui.ProcessSearchPage".
	 */
	public static final String SEARCH_PAGE_ID= ProcessSearchPage.class.getName();
	
	private Combo searchStringCombo;
	private Button caseSensitiveCheckbox;
	private ProcessSearchScopeViewer searchScopeViewer;
	private ISearchPageContainer container;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Measures the parent's font so that dialog-unit conversions work for the controls built
		// below.
		initializeDialogUnits(parent);
		
		Composite composite= new Composite(parent, SWT.NONE);	
		// With two columns, the label and the filler fill the first row, the combo and checkbox
		// share the second, and the scope group starts the third.
		GridLayout layout= new GridLayout(2, false);
		layout.horizontalSpacing= 10;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label searchStringLabel= new Label(composite, SWT.NONE);
		searchStringLabel.setText(SearchUIResources.searchStringLabel_text);
		new Label(composite, SWT.NONE); // filler
		
		searchStringCombo= new Combo(composite, SWT.NONE);
		searchStringCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// A saved string is restored only when it is non-empty, so a first use shows a blank
		// combo.
		String searchString = SearchUIPreferences.getSearchString();
		if (searchString != null && searchString.length()>0){
			searchStringCombo.setText(searchString);
		}
		//Let the container know that the dialog can now perform a search
		searchStringCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				container.setPerformActionEnabled(getSearchButtonEnabled());
			}
		});
		// Typed edits fire modify events, so the button state follows every keystroke and not only
		// picks from the list.
		searchStringCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				container.setPerformActionEnabled(getSearchButtonEnabled());
			}
		});

		caseSensitiveCheckbox= new Button(composite, SWT.CHECK);
		caseSensitiveCheckbox.setText(SearchUIResources.caseSensitiveCheckbox_text);
		caseSensitiveCheckbox.setSelection(SearchUIPreferences.getCaseSensitive());

		Group searchScopeGroup= new Group(composite, SWT.NONE);
		searchScopeGroup.setLayout(new GridLayout(1, false));		
		GridData searchScopeGroupGridData = new GridData(GridData.FILL_BOTH);
		searchScopeGroupGridData.heightHint=200;
		searchScopeGroup.setLayoutData(searchScopeGroupGridData);
		searchScopeGroup.setText(SearchUIResources.scopeGroup_text);
		
		searchScopeViewer = new ProcessSearchScopeViewer(searchScopeGroup, SWT.BORDER);
		
		setControl(composite);
		Dialog.applyDialogFont(composite);
		// Runs last because it needs both the scope viewer and the container to exist.
		initControl();
	}
	
	//Initialize the control's data
	private void initControl(){
		ProcessConfiguration config = ProcessPlugin.getConfig();
		// Without meta tags there is no scope to choose, so the viewer is disabled and no saved
		// scope is loaded.
		if (config!=null && config.isMetaTagged()){
			ProcessPreferences preferences = ProcessPlugin.getPreferences();
			Object[] elements;
			if (ProcessPlugin.getConfig().isUMATagged()){
				elements = preferences.getSearchScope();
			}
			else{
				elements = preferences.getRPWSearchScope();
			}
			// A null or empty saved scope leaves every entry unchecked.
			if (elements!=null && elements.length>0){
				searchScopeViewer.setCheckedElements(Arrays.asList(elements));
			}						
		}
		else{
			searchScopeViewer.setEnabled(false);
		}
		//Enable search button
		container.setPerformActionEnabled(getSearchButtonEnabled());
	}

	public boolean performAction() {
		// Whitespace-only input such as "   " trims to empty, so no query runs and the button is
		// turned off.
		String searchString = searchStringCombo.getText().trim();
		if (searchString.length() == 0) {
			container.setPerformActionEnabled(false);
			return false;
		}

		ProcessConfiguration config = ProcessPlugin.getConfig();
		// Stays null unless the configuration is meta-tagged, and that null is passed into the
		// search input.
		ProcessSearchScope searchScope = null;
		if (config!=null && config.isMetaTagged())			
			searchScope = searchScopeViewer.getSearchScope();		

		ProcessSearchInput searchInput = new ProcessSearchInput(searchString, null,
				caseSensitiveCheckbox.getSelection(), false, false, searchScope);

		ProcessSearchQuery searchQuery = new ProcessSearchQuery(searchInput);

		ISearchResultViewPart searchResultView = NewSearchUI.activateSearchResultView();
		NewSearchUI.runQueryInBackground(searchQuery);

		// The untrimmed text is saved, while the query itself used the trimmed string.
		SearchUIPreferences.setSearchString(searchStringCombo.getText());
		SearchUIPreferences.setCaseSensitive(caseSensitiveCheckbox.getSelection());
		ProcessPreferences preferences = ProcessPlugin.getPreferences();		
		
		// Same test as when the scope was read, so searchScope is non-null inside this block.
		if (config!=null && config.isMetaTagged()){
			if (ProcessPlugin.getConfig().isUMATagged()){
				preferences.setSearchScope(getFilterList(searchScope.getElements().toArray()));
			}
			else{
				preferences.setRPWSearchScope(getFilterList(searchScope.getElements().toArray()));
			}
			
		}
		

		searchResultView.setFocus();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchPage#setContainer(org.eclipse.search.ui.ISearchPageContainer)
	 */
	public void setContainer(ISearchPageContainer container) {
		this.container= container;
	}
	
	/* (non-Javadoc)
	 * Replacement is not supported.
	 */
	public boolean performReplace() {
		return true;
	}
	
	/* (non-Javadoc)
	 * Method declared on IDialogPage.
	 */
	public void dispose() {
		super.dispose();		
	}
	
	//The search Button is enabled only when the search text is different from empty
	private boolean getSearchButtonEnabled(){
		String searchText = searchStringCombo.getText();
		if (searchText!=null && searchText.trim().length()>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Turns checked entries into their keys, keeping their order; each element must be an Entry
	 * with a String key, and a null array gives null.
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
