/*
 * Progress contract usable as a JFace runnable, adding value access, cancellation checks and
 * stopping.
 */
package com.ibm.process.browser.internal.actions;

import org.eclipse.jface.operation.IRunnableWithProgress;

public interface IProgressBar extends IRunnableWithProgress, IProgress{

	
 	public void setCurrentValue(int pCurrent);
 	
	public void increment();

 	public int getCurrentValue();
 	
 	public boolean hasBeenCancelled();
 	
	public void stop();


	
}
