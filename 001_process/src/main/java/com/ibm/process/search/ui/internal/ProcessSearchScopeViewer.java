/*
 * Shows the search-scope entries as a checkbox tree so the user can pick which element types to
 * search. Two fixed layouts are held in static lists: the UMA layout, chosen when the plugin
 * configuration exists and is UMA-tagged, and an RPW layout otherwise. resetContentProvider
 * switches between them later. A check-state listener pushes each click down to the whole subtree
 * and then up through checkParent, which gray-checks partly selected ancestors. getSearchScope
 * turns the checked leaf entries into a ProcessSearchScope, and setCheckedElements restores a
 * saved selection.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ProcessSearchScopeViewer {
	
	/**
	 * These lists are static, filled once by the initializer below and shared by every viewer
	 * instance; both content providers read them directly.
	 */
	private static List rootList = new ArrayList();
    private static List methodContentList;
    private static List workProductList;
    private static List guidanceList;
    private static List processList;
    /**
     * Besides driving hasChildren for the UMA tree, getSearchScope uses this list in both layouts
     * to drop grouping nodes from the result.
     */
    private static List hasChildrenList;
    private static List rpwRootList;
    private static List rpwMethodContentList;
    private static List rpwGuidanceList;
    private static List rpwProcessList;
    private static List hasRPWChildrenList;
    
	private CheckboxTreeViewer viewer;
	
	static {
		// List order is display order; each list is one parent's children, and getChildren below
		// maps the parent to it.
		rootList.add(ProcessSearchScope.METHOD_CONTENT);
		rootList.add(ProcessSearchScope.PROCESS);
		rootList.add(ProcessSearchScope.GENERAL_CONTENT);
		
		methodContentList = new ArrayList();
		methodContentList.add(ProcessSearchScope.ROLE);
		methodContentList.add(ProcessSearchScope.TASK);
		methodContentList.add(ProcessSearchScope.WORK_PRODUCT);
		methodContentList.add(ProcessSearchScope.GUIDANCE);
			
		workProductList = new ArrayList();
		workProductList.add(ProcessSearchScope.ARTIFACT);
		workProductList.add(ProcessSearchScope.DELIVERABLE);
		workProductList.add(ProcessSearchScope.OUTCOME);	
        
        guidanceList = new ArrayList();
        guidanceList.add(ProcessSearchScope.CHECKLIST);
        guidanceList.add(ProcessSearchScope.CONCEPT);
        guidanceList.add(ProcessSearchScope.ESTIMATION_CONSIDERATIONS);
        guidanceList.add(ProcessSearchScope.EXAMPLE);
        guidanceList.add(ProcessSearchScope.GUIDELINE);
        guidanceList.add(ProcessSearchScope.PRACTICE);
        guidanceList.add(ProcessSearchScope.REPORT);
        guidanceList.add(ProcessSearchScope.REUSABLE_ASSET);
        guidanceList.add(ProcessSearchScope.ROADMAP);
        guidanceList.add(ProcessSearchScope.SUPPORTING_MATERIAL);
        guidanceList.add(ProcessSearchScope.TEMPLATE);
        guidanceList.add(ProcessSearchScope.TERM_DEFINITION);
        guidanceList.add(ProcessSearchScope.TOOL_MENTOR);
        guidanceList.add(ProcessSearchScope.WHITEPAPER);
    
        processList = new ArrayList();
        processList.add(ProcessSearchScope.ACTIVITY);
        
        // Must name ROOT plus every node whose getChildren result is non-empty, or the tree shows
        // a missing or empty expand arrow.
        hasChildrenList = new ArrayList();
        hasChildrenList.add(ProcessSearchScope.ROOT);
        hasChildrenList.add(ProcessSearchScope.METHOD_CONTENT);
        hasChildrenList.add(ProcessSearchScope.WORK_PRODUCT);
        hasChildrenList.add(ProcessSearchScope.GUIDANCE);
        hasChildrenList.add(ProcessSearchScope.PROCESS);
        
        rpwRootList = new ArrayList();
		rpwRootList.add(ProcessSearchScope.METHOD_CONTENT);
		rpwRootList.add(ProcessSearchScope.PROCESS);
		rpwRootList.add(ProcessSearchScope.GENERAL_CONTENT);
		
		rpwMethodContentList = new ArrayList();
		rpwMethodContentList.add(ProcessSearchScope.ROLE);
		// In the RPW layout ACTIVITY and ARTIFACT are leaves directly under METHOD_CONTENT; there
		// is no work-product level.
		rpwMethodContentList.add(ProcessSearchScope.ACTIVITY);
		rpwMethodContentList.add(ProcessSearchScope.ARTIFACT);
		rpwMethodContentList.add(ProcessSearchScope.GUIDANCE);
        
        rpwGuidanceList = new ArrayList();
        rpwGuidanceList.add(ProcessSearchScope.CHECKPOINT);
        rpwGuidanceList.add(ProcessSearchScope.CONCEPT);
        rpwGuidanceList.add(ProcessSearchScope.EXAMPLE);
        rpwGuidanceList.add(ProcessSearchScope.TEMPLATE);
        rpwGuidanceList.add(ProcessSearchScope.RPW_TOOL_MENTOR);
        
        rpwProcessList = new ArrayList();
        rpwProcessList.add(ProcessSearchScope.RPW_WORKFLOW_DETAIL);
        
        // WORK_PRODUCT is absent because the RPW layout never gives it children.
        hasRPWChildrenList = new ArrayList();
        hasRPWChildrenList.add(ProcessSearchScope.ROOT);
        hasRPWChildrenList.add(ProcessSearchScope.METHOD_CONTENT);
        hasRPWChildrenList.add(ProcessSearchScope.GUIDANCE);
        hasRPWChildrenList.add(ProcessSearchScope.PROCESS);
        
	}
	
	/**
	 * Static tree for the UMA layout; it holds no state and ignores the viewer input except
	 * through getElements.
	 */
	private static class ViewerContentProvider implements ITreeContentProvider {
		private final Object[] EMPTY_LIST = new Object[0];

		/**
		 * Both branches call getChildren(parent), so with ROOT as input the top level is rootList.
		 */
		public Object[] getElements(Object parent) {
			if(parent == ProcessSearchScope.ROOT) {
				return getChildren(ProcessSearchScope.ROOT);
			}
			else
			{
				return getChildren(parent);
			}
			
		}
		/**
		 * Parents are matched by reference; any other object, including an equal but distinct
		 * Entry, gets the empty array. toArray gives a fresh array each call.
		 */
		public Object[] getChildren(Object parent) {
			if(parent == ProcessSearchScope.ROOT) {
				return rootList.toArray();
			}
			else if (parent == ProcessSearchScope.METHOD_CONTENT) {
				return methodContentList.toArray();
			}
			else if (parent == ProcessSearchScope.WORK_PRODUCT) {
				return workProductList.toArray();
			}	
            else if (parent == ProcessSearchScope.GUIDANCE) {
            	return guidanceList.toArray();
            }
            else if (parent == ProcessSearchScope.PROCESS) {
            	return processList.toArray();	
            }
			else {
				return EMPTY_LIST;
			}
		}
		/**
		 * Walks the lists in order and returns the first group containing the child, using equals.
		 * Example: CHECKLIST gives GUIDANCE, GUIDANCE gives METHOD_CONTENT, METHOD_CONTENT gives
		 * ROOT, and ROOT gives EMPTY_LIST. EMPTY_LIST is not an Entry, so upward walks in
		 * checkParent and setCheckedElements stop there.
		 */
		public Object getParent(Object child) {
			if (child == EMPTY_LIST) {
				return null;
			}
			else if (rootList.contains(child)) {
					return ProcessSearchScope.ROOT;
			}
			else if (methodContentList.contains(child)) {
				return ProcessSearchScope.METHOD_CONTENT;
			}
			else if (workProductList.contains(child)) {
				return ProcessSearchScope.WORK_PRODUCT;
			}
			else if (guidanceList.contains(child)) {
				return ProcessSearchScope.GUIDANCE;
			}
			else if (processList.contains(child)) {
				return ProcessSearchScope.PROCESS;
			}
			else {
				return EMPTY_LIST;
			}
		}
		/**
		 * Answers from hasChildrenList rather than by calling getChildren, so the two must be kept
		 * in step.
		 */
		public boolean hasChildren(Object parent) {
			return hasChildrenList.contains(parent);
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
	}	

	/**
	 * Same scheme as ViewerContentProvider, but over the rpw lists: METHOD_CONTENT holds ROLE,
	 * ACTIVITY, ARTIFACT and GUIDANCE directly.
	 */
	private static class RPWViewContentProvider implements ITreeContentProvider {
		private final Object[] EMPTY_LIST = new Object[0];

		public Object[] getElements(Object parent) {
			if(parent == ProcessSearchScope.ROOT) {
				return getChildren(ProcessSearchScope.ROOT);
			}
			else
			{
				return getChildren(parent);
			}
			
		}
		public Object[] getChildren(Object parent) {
			if(parent == ProcessSearchScope.ROOT) {
				return rpwRootList.toArray();
			}
			else if (parent == ProcessSearchScope.METHOD_CONTENT) {
				return rpwMethodContentList.toArray();
			}
            else if (parent == ProcessSearchScope.GUIDANCE) {
            	return rpwGuidanceList.toArray();
            }
            else if (parent == ProcessSearchScope.PROCESS) {
            	return rpwProcessList.toArray();	
            }
			else {
				return EMPTY_LIST;
			}
		}
		/**
		 * Unlike the UMA provider, this getParent never returns null; anything unlisted, such as
		 * ROOT, gets EMPTY_LIST, which still ends upward walks.
		 */
		public Object getParent(Object child) {
			 if (rpwRootList.contains(child)) {
					return ProcessSearchScope.ROOT;
			}
			else if (rpwMethodContentList.contains(child)) {
				return ProcessSearchScope.METHOD_CONTENT;
			}
			else if (rpwGuidanceList.contains(child)) {
				return ProcessSearchScope.GUIDANCE;
			}
			else if (rpwProcessList.contains(child)) {
				return ProcessSearchScope.PROCESS;
			}
			else {
				return EMPTY_LIST;
			}
		}
		public boolean hasChildren(Object parent) {
			return hasRPWChildrenList.contains(parent);
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
	}
		
	/**
	 * Entry items are labelled by their getValue(); any other object falls back to toString().
	 */
	private static class ViewerLabelProvider extends LabelProvider {
		public String getText(Object obj) {
			if(obj instanceof Entry)
			{
				return ((Entry)obj).getValue().toString();
			}
			else
			{
			 return obj.toString();
			}
		}
		public Image getImage(Object obj) {
			return null;
		}
	}
	
	/**
	 * A null configuration also selects the RPW layout.
	 */
	public ProcessSearchScopeViewer(Composite parent, int style) {
		super();
		viewer = new CheckboxTreeViewer(parent, style);
		viewer.getTree().setLayout(new GridLayout(1, false));
		viewer.getTree().setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH));
		ProcessConfiguration config = ProcessPlugin.getConfig();
		if(config != null && config.isUMATagged()){
			viewer.setContentProvider(new ViewerContentProvider());
		}
		else{
			viewer.setContentProvider(new RPWViewContentProvider());
		}
		viewer.setLabelProvider(new ViewerLabelProvider());
		// getElements(ROOT) yields the three top-level groups; expandToLevel(2) opens them so
		// their direct children are visible.
		viewer.setInput(ProcessSearchScope.ROOT);
		viewer.expandToLevel(2);

	    // Example in the UMA tree: checking CHECKLIST alone gray-checks GUIDANCE, because its 13
	    // siblings stay unchecked, and then METHOD_CONTENT, because ROLE, TASK and WORK_PRODUCT
	    // are unchecked.
	    viewer.addCheckStateListener(new ICheckStateListener() {
                   public void checkStateChanged(CheckStateChangedEvent event) {
                   	   Object selectedElement = event.getElement();
                	   viewer.setSubtreeChecked(selectedElement, event.getChecked());
                	   // On uncheck, every ancestor is first grayed and the element loses both
                	   // check and gray; checkParent then clears or keeps each ancestor from its
                	   // children's states.
                	   if(!event.getChecked()) {
                	       viewer.setParentsGrayed(selectedElement, true);
                	   	   viewer.setGrayChecked(selectedElement, false);
                	   }
                	   else{
                		   viewer.setParentsGrayed(selectedElement, false);
                	   }
					   // The provider is read on each event so the listener follows a provider
					   // swapped in by resetContentProvider.
					   ITreeContentProvider cp = (ITreeContentProvider) viewer.getContentProvider();
					   checkParent(cp, selectedElement, event.getChecked());
			 }
		});

		viewer.reveal(ProcessSearchScope.METHOD_CONTENT);
	}

	/**
	 * Both providers' dispose methods are empty; the input stays ROOT, so the new provider builds
	 * its tree from ROOT too.
	 */
	public void resetContentProvider(boolean showUMAElements) {
       if(viewer.getContentProvider() != null) {
    	   viewer.getContentProvider().dispose();
       }
       
       if(showUMAElements) {
           viewer.setContentProvider(new ViewerContentProvider());
       }
       else {
           viewer.setContentProvider(new RPWViewContentProvider());
       }
	}

	/**
	 * getCheckedElements also returns gray-checked items, so grouping nodes in hasChildrenList are
	 * removed and only leaves count. Example: fully checking WORK_PRODUCT yields ARTIFACT,
	 * DELIVERABLE and OUTCOME. GENERAL_CONTENT has no children and is kept.
	 */
	public ProcessSearchScope getSearchScope() {
		List searcheableElements = new ArrayList();
		Object[] checkedElements = viewer.getCheckedElements();
    for (int i = 0; i <checkedElements.length; i++) {
    	if(checkedElements[i] instanceof Entry) {
    	Entry entry = (Entry)checkedElements[i];
    	if (!hasChildrenList.contains(entry)) {
    		searcheableElements.add(entry);
    	}
    	}
    }
		return new ProcessSearchScope(searcheableElements.toArray());
	}
	
    /**
     * Replaces the whole checked set, then fixes only the direct parent of each element: fully
     * checked if the list holds all its siblings, else gray-checked. Example: [ARTIFACT,
     * DELIVERABLE] gray-checks WORK_PRODUCT but leaves METHOD_CONTENT unchecked. A null list
     * throws NullPointerException.
     */
    public void setCheckedElements(List elements) {
		viewer.setCheckedElements(elements.toArray());
		
			ITreeContentProvider cp = (ITreeContentProvider) viewer.getContentProvider();
			
			// Check or gray-check the parent of each given element
			Iterator itor = elements.iterator();
			while(itor.hasNext()){
				Object element = itor.next();
				Object parent = cp.getParent(element);
				if(parent == null || !(parent instanceof Entry)){
					continue;
				}
				Object[] children = cp.getChildren(parent);
				if(elements.containsAll(Arrays.asList(children))){
					viewer.setChecked(parent, true);
				}else{
					viewer.setGrayChecked(parent, true);
				}
			}
	}
	
	/**
	 * Recurses up one level per call until getParent returns null or EMPTY_LIST. getChecked is
	 * true for gray-checked children too, so a gray child counts as checked when deciding whether
	 * all siblings are checked.
	 */
	private void checkParent(ITreeContentProvider cp, Object element, boolean checked){
		Object parent = cp.getParent(element);
		if(parent == null || !(parent instanceof Entry)){
			return;
		}else{						
			Object[] children = cp.getChildren(parent);			
			boolean allChildrenChecked = true;			
			boolean allChildrenUnchecked=true;
		   for (int i = 0; i <children.length; i++) {
			   boolean isChecked = viewer.getChecked(children[i]);
			   if(!isChecked){
				   allChildrenChecked = false;
			   }else{
				   allChildrenUnchecked=false;
			   }
		   }
	 	   // When checking, the listener has already ungrayed all ancestors, so all children
	 	   // checked leaves the parent fully checked; otherwise it stays gray-checked.
	 	   if(checked){
		   	   if(allChildrenChecked){
		   		   viewer.setChecked(parent, checked);
		       }else{
		   		   viewer.setGrayChecked(parent, checked);
		       }
		   } else{
		       // When unchecking, the parent is cleared only if no child remains checked; any
		       // remaining checked child keeps it gray-checked.
		       if(allChildrenUnchecked){
		   		   viewer.setGrayChecked(parent, checked);
		       }else{
		   		   viewer.setGrayChecked(parent, true);
		       }		   	
		   }
		   // The same checked flag is passed upward, so each ancestor is judged the same way
		   // against its own children.
		   checkParent(cp, parent, checked);
		}
	}

	public void setEnabled(boolean value) {
		viewer.getTree().setEnabled(value);
	}
}
