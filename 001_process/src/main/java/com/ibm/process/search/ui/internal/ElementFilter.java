package com.ibm.process.search.ui.internal;

import com.ibm.process.preferences.Entry;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * This class configures the table that shows the element type filters.
 */
public class ElementFilter {
	private CheckboxTableViewer tableViewer;
	private Composite filterComposite;	
	
	/**
	 * This replaces the parent's layout. Options are added in list order, and a null list leaves
	 * the table empty.
	 */
	public ElementFilter(Composite parent,List options){
		this.filterComposite = parent;		
		filterComposite.setLayout(new GridLayout());
		
		//Have a table viewer to accommodate the filters
		tableViewer = CheckboxTableViewer.newCheckList(filterComposite, SWT.BORDER);
		//Use a label provider to display strings of the Entry objects		
		LabelProvider labelProvider = new LabelProvider(){
			public String getText(Object element){
				// An Entry displays its value, and anything else displays its toString().
				if (element instanceof Entry)
					return ((Entry)element).getValue().toString();
				else
					return element.toString();
			}
		};
		
		tableViewer.setLabelProvider(labelProvider);
		Table table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		//Populate
		if (options!=null){
			for (Iterator it = options.iterator();it.hasNext();)
				tableViewer.add(it.next());
		}
	}	
	
	//Get the containing composite
	public Composite getComposite(){
		return filterComposite;
	}
	
	//Change the table visibility
	public void setVisible(boolean visible){
		tableViewer.getTable().setVisible(visible);
	}

	//Change the table enabled status
	public void setEnabled(boolean enabled){
		tableViewer.getTable().setEnabled(enabled);
	}	
	
	//Get the selected items
	public Object[] getSelectedItems(){		
		return tableViewer.getCheckedElements();
	}
	
	//Get the keys of the selected items
	public String[] getSelectedItemValues(){
		Object[] selectedItems = getSelectedItems();
		// Returns keys, not the values shown in the table. Every checked element must be an Entry
		// with a String key, or a ClassCastException follows.
		String[] values = new String[selectedItems.length];
		for (int i=0; i<selectedItems.length; i++){
			values[i] = (String)((Entry)selectedItems[i]).getKey();
		}
		return values;
	}
	
	//Set the selected items
	public void setSelection(Object[] selection){
		// A null selection leaves the current checks unchanged.
		if (selection!=null)
			tableViewer.setCheckedElements(selection);			
	}		
}
