package com.ibm.process.internal;

import com.ibm.process.ProcessPlugin;

/*
 * This object should be used to display info messages to the 
 * user via dialog boxes within the RUP Admin Plugin.
 */
public class InfoDialog {

	/*
	 * Reference to the Plug-in.
	 */
	private static ProcessPlugin plugin = ProcessPlugin.getDefault();
	
	/*
	 * Constructor.
	 */
	private InfoDialog(){
		super();
	}

	/*
	 * Display an info message.
	 * @param title Text for the menu header via the WorkspaceModifyDelegate.
	 * @param text Friendly message text to a user indicating the info.
	 */
	public static void displayInfo(String title, String text) {
		// Without a plugin at class load the message is dropped. Unlike ErrorDialog there is no
		// severity, reason or throwable.
		if (plugin != null) {
			plugin.getMsgDialog().displayInfo(title, text);
		}
	}
}
