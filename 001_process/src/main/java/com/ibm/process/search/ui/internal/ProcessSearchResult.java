package com.ibm.process.search.ui.internal;

import com.ibm.process.internal.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;

/**
 * The Search view's result of a process search: one match per ProcessGuidanceHit, the hit being
 * the match element. Shown by ProcessSearchResultPage.
 */
public class ProcessSearchResult extends AbstractTextSearchResult {

	private ISearchQuery query;

	public ProcessSearchResult(ISearchQuery query) {
		this.query = query;
	}

	/**
	 * The query label and the number of hits, for example "Process Search - 3 matches".
	 */
	public String getLabel() {
		int count = getMatchCount();
		return query.getLabel() + " - " + count + " " //$NON-NLS-1$ //$NON-NLS-2$
			+ (count == 1 ? SearchUIResources.searchResult_match : SearchUIResources.searchResult_matches);
	}

	public String getTooltip() {
		return getLabel();
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageUtil.getImageDescriptor("SearchTab.gif"); //$NON-NLS-1$
	}

	public ISearchQuery getQuery() {
		return query;
	}

	/**
	 * Hits are web pages, not workspace files or editors.
	 */
	public IEditorMatchAdapter getEditorMatchAdapter() {
		return null;
	}

	public IFileMatchAdapter getFileMatchAdapter() {
		return null;
	}
}
