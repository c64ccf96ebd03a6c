package com.ibm.process.advisor.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Book of constants for Process Advisor
 */
public class AdvisorResources extends NLS {
	 /**
	  * The bundle name is this class's package plus ".Resources", so the properties file must sit
	  * in the same package as this class.
	  */
	 private static final String BUNDLE_NAME = AdvisorResources.class.getPackage().getName() + ".Resources";
	 
	// constant string for name of Advisor view
	public static String advisorName;

	// constant strings for menu items
	public static String helpMenuItem_text;
	public static String rupAdvisorMenuItem_text;

	// constant string for display label of RUP search action
	public static String rupSearchAction_text;
	public static String rupSearchAction_toolTipText;

	// constant string for display label of help action
	public static String helpAction_text;
	public static String helpAction_toolTipText;

	// constant string for display label of default bookmark
	public static String defaultTopic_text;

	// constant strings for error dialog messages
	public static String error_title;
	public static String error_reason;
	public static String error_details;
	public static String initError_message;
	public static String displayError_message;

	// constant strings for error logging
	public static String error_Error_Run_Search;
	public static String error_Error_Display_SearchResults;
	public static String error_Error_Handling_Preference_Changes;
	public static String error_Error_Search_Failed;

	// constant strings for search form items.
	public static String searchButton_text;
	public static String searchQueryLabel_text;
	
	// constant strings for menu items
	public static String helpMenuItemId;
	public static String advisorMenuItemId;
		 
	 static {
	       // NLS fills each public static String field from the bundle key of the same name. A
	       // renamed field needs its key renamed too, or it is left unresolved.
	       NLS.initializeMessages(BUNDLE_NAME, AdvisorResources.class);
	 }
}
