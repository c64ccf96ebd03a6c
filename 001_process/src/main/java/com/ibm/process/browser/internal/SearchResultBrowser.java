package com.ibm.process.browser.internal;

import com.ibm.process.browser.ProcessBrowser;

import org.eclipse.swt.widgets.Composite;

/**
 * The Search Results browser.
 */
public class SearchResultBrowser extends NavigationBrowser
{	
		/**
		 * Constructor.
		 *
		 * @param processBrowser Reference to main view.
		 * @param parent Parent composite.
		 */
		public SearchResultBrowser(ProcessBrowser processBrowser, Composite parent) {
				super(processBrowser, parent);
				// Replaces the history set by the superclass constructor, so search results get
				// their own "Process Search" history.
				navHistory = new NavigationHistory("Process Search");
		}
}
