package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.search.ProcessGuidanceHit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.search.ui.text.Match;
import org.eclipse.swt.graphics.Image;

/**
 * The Search view's page for a ProcessSearchResult: a tree of element-type folders holding the
 * hits. Opening a hit shows its page in the Process Browser.
 */
public class ProcessSearchResultPage extends AbstractTextSearchViewPage {

	/**
	 * Maps each type value to its folder. The types are those HTMLSearchResultGenerator groups by;
	 * any other type goes to the guidance folder.
	 */
	private Map folders = new HashMap();
	private SearchResultUIFolder guidanceFolder;

	public ProcessSearchResultPage() {
		super(FLAG_LAYOUT_TREE);
		addFolder(SearchUIResources.searchResult_toolMentors, SearchUIImages.IMG_TOOL_MENTOR, 1, "tool_mentor toolmentor"); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_artifacts, SearchUIImages.IMG_ARTIFACT, 2, "artifact"); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_workProducts, SearchUIImages.IMG_WORK_PRODUCT, 3, "deliverable outcome workproduct"); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_tasks, SearchUIImages.IMG_TASK, 4, "task"); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_roles, SearchUIImages.IMG_ROLE, 5, "role"); //$NON-NLS-1$
		guidanceFolder = addFolder(SearchUIResources.searchResult_guidance, SearchUIImages.IMG_GUIDANCE, 6, ""); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_activities, SearchUIImages.IMG_ACTIVITY, 7, "activity"); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_workflowDetails, SearchUIImages.IMG_ACTIVITY, 8, "workflow_detail"); //$NON-NLS-1$
		addFolder(SearchUIResources.searchResult_generalContent, SearchUIImages.IMG_SUPPORTING_MATERIAL, 9,
				"general_content capabilitypattern customcategory iteration deliveryprocess"); //$NON-NLS-1$
	}

	private SearchResultUIFolder addFolder(String name, Image image, int sortIndex, String types) {
		SearchResultUIFolder folder = new SearchResultUIFolder(name, image, sortIndex, null);
		StringTokenizer st = new StringTokenizer(types);
		while (st.hasMoreTokens())
			folders.put(st.nextToken(), folder);
		return folder;
	}

	/**
	 * The UMA type decides, else the element type. A hit with neither is general content.
	 */
	private SearchResultUIFolder getFolder(ProcessGuidanceHit hit) {
		String type = hit.getUMAElementType();
		if (type == null)
			type = hit.getElementType();
		SearchResultUIFolder folder = (SearchResultUIFolder) folders.get(type == null ? "general_content" : type); //$NON-NLS-1$
		return folder == null ? guidanceFolder : folder;
	}

	protected void configureTreeViewer(TreeViewer viewer) {
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new SearchResultLabelProvider());
		viewer.setSorter(new ProcessElementViewSorter());
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
	}

	/**
	 * Only the tree layout is offered.
	 */
	protected void configureTableViewer(TableViewer viewer) {
	}

	protected void elementsChanged(Object[] objects) {
		getViewer().refresh();
		((TreeViewer) getViewer()).expandAll();
	}

	protected void clear() {
		getViewer().refresh();
	}

	/**
	 * Shows the hit's page in the Process Browser with the hits of this search in its Search tab,
	 * as the links of the Process Advisor do.
	 */
	protected void showMatch(Match match, int offset, int length, boolean activate) {
		ProcessBrowser processBrowser = ProcessPlugin.getProcessBrowser();
		if (processBrowser != null) {
			processBrowser.getContentView().getBrowser().setUrl(((ProcessGuidanceHit) match.getElement()).getUrl());
			processBrowser.getNavigationView().getSearchResultBrowser().setText(new HTMLSearchResultGenerator().generate(getInput().getElements()));
			processBrowser.display(NavigationView.SEARCH_TAB);
		}
	}

	/**
	 * Groups the hits of the result (the match elements) into their folders. The groups are
	 * rebuilt on each refresh of the viewer.
	 */
	private class ContentProvider implements ITreeContentProvider {
		private Map children = new HashMap(); // folder -> list of hits

		public Object[] getElements(Object input) {
			children.clear();
			Object[] hits = (input == null) ? new Object[0] : ((ProcessSearchResult) input).getElements();
			for (int i = 0; i < hits.length; i++) {
				Object folder = getFolder((ProcessGuidanceHit) hits[i]);
				List list = (List) children.get(folder);
				if (list == null)
					children.put(folder, list = new ArrayList());
				list.add(hits[i]);
			}
			return children.keySet().toArray();
		}

		public Object[] getChildren(Object parent) {
			List list = (List) children.get(parent);
			return (list == null) ? new Object[0] : list.toArray();
		}

		public Object getParent(Object element) {
			return (element instanceof ProcessGuidanceHit) ? getFolder((ProcessGuidanceHit) element) : null;
		}

		public boolean hasChildren(Object element) {
			return element instanceof SearchResultUIFolder;
		}
	}
}
