/*
 * Gathers the search filter lists, option list and their labels from PreferencesResources into
 * constants fixed when the class initializes.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.preferences.PreferencesResources;

import java.util.List;

public class SearchFilters {

	/**
	 * Each list is fetched once at class initialization, and every user of these fields shares the
	 * same List object.
	 */
	public static final List TOPIC_FILTERS = PreferencesResources.getEntries("topics"); //$NON-NLS-1$	

	public static final String GENERAL_TOPIC_FILTER = PreferencesResources.topics_general;

	public static final List PAGE_FILTERS = PreferencesResources.getEntries("pages");	//$NON-NLS-1$	 
	 
	
	public static final List OPTIONS = PreferencesResources.getEntries("searchOptions"); //$NON-NLS-1$	 
	public static final String CASE_SENSITIVE = PreferencesResources.searchOptions_casesensitive;	
	public static final String MATCH_WHOLE_WORD = PreferencesResources.searchOptions_matchwhole;
    
	public static final String OPTION_PAGE_DESCRIPTION = PreferencesResources.pages_description;
}
