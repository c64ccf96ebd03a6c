package com.ibm.process.search.ui.internal;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProcessElementViewSorter extends ViewerSorter{
    /**
     * Compares two objects and returns an integer that indicates
     * their sorting order.
     * 
     * @param viewer  	The viewer for which this sorter is being used
     *           
     * @param e1 		the first element to compare
     * @param e2 		the second element to compare
     */
    public int compare(Viewer viewer, Object e1, Object e2) {
        // Only a pair of folders uses the folder ordering. A folder compared with a non-folder
        // falls through to the default sorting.
        if (e1 instanceof SearchResultUIFolder && e2 instanceof SearchResultUIFolder){        
            SearchResultUIFolder f1 = (SearchResultUIFolder)e1;
            SearchResultUIFolder f2 = (SearchResultUIFolder)e2;
            return f1.compareTo(f2);
        }
        return super.compare(viewer, e1, e2); //anything other than two folders uses the default sorting
    }      
}
