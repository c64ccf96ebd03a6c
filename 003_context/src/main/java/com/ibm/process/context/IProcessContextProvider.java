package com.ibm.process.context;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Supplies process contexts from a variable string, or from a workbench part with or without a
 * selection.
 */
public interface IProcessContextProvider {
	
	// Initialize resources...
	//
	public void init();
	
	// Get the process context from
	// a variable string.
	//
	public IProcessContext getProcessContext(String variable);
	
	// Get the process context for this 
	// workbench part, optionally with a selection.
	//
	public IProcessContext getProcessContext(IWorkbenchPart part);
	public IProcessContext getProcessContext(IWorkbenchPart part, ISelection selection);
	
}
