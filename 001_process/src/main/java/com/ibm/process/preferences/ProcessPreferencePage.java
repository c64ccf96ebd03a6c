package com.ibm.process.preferences;

import com.ibm.icu.text.MessageFormat;
import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.StrUtil;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.Logger;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This object is the interface for configuring the RUP Administration Plug-in using the Eclipse Preferences dialog box.
 * Currently, RUP configurations are defined by a folder location within the user file system. These folders 
 * contain the set of configuration files.
 */
 
public class ProcessPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	/** Flag to print debug messages */
	private static boolean debug = ProcessPlugin.isDebug();
	
	/**
	 * Shell used as the owner of the directory dialog, set in createContents.
	 */
	private Shell parent = null;
	private Combo locationCombo = null;
	/**
	 * This is the list returned by the preferences. It is edited in place and written back with
	 * setConfigList.
	 */
	private List configList = null;
	
	private ProcessConfiguration currentConfig;
	
	/*
	 * Constructor
	 */
	public ProcessPreferencePage() {
		super();
	}

	/*
	 * Initialization
	 */	
	public void init(IWorkbench workbench) {
		if (debug) System.out.println("ProcessPreferencePage.init: enter");
		
		// define the preference store to be used by the GUI
		try {
	        // On failure the error is logged and the page carries on without a preference store.
	        setPreferenceStore(ProcessPlugin.getDefault().getPreferenceStore());
		} catch (Exception e) {
			Logger.logError(PreferencesResources.ErrorLogMessage_1, e);
		}

		if (debug) System.out.println("ProcessPreferencePage.exit: exit");
	}
	
	/*
	 * Create the contents of the Preferences Page
	 * @param parent Parent Composite
	 */
	protected Control createContents(Composite parent) {
		if (debug) System.out.println("ProcessPreferencePage.createContents: enter");
		
		// Uses the shell of the parent's parent as the dialog owner.
		this.parent = parent.getParent().getShell();
		// create a top-level composite
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		mainComposite.setLayoutData(gridData);
		mainComposite.setLayout(layout);
		
		// create a group to contain the RUP Configurations widgets
		Group configGroup = new Group(mainComposite, SWT.NONE);
		configGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		configGroup.setText(PreferencesResources.rupConfigGroupBox_text);
		configGroup.setLayout(new GridLayout());
		
		Composite configComposite = new Composite(configGroup, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		configComposite.setLayout(gridLayout);
		configComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Create the location label
		Label locationLabel = new Label(configComposite, SWT.NONE);
		gridData = new GridData(GridData.GRAB_VERTICAL);
		gridData.horizontalSpan = 2;
		locationLabel.setLayoutData(gridData);
		locationLabel.setText(PreferencesResources.locationLabel_text);

	    // create a Combo to hold the configuration entries
		locationCombo = new Combo(configComposite, SWT.DROP_DOWN);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		locationCombo.setLayoutData(gridData);
		
		// The default location
		ProcessConfiguration config = ProcessPlugin.getConfig();
		String configDir = null;
		if (config != null) {
			configDir = config.getPath();
		}
		
		// Populate the combo with entries
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		configList = preferences.getConfigList();
		// On first use with an empty saved list, the active configuration is seeded and saved at
		// once, even if the page is later cancelled.
		if (configList.size() == 0 && configDir != null) {
			configList.add(configDir);
			preferences.setConfigList(StrUtil.convertListToStrArray(configList));
		}
		locationCombo.setItems(StrUtil.convertListToStrArray(configList));
		if (configDir != null) {
			// The match ignores case. When nothing matches, findItem returns the item count, not
			// -1.
			int index = findItem(configDir);
			locationCombo.select(index);
		}
		
		// Create the Browse button
		Button browseButton = new Button(configComposite, SWT.NONE);
		browseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		browseButton.setText(PreferencesResources.browseButton_text);
		
		// add handling for the browse button
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openDirectoryDialog();
			}
		});
		
		currentConfig = ProcessPlugin.getConfig();	
		
		// register the help context ID for this preference page
		IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
		helpSystem.setHelp(getControl(), HelpContextIDs.RUP_PREFERENCE_PAGE);
		
		if (debug) System.out.println("ProcessPreferencePage.createContents: exit");
		
		return mainComposite;
	}
	
	/*
	 * Displays the contents of a directory using a SWT Directory Dialog
	 */
	private void openDirectoryDialog(){
		
		try {
			// open a directory dialog
			DirectoryDialog dd = new DirectoryDialog(parent, SWT.NONE);
						
			// set the initial directory to be the current location
			String configDir = locationCombo.getText();			
			if (configDir != null) {
				dd.setFilterPath(configDir);
			}
			
			// specify instructions to the end user
			dd.setMessage(PreferencesResources.browseRUPConfigDialog_text);
			
			// open the dialog
			configDir = dd.open();
			// Null means the user cancelled. An invalid choice shows the error and reopens the
			// dialog, repeating until a valid folder is chosen or the dialog is cancelled.
			if (configDir != null) {	
				ProcessConfiguration config = new ProcessConfiguration(configDir);			
				if (config.isValid()) {
					locationCombo.setText(configDir);
				} else {
					// put up an error dialog
					displayErrorDialog(configDir);				
					// recursively display the dialog
					openDirectoryDialog();
				}
			}
		} catch (Exception e) {
			// Any failure, including one in a reopened dialog, is only logged and not shown to the
			// user.
			Logger.logError(PreferencesResources.ErrorLogMessage_2, e);
		}
	}
	
	/*
	 * Overriden Preference method to perform the default button behavior.
	 * Return the default preference configuration directory
	 */
	protected void performDefaults(){
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		
		// Check if the value is using @osgi format
		String defaultConfig = preferences.getDefaultConfig();
		// Example: "@user.home/rup" gives key "user.home" and sub-path "rup". The property value
		// and the sub-path are joined with a separator.
		if (defaultConfig != null && defaultConfig.startsWith("@")) {
			String newConfigDir = "";
			// Looks for the platform separator first, then '/'. Without either, "@key" names the
			// property's own folder.
			int i = defaultConfig.indexOf(File.separator);
			if (i == -1) i = defaultConfig.indexOf("/");
			String subStrPath = i == -1 ? "" : defaultConfig.substring(i+1, defaultConfig.length());
			String key = defaultConfig.substring(1, i == -1 ? defaultConfig.length() : i);
			String value = System.getProperty(key);
			if (value != null) {
				String fileStr = "file:";
				// A "file:" URL prefix on the property value is removed before joining.
				if (value.startsWith(fileStr)) {
					value = value.substring(fileStr.length(), value.length());
				}
				newConfigDir = value + File.separator + subStrPath;
			} else {
				// If the property is unset, the install location path is used as the base instead.
				Location loc = Platform.getInstallLocation();
				if (loc != null) {
					String installPath = loc.getURL().getPath();				
					newConfigDir = installPath + subStrPath;
				}
			}
			// If neither source resolves, the default becomes the empty string.
			defaultConfig = newConfigDir;	
		}
		
		// Set the combo list
		List defaultConfigList = preferences.getDefaultConfigList();
		// Replaces the current list with the defaults. The default config is appended if absent,
		// and this check is case-sensitive, unlike addToConfigList.
		configList.clear();
		configList.addAll(defaultConfigList);
		if (!configList.contains(defaultConfig)) {
			configList.add(defaultConfig);
		}
		locationCombo.setItems(StrUtil.convertListToStrArray(configList));
		int index = findItem(defaultConfig);
		locationCombo.select(index);
		
		// Iterate through all the list and set the default role scope for 
		// each config
		for (int i=0; i < configList.size(); i++ ) {
			String configDir = (String)configList.get(i);
			ProcessConfiguration config = new ProcessConfiguration(configDir);
			String[] defaultAdvisorScope = preferences.getDefaultAdvisorUIRoleScopeList(config);
			preferences.setAdvisorUIRoleScopeList(config, defaultAdvisorScope);
		}
		
		ProcessConfiguration config = new ProcessConfiguration(defaultConfig);
		locationCombo.setText(config.getPath());
		
		boolean cookie = preferences.getDefaultTreeSetCookie();
		preferences.setTreeSetCookie(cookie);
		
		currentConfig = config;
	}

	
	/*
	 * Overriden Preference method to perform the OK button behavior.
	 * 
	 * Returns true if the OK was successful. This method saves all preference
	 * settings.
	 */
	public boolean performOk() {
		if (debug) System.out.println("ProcessPreferencePage.performOk: enter");
		
		try{
			// Attempt to create the directory based on the input
			String configDir = locationCombo.getText();
			ProcessConfiguration config = new ProcessConfiguration(configDir);
			
			// A configuration that is valid but not meta-tagged warns only when it differs from
			// the active one, or when none is active. It is saved either way.
			if (config.isValid()) {
				if (!config.isMetaTagged()) {
					if (ProcessPlugin.getConfig() != null) {
						// URLs are compared so that reselecting the active folder does not warn
						// again.
						if (!config.getURL().equals(ProcessPlugin.getConfig().getURL())) {
							displayWarningBox();
						}
					} else {
						displayWarningBox();
					}
				}
				
				ProcessPreferences preferences = ProcessPlugin.getPreferences();
				
				addToConfigList(configDir);
				preferences.setConfigList(StrUtil.convertListToStrArray(configList));
				
				// It's valid, so set the config
				preferences.setConfig(config.getPath());
							
				if (debug) System.out.println("ProcessPreferencePage.performOk: exit");
				currentConfig = config;
				
				return super.performOk();
			} else if (configDir.trim().length() == 0) {
				return super.performOk();
			} else {
				// Returning false keeps the page open so the user can correct the location.
				displayErrorDialog(configDir);
				Logger.logWarning(PreferencesResources.ErrorLogMessage_3);
			}
		}catch (Exception e){
			Logger.logError(PreferencesResources.ErrorLogMessage_4, e);
		}
		
		if (debug) System.out.println("ProcessPreferencePage.performOk: exit with error");
		return false;
	}
	
	/*
	 * Find an item in the combo list
	 */
	private int findItem(String value) {
		// The value is trimmed but the items are not. A miss returns the item count.
		int index = 0;
		String[] list = locationCombo.getItems();
		for (index=0; index < list.length; index++) {
			if (value.trim().equalsIgnoreCase(list[index])) {
				break;
			}
		}
		return index;
	}
	
	/*
	 * Add the item to the combo and list
	 */
	private void addToConfigList(String item) {
		// The duplicate check ignores case and keeps the combo and the list in step.
		boolean exists = false;
		for (int i=0; i < configList.size(); i++) {
			String str = (String)configList.get(i);
			if (str.equalsIgnoreCase(item)) {
				exists = true;
				break;
			}
		}
	
		if (!exists) {
			locationCombo.add(item);
			configList.add(item);
		}
	}
	
	/*
	 * Returns a list of key entries from a list of Entry objects used to represent user 
	 * defined list of content categories or roles.
	 */
	private String[] getFilterList(Object[] elements) {
		if (elements != null) {
			String[] list = new String[elements.length];
			for (int i=0; i < elements.length; i++) {
				Entry entry = (Entry)elements[i];
				list[i] = (String)entry.getKey();
			}
			return list;
		}
		return null;
	}	
	
	/*
	 * Displays a warning message when a RUP configuration is not meta-tagged
	 */
	private void displayWarningBox(){
		String title = PreferencesResources.rupConfigWarning_title;
		String message = PreferencesResources.rupConfigWarning_text;

		ErrorDialog.displayWarning(title, message);
	}	
	
	/*
	 * Displays an error messages when a RUP configuration is invalid
	 * @param  directory
	 */
	private void displayErrorDialog(String directory){
		String title = PreferencesResources.rupConfigDialog_title;
		String message = PreferencesResources.rupConfigError_text;
		String detailMessage = PreferencesResources.rupConfigError_detail;
		Object[] dirObject = { directory };
		// The directory is substituted as {0} into the reason text.
		String reason = MessageFormat.format(PreferencesResources.rupConfigError_reason, dirObject); 
		ErrorDialog.displayError(title, message, reason, detailMessage, null);
	}
}
