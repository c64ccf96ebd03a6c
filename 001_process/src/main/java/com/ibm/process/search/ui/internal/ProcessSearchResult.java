package com.ibm.process.search.ui.internal;

import com.ibm.process.internal.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;
import org.eclipse.search.ui.text.Match;

/**
 * The Search view's result of a process search: one match per ProcessGuidanceHit, the hit being
 * the match element. Shown by ProcessSearchResultPage.
 */
public class ProcessSearchResult extends AbstractTextSearchResult {

	private ISearchQuery query;

	/** The hits in the order the query added them, the searcher's rank order. */
	private Set hits = new CopyOnWriteArraySet();

	public ProcessSearchResult(ISearchQuery query) {
		this.query = query;
	}

	public void addMatch(Match match) {
		hits.add(match.getElement());
		super.addMatch(match);
	}

	public void removeAll() {
		hits.clear();
		super.removeAll();
	}

	/**
	 * The hits that still have a match, best-ranked first (the superclass keeps no order).
	 */
	public Object[] getElements() {
		List elements = new ArrayList();
		for (Iterator i = hits.iterator(); i.hasNext();) {
			Object hit = i.next();
			if (getMatchCount(hit) > 0)
				elements.add(hit);
		}
		return elements.toArray();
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
