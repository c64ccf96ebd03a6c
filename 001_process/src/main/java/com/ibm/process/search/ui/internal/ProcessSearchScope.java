/*
 * Defines the fixed catalogue of search-scope entries, each an Entry pairing a key string with a
 * label from PreferencesResources, and wraps a chosen subset of them as a scope. A scope is built
 * from an arbitrary object array, keeping only the Entry objects. It then answers membership
 * questions by element type name. ProcessSearchScopeViewer uses these same constant instances as
 * tree nodes and builds scopes from the user's checked items.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.preferences.Entry;
import com.ibm.process.preferences.PreferencesResources;

import java.util.ArrayList;
import java.util.List;

public class ProcessSearchScope {

	/**
	 * Content providers in ProcessSearchScopeViewer compare nodes against these constants with ==,
	 * so callers must pass these exact instances; an equal Entry created elsewhere is not treated
	 * as a tree node.
	 */
	public final static Entry ACTIVITY = new Entry("activity", PreferencesResources.searchScope_activity); //$NON-NLS-1$
	public final static Entry ARTIFACT = new Entry("artifact", PreferencesResources.searchScope_artifact); //$NON-NLS-1$
	public final static Entry CAPABILITY_PATTERN = new Entry("capabilitypattern", PreferencesResources.searchScope_capability_pattern); //$NON-NLS-1$
	public final static Entry CHECKLIST = new Entry("checklist", PreferencesResources.searchScope_checklist); //$NON-NLS-1$
	public final static Entry CONCEPT = new Entry("concept", PreferencesResources.searchScope_concept); //$NON-NLS-1$
	public final static Entry CUSTOM_CATEGORY = new Entry("customcategory", PreferencesResources.searchScope_custom_category); //$NON-NLS-1$
	public final static Entry DELIVERABLE = new Entry("deliverable", PreferencesResources.searchScope_deliverable); //$NON-NLS-1$
	public final static Entry DELIVERY_PROCESS = new Entry("deliveryprocess", PreferencesResources.searchScope_delivery_process); //$NON-NLS-1$
	public final static Entry ESTIMATION_CONSIDERATIONS = new Entry("estimationconsiderations", PreferencesResources.searchScope_estimationconsiderations); //$NON-NLS-1$
	public final static Entry EXAMPLE = new Entry("example", PreferencesResources.searchScope_example); //$NON-NLS-1$
	public final static Entry GENERAL_CONTENT = new Entry("general_content", PreferencesResources.searchScope_general_content); //$NON-NLS-1$
	public final static Entry GUIDELINE = new Entry("guideline", PreferencesResources.searchScope_guideline); //$NON-NLS-1$
	public final static Entry GUIDANCE = new Entry("guidance", PreferencesResources.searchScope_guidance); //$NON-NLS-1$
	public final static Entry METHOD_CONTENT = new Entry("methodcontent", PreferencesResources.searchScope_method_content); //$NON-NLS-1$
	public final static Entry OUTCOME = new Entry("outcome", PreferencesResources.searchScope_outcome); //$NON-NLS-1$
	public final static Entry PRACTICE = new Entry("practice", PreferencesResources.searchScope_practice); //$NON-NLS-1$
	public final static Entry PROCESS = new Entry("process", PreferencesResources.searchScope_process); //$NON-NLS-1$
	public final static Entry REPORT = new Entry("report", PreferencesResources.searchScope_report); //$NON-NLS-1$
	public final static Entry REUSABLE_ASSET = new Entry("reusableasset", PreferencesResources.searchScope_reusableasset); //$NON-NLS-1$
	public final static Entry ROADMAP = new Entry("roadmap", PreferencesResources.searchScope_roadmap); //$NON-NLS-1$
	public final static Entry STANDARD_CATEGORY = new Entry("standardcategory", PreferencesResources.searchScope_standard_category); //$NON-NLS-1$
	public final static Entry SUPPORTING_MATERIAL = new Entry("supportingmaterial", PreferencesResources.searchScope_supportingmaterial); //$NON-NLS-1$
	public final static Entry ROLE = new Entry("role", PreferencesResources.searchScope_role); //$NON-NLS-1$
	/**
	 * ROOT is the tree's input object: its children form the top level, it appears in no child
	 * list, and it is never shown as an item itself.
	 */
	public final static Entry ROOT = new Entry("root", PreferencesResources.searchScope_root); //$NON-NLS-1$
	public final static Entry TASK = new Entry("task", PreferencesResources.searchScope_task); //$NON-NLS-1$
	public final static Entry TEMPLATE = new Entry("template", PreferencesResources.searchScope_template); //$NON-NLS-1$
	public final static Entry TERM_DEFINITION = new Entry("termdefinition", PreferencesResources.searchScope_termdefinition); //$NON-NLS-1$
	public final static Entry TOOL_MENTOR = new Entry("toolmentor", PreferencesResources.searchScope_toolmentor); //$NON-NLS-1$
	public final static Entry WHITEPAPER = new Entry("whitepaper", PreferencesResources.searchScope_whitepaper); //$NON-NLS-1$
	public final static Entry WORK_PRODUCT = new Entry("workproduct", PreferencesResources.searchScope_work_product); //$NON-NLS-1$
		
	/**
	 * These three entries appear only in the RPW layout of the viewer; RPW_TOOL_MENTOR's key
	 * "tool_mentor" differs from TOOL_MENTOR's "toolmentor", so the two never match each other.
	 */
	public final static Entry CHECKPOINT = new Entry("checkpoint", PreferencesResources.searchScope_checkpoint); //$NON-NLS-1$
	public final static Entry RPW_TOOL_MENTOR = new Entry("tool_mentor", PreferencesResources.searchScope_tool_mentor); //$NON-NLS-1$
	public final static Entry RPW_WORKFLOW_DETAIL = new Entry("workflow_detail", PreferencesResources.searchScope_workflow_detail); //$NON-NLS-1$
   
    /**
     * Raw list of Entry objects in the order given to the constructor; duplicates are kept.
     */
    private List searchScope;
    
    /**
     * Non-Entry items are dropped silently, for example [ROLE, "x", TASK] gives [ROLE, TASK]; a
     * null array throws NullPointerException at elements.length.
     */
    public ProcessSearchScope(Object[] elements){
        searchScope = new ArrayList();
        for (int i = 0; i <elements.length; i++) {
            Object o = elements[i];
            if (o instanceof Entry) {
                searchScope.add(o);
            }
        }
    }    
    
    /**
     * Returns false for every name when the scope is empty; a name matches only if it equals a
     * constant's key, for example "task" for TASK.
     */
    public boolean include(String elementTypeName) {    
    		// Entries are equal by key, so the name is looked up as a key
    		return searchScope.contains(new Entry(elementTypeName, null));
        }

	/**
	 * The live backing list is returned, so changes a caller makes to it alter later include
	 * results.
	 */
	public List getElements() {
		return searchScope;
	}
}
