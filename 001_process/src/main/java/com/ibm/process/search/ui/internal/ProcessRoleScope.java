/*
 * Holds the given element types in array order in its own list, and a null array fails in the
 * constructor. getElements returns that same list, not a copy. ROOT is one static Entry shared by
 * all instances.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.preferences.Entry;
import com.ibm.process.preferences.PreferencesResources;

import java.util.ArrayList;
import java.util.List;

public class ProcessRoleScope {
    public static final Entry ROOT = new Entry("root", PreferencesResources.roles_root); //$NON-NLS-1$
    private List roleScope = new ArrayList();
    public ProcessRoleScope(Object[] elementTypes){
        for(int i=0;i<elementTypes.length;i++){
            Object elementType = elementTypes[i];
            roleScope.add(elementType);
        }
    }

    public List getElements(){
        return roleScope;
    }
}
