package com.ibm.process.common.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * SortedArrayList, maintains elements in the order defined by
 * its comparator.
 *
 */
public class SortedArrayList {

    private ArrayList data = new ArrayList();

    private Comparator comparator;

    /**
     * Constructs an empty SortedArrayList with a default comparator.
     */
    public SortedArrayList() {
        comparator = new DefaultComparator();
    }

    /**
     * Constructs an empty SortedArrayList with the specified comparator.
     */
    public SortedArrayList(Comparator comparator) {
        // The first add never calls the comparator, so a null one only fails, with
        // NullPointerException, from the second add on.
        this.comparator = comparator;
    }

    /**
     * Add Element to the sorted collection.
     *
     * @param obj  The object to insert
     */
    public void add(Object obj) {
        // Appends first, then shifts each larger predecessor one slot right until obj's position
        // is found; each add can move up to size() elements.
        data.add(obj);
        int i;
        // Strict > keeps equal elements in insertion order. Example: [1,3,5] plus 2 becomes
        // [1,3,5,2], then [1,3,5,5] and [1,3,3,5]; slot 1 then gets 2, giving [1,2,3,5].
        for (i = data.size()-1; i > 0 && comparator.compare(data.get(i-1),obj)>0; i--) {
            data.set(i,data.get(i-1));
        }
        data.set(i,obj);
    }

    
    /** 
     * Returns the number of elements in this list. 
     * 
     * @return the number of elements in this list 
     */ 
    public int size() {
	return data.size();
    }

    /** 
     * Returns the element at the specified position in this list. 
     * 
     * @param index index of element to return 
     * 
     * @return the element at the specified position in this list 
     */ 
    public Object get(int index) {
	return data.get(index);
    }

    /**
     * Returns an iterator over the elements in this list in proper
     * sequence. 
     * 
     * @return an iterator over the elements in this list in proper sequence 
     */ 
    public Iterator iterator() {
	return new SortedIterator();
    }

    /** 
     * Default comparator, for which Objects must implement the Comparable
     * interface.
     */
    private static class DefaultComparator implements Comparator {
        /** 
         * - calls obj1.compareTo(obj2).
         */ 
        public int compare(Object obj1, Object obj2) {
            // Elements that are not Comparable make add throw ClassCastException once a second
            // element is compared.
            return ((Comparable)obj1).compareTo(obj2);
        }
    }


    /** 
     * An iterator for this list.
     */ 
    private class SortedIterator implements Iterator {
	private int current = 0;
        /** 
         * returns true if the iteration has more elements.  (In other
         * words, returns true if next() would return an element rather
         * than throwing an exception.) 
         * 
         */ 
        public boolean hasNext() {
	    if (current < size()) {
		return true;
	    } else {
		return false;
	    }
        }
        /** 
         * returns the next element in the iteration. Calling this method
         * repeatedly until the hasNext() method returns false will return
         * each element in the underlying collection exactly once. 
         * 
         */ 
        public Object next() {
	    return data.get(current++);
        }
        /** 
         * Removal is not supported; always throws
         * UnsupportedOperationException.
         * 
         */ 
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
