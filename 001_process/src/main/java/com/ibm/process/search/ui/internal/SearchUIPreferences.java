package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The last search string and case flag of the process search page, kept in the plug-in's
 * preference store so that they survive a restart.
 */
public class SearchUIPreferences {

	private static final String SEARCH_STRING = "SEARCH_UI_SEARCH_STRING"; //$NON-NLS-1$
	private static final String CASE_SENSITIVE = "SEARCH_UI_CASE_SENSITIVE"; //$NON-NLS-1$

	private static IPreferenceStore getStore() {
		return ProcessPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Returns "" when nothing was saved yet.
	 */
	public static String getSearchString() {
		return getStore().getString(SEARCH_STRING);
	}

	public static void setSearchString(String searchString) {
		getStore().setValue(SEARCH_STRING, searchString);
	}

	public static boolean getCaseSensitive() {
		return getStore().getBoolean(CASE_SENSITIVE);
	}

	public static void setCaseSensitive(boolean caseSensitive) {
		getStore().setValue(CASE_SENSITIVE, caseSensitive);
	}
}
