package com.ibm.process.help;

import com.ibm.process.ProcessPlugin;

/**
 * Each ID is the infopop plugin ID, a dot, then a name, fixed when the class loads.
 */
public class HelpContextIDs {
	
	/* 
	 * Help Context ID Prefix.
	 */
	public static final String PREFIX = ProcessPlugin.getInfopopPluginId() + ".";
	
	/*
	 * HelpContextIDs for views.
	 */
	public static final String RUP_ADVISOR_VIEW = PREFIX + "rupAdvisorView";
	public static final String RUP_NAVIGATOR_VIEW = PREFIX + "rupNavigatorView";
	
	/*
	 * HelpContextIDs for dialogs.
	 */
	public static final String RUP_NAVIGATOR_SEARCH_SCOPE_DIALOG = PREFIX + "rupNavigatorSearchScopeDialog";
	public static final String RUP_SEARCH_PAGE = PREFIX + "rupSearchPage";
	
	/*
	 * HelpContextIDs for preference pages.
	 */
	public static final String RUP_PREFERENCE_PAGE = PREFIX + "rupPreferencePage";
}
