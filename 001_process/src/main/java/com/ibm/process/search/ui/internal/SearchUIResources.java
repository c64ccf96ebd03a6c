/*
 * Holds the localized strings of the search UI. When the class loads, NLS fills each public static
 * String field from the Resources bundle in this package. Each value is matched to a field by its
 * key name, so renaming a field requires renaming its key in the bundle.
 */
package com.ibm.process.search.ui.internal;

import org.eclipse.osgi.util.NLS;

public class SearchUIResources extends NLS
{
	/**
	 * Derived from this class's package, giving "com.ibm.process.search.ui.internal.Resources".
	 * Moving the class to another package therefore moves the bundle it looks for.
	 */
	private static final String BUNDLE_NAME = SearchUIResources.class.getPackage().getName()
	     + ".Resources"; //$NON-NLS-1$
	
	public static String searchStringLabel_text;
	
	public static String caseSensitiveCheckbox_text;
	
	public static String scopeGroup_text;
	
	public static String searchQuery_text;
	
    public static String searchResult_activities;
	public static String searchResult_artifacts;
	public static String searchResult_generalContent;
	public static String searchResult_guidance;
	public static String searchResult_roles;
	public static String searchResult_tasks;
	public static String searchResult_toolMentors;
	public static String searchResult_workflowDetails;
	public static String searchResult_workProducts;
	public static String searchResult_match;
	public static String searchResult_matches;
	
	public static String searchResultPage_error;

	/**
	 * Runs once, before any field is read. Until it completes, every field above is null.
	 */
	static
	{
		// load message values from bundle file
		NLS.initializeMessages(BUNDLE_NAME, SearchUIResources.class);
	}
}
