/*
 * Shows the process roles as a checkbox tree and turns the checked items into a ProcessRoleScope.
 * init reads the configuration into rootList and, for UMA-tagged configurations, into the role-set
 * maps. setContentProvider then installs either a two-level provider (role sets with their roles)
 * or a flat provider over the role entries from PreferencesResources. A check-state listener
 * pushes a check down a subtree and, through checkParent, recomputes checked or gray state upward.
 * setCheckedElements rebuilds the same parent states for a given selection, and getRoleScope and
 * getUIRoleScope read the checked elements back.
 */
package com.ibm.process.preferences;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.internal.Logger;
import com.ibm.process.search.ui.internal.ProcessRoleScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

public class ProcessRoleViewer{
	
	/**
	 * Shared sentinel used as the viewer input; the providers compare against it by identity (==)
	 * to decide when the top-level list is wanted.
	 */
	public static final Entry ROOT = ProcessRoleScope.ROOT;

        /**
         * Role-set key to display value, taken from config.getRoleSets(); the two-level provider
         * uses it to build the parent Entry of a role.
         */
        private Map roleSetMap;

        /**
         * Role-set key to a map whose keys are role keys; getParent casts each value to HashMap,
         * and hasChildren treats an element as a role set when its key is present here.
         */
        private Map roleSetRolesMap;
    
        private ProcessConfiguration config;
        
        /**
         * Top-level entries shown under ROOT; init rebuilds it on every configuration change, and
         * both providers read it.
         */
        private List rootList = new ArrayList();
        
        /**
         * After init it holds only ROOT, so the flat provider reports children for ROOT and for
         * nothing else.
         */
        private List hasChildrenList = new ArrayList();
        
        private CheckboxTreeViewer viewer;
        
        /**
         * Orders entries case-insensitively by display value, so "admin" sorts before "Manager";
         * values must be non-null Strings or the cast and compare throw.
         */
        public class CompareByValue implements Comparator {

            public int compare(Object obj1, Object obj2) {
                // compare entries by their values, ignoring case
                String val1 = (String)((Entry)obj1).getValue();
                String val2 = (String)((Entry)obj2).getValue();
                return val1.compareToIgnoreCase(val2);
            }
            
        }
        
        /**
         * Flat provider for configurations that are not UMA-tagged: ROOT's children are rootList
         * and every other element is a leaf.
         */
        private class MetaContentProvider implements ITreeContentProvider{
            
            private final Object[] EMPTY_LIST = new Object[0];
            
            public Object[] getElements(Object parent) {
                if (parent == ROOT) return getChildren(ROOT);
                return getChildren(parent);
            }
            
            public Object[] getChildren(Object parent) {
                if (parent == ROOT){
                    return rootList.toArray();
                }
                return EMPTY_LIST;
            }
            
            /**
             * Entries not in rootList get the shared empty array instead of a parent; checkParent
             * stops there because that is not an Entry.
             */
            public Object getParent(Object child) {
                if (rootList.contains(child)) return ROOT;
                return EMPTY_LIST;
            }
            public boolean hasChildren(Object parent) {
                return hasChildrenList.contains(parent);
            }
            

            public void dispose() {
            }
            
            public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
            }
        }
        
        /**
         * Two-level provider for UMA-tagged configurations: role sets under ROOT, and each role
         * set's roles fetched from the configuration on request.
         */
        private class RMCContentProvider implements ITreeContentProvider{
            
            private final Object[] EMPTY_LIST = new Object[0];
            
            public Object[] getElements(Object parent) {
                if(parent == ROOT)
                    return getChildren(ROOT);
                else
                    return getChildren(parent);
            }
            
            /**
             * A parent whose key is in roleSetRolesMap is a role set; its roles are read from
             * config.getRoleSetRoles on every call, wrapped in new Entry objects and sorted by
             * value, so each call yields new instances. Anything else, including a role, gets the
             * empty array.
             */
            public Object[] getChildren(Object parent) {
                if(parent == ROOT){
                    return rootList.toArray();
                }else if(roleSetRolesMap.containsKey(((Entry)parent).getKey())){
                    // get role set from parent
                    String key = (String)((Entry)parent).getKey();
                    
                    // get roles of this role set
                    Map roleMap = config.getRoleSetRoles(key);
                    
                    // list with child entries
                    List roleSetRoleList = new ArrayList();
                    
                    // traverse roles entries and create entries
                    Iterator roleItor = roleMap.keySet().iterator();
                    while(roleItor.hasNext()){
                        String roleKey = (String)roleItor.next();
                        String roleValue = (String)roleMap.get(roleKey);
                        Entry entry = new Entry(roleKey,roleValue);
                        roleSetRoleList.add(entry);
                    }
                    Collections.sort(roleSetRoleList,  new CompareByValue());
                    return roleSetRoleList.toArray();
                }
                return EMPTY_LIST;
            }
            
            /**
             * A role's parent is found by scanning each role set's map for the role key; when a
             * role belongs to several sets, the first one in the map's iteration order wins, and
             * the parent is a new Entry built from roleSetMap.
             */
            public Object getParent(Object child) {
                if (rootList.contains(child)) return ROOT;
                // get parent for entry
                Entry entry = (Entry)child;
                // Before any UMA configuration has been loaded the map is null and no parent is
                // found.
                if(roleSetRolesMap!=null){
                    // iterate over all entries of role sets
                    Iterator roleSetRoleItor = roleSetRolesMap.keySet().iterator();
                    while(roleSetRoleItor.hasNext()){
                        String roleSetName = (String)roleSetRoleItor.next();
                        HashMap roleMap = (HashMap)roleSetRolesMap.get(roleSetName);
                        if (roleMap.containsKey(entry.getKey())){
                            // as soon as we find the role set, entry belongs to create parent and return
                            String roleSetValue = (String)roleSetMap.get(roleSetName);
                            return new Entry(roleSetName,roleSetValue);
                        }
                    }
                }
                return EMPTY_LIST;
            }
            /**
             * Only elements whose key is a role-set key in roleSetRolesMap report children, so
             * roles never expand.
             */
            public boolean hasChildren(Object parent) {
                return roleSetRolesMap.containsKey(((Entry)parent).getKey());
            }
            

            public void dispose() {
            }
            
            public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
            }
        }
        
        /**
         * Shows an Entry by its value and anything else by toString, with no icons.
         */
        private static class ViewerLabelProvider extends LabelProvider{
            public String getText(Object obj) {
                if (obj instanceof Entry)
                    return ((Entry)obj).getValue().toString();
                else
                    return obj.toString();
            }
            public Image getImage(Object obj) {
                return null;
            }
        }
       
        /**
         * Builds the tree to fill and grab space in its parent's grid and installs the provider
         * for the plugin's current configuration. It then sets ROOT as input, expands the top
         * level and adds the listener that keeps checks consistent.
         */
        public ProcessRoleViewer(Composite parent, int style){        
            viewer = new CheckboxTreeViewer(parent, style);
            viewer.getTree().setLayout(new GridLayout(1, false));
            viewer.getTree().setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

            setContentProvider(ProcessPlugin.getConfig());
            viewer.setLabelProvider(new ViewerLabelProvider());
            viewer.setInput(ROOT);
            viewer.expandToLevel(1);
            
            viewer.addCheckStateListener(new ICheckStateListener() {
                public void checkStateChanged(CheckStateChangedEvent event) {
                        // are we checking?
                        Object selectedElement = event.getElement();
                        // The new state is applied to the whole subtree, e.g. checking a role set
                        // checks all of its roles.
                        viewer.setSubtreeChecked(selectedElement, event.getChecked());
                        
                        // On uncheck, ancestors are marked gray and the element itself loses both
                        // checked and gray; on check, ancestors lose their gray mark. checkParent
                        // then settles each ancestor's final state from its children.
                        if (event.getChecked() == false) {
                                viewer.setParentsGrayed(selectedElement, true);
                                viewer.setGrayChecked(selectedElement, false);
                        }
                        else {
                                viewer.setParentsGrayed(selectedElement, false);
                        }
                        
                        ITreeContentProvider cp = (ITreeContentProvider) viewer.getContentProvider();
                        checkParent (cp, selectedElement, event.getChecked());
                        
                }
            });
            
        }
        /**
         * Walks up from element and sets each ancestor from its children. When checking, the
         * ancestor is fully checked if all children are checked and gray-checked otherwise; when
         * unchecking, it is cleared if no child is checked and gray-checked otherwise. Example: a
         * set with roles A, B, C where A and B are checked; unchecking B leaves A checked, so the
         * set stays gray-checked.
         */
        private void checkParent (ITreeContentProvider cp, Object element, boolean checked) {
                
                Object parent = cp.getParent(element);
                
                // The walk ends when getParent yields null or something other than an Entry, such
                // as the providers' empty array.
                if (parent == null || (parent instanceof Entry) == false)
                        return;
                
                Object children[] = cp.getChildren(parent);
                
                // initialize this with dual meaning
                boolean allChildrenChecked = true;
                // Both flags start true, so a parent with no children counts as all checked and
                // all unchecked at once.
                boolean allChildrenUnchecked = true;
                
                for (int i = 0; i < children.length; ++i) {
                        if (viewer.getChecked(children[i])  == false)
                                allChildrenChecked = false;
                        else
                                allChildrenUnchecked = false;
                }
                
                if (checked) {
                        if (allChildrenChecked)
                                viewer.setChecked(parent, checked);
                        else
                                viewer.setGrayChecked(parent, checked);
                }
                else {
                        if (allChildrenUnchecked)
                                viewer.setGrayChecked(parent, checked);
                        else
                                viewer.setGrayChecked(parent, true);
                }
                // recursive check up the tree
                checkParent (cp, parent, checked);

        }
        
        /**
         * Sets the tree's preferred height; relies on the layout data being the GridData installed
         * by the constructor.
         */
        public void setHeight(int height){
            GridData data = (GridData)viewer.getTree().getLayoutData();
            data.heightHint = height;
            viewer.getTree().setLayoutData(data);
        }
        
        /**
         * Disposes the old provider and reloads the lists for config via init. It then picks the
         * two-level provider when config is UMA-tagged and the flat one otherwise, including when
         * config is null. init runs first so the lists already describe the new configuration when
         * the viewer asks the new provider for elements.
         */
        public void setContentProvider(ProcessConfiguration config){
            if(viewer.getContentProvider()!=null)
                viewer.getContentProvider().dispose();
            init(config);
            if(config!=null && config.isUMATagged()){
                viewer.setContentProvider(new RMCContentProvider());
            }else{
                viewer.setContentProvider(new MetaContentProvider());
            }
        }
        
        /**
         * Clears and refills rootList, either from the role sets sorted by value or from the
         * "roles" entries of PreferencesResources, and always leaves ROOT as the sole member of
         * hasChildrenList.
         */
        private void init(ProcessConfiguration config){
            this.config = config;
            
            rootList.clear();
            hasChildrenList.clear();
            
            if(config!=null && config.isUMATagged()){
                roleSetMap = config.getRoleSets();
                // When the configuration returns no role-set map, rootList stays empty.
                if(roleSetMap!=null){
                    List roleSetList = new ArrayList();
                    Iterator roleSetItor = roleSetMap.keySet().iterator();
                    while(roleSetItor.hasNext()){
                        String roleSetKey = (String)roleSetItor.next();
                        String roleSetValue = (String)roleSetMap.get(roleSetKey);
                        Entry entry = new Entry(roleSetKey,roleSetValue);
                        roleSetList.add(entry);
                        
                        roleSetRolesMap = config.getRoleSetsRoles();
                    }
                    Collections.sort(roleSetList,  new CompareByValue());
                    rootList.addAll(roleSetList);
                }
            }else{
                rootList.addAll(PreferencesResources.getEntries("roles",null));
            }
            hasChildrenList.add(ROOT);
        }
        
        /**
         * Replaces the viewer's checked set with elements, then recomputes each listed element's
         * parent: fully checked when all of its children are checked, gray-checked otherwise. Any
         * exception is logged rather than thrown.
         */
        public void setCheckedElements(List elements){
                try{
                ITreeContentProvider cp = (ITreeContentProvider) viewer.getContentProvider();
                
                // clear the gray state of all role sets before applying the new check states
                Object roleSets[] = cp.getChildren(ROOT);
                for (int i = 0; i < roleSets.length; ++i) {
                        Object parent = roleSets[i];
                        viewer.setGrayed(parent, false);
                }
                
                
                // This replaces all current checks, so elements not in the list end up unchecked.
                viewer.setCheckedElements(elements.toArray());
                
                Iterator itor = elements.iterator();
                while(itor.hasNext()){
                    Object element = itor.next(); 
                    Object parent = cp.getParent(element);
                    // Elements whose parent is an Entry, including ROOT for top-level items, have
                    // that parent recomputed; the rest are skipped.
                    if(parent!=null && (parent instanceof Entry)){
                        Object children[] = cp.getChildren(parent);
                        boolean allChildrenChecked = true;
                        for(int i=0 ; i<children.length ; i++){
                            if(viewer.getChecked(children[i])==false)
                                allChildrenChecked = false;
                        }
                        if(allChildrenChecked)
                            viewer.setChecked(parent, true);
                        else
                            viewer.setGrayChecked(parent, true);
                    }
                }
                } catch (Exception ex) {
                        Logger.logError (PreferencesResources.ErrorLogMessage_5, ex);
                }

        }
            
        public void setEnabled(boolean value){
            viewer.getTree().setEnabled(value);
        }
        
        /**
         * Wraps every checked element, role sets included, without filtering; the config argument
         * is not read.
         */
        public ProcessRoleScope getUIRoleScope(ProcessConfiguration config){
            return new ProcessRoleScope(viewer.getCheckedElements());
        }

        /**
         * For UMA-tagged configurations it keeps only checked entries whose key is not a role-set
         * key, using each key's first "|"-separated token, so a key "r1|s1" becomes "r1" with the
         * same value. If the configuration has no role sets, the scope is empty. Otherwise every
         * checked element is returned unchanged. config must be non-null.
         */
        public ProcessRoleScope getRoleScope(ProcessConfiguration config){
            Object[] elements = viewer.getCheckedElements();
            if(config.isUMATagged()){
                List roleList = new ArrayList();
                for(int i=0 ; i<elements.length ; i++){
                    Entry entry = (Entry)elements[i];
                    String key = (String)entry.getKey();
                    Map roleSetMap = config.getRoleSets();
                    if(roleSetMap!=null && !roleSetMap.isEmpty() && !roleSetMap.keySet().contains(key)){
                        StringTokenizer st = new StringTokenizer(key);
                        String token = st.nextToken("|");
                        if(token!=null){
                            Entry newEntry = new Entry(token,entry.getValue());
                            roleList.add(newEntry);
                        }
                    }
                }
                return new ProcessRoleScope(roleList.toArray());
            }else{
                return new ProcessRoleScope(viewer.getCheckedElements());
            }
        }
}
