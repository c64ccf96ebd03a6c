package com.ibm.process.browser.internal.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * ProgressDialog used for displaying progress information to the user.
 */
public abstract class ProgressDialog implements IRunnableWithProgress {

	/**
	 * Null until run() is called. stop(), hasBeenCancelled() and setCurrentValue() throw
	 * NullPointerException before that.
	 */
	IProgressMonitor theProgMonitor = null;
	
	protected String theMessage;
	private int theMaxValue = 0;
	private int theCurrentValue = 0;
	
	/**
	 * ProgressDialog Constructor.
	 * 
	 * @param pMessage - information message for the progress dialog.
	 * @param pMaxValue - maximum value of the progress. 
	 */
	
	public ProgressDialog( String pMessage, int pMaxValue) {
		
		super();

		theMessage = pMessage;
		theMaxValue = pMaxValue;
	}
	
	/**
	 * Abstract method implemented by each subclass to perform their action.
	 */
	public abstract void doWork();
	
	
	/**
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
	 */
	
	public void run( IProgressMonitor pMonitor)
		throws InvocationTargetException,  InterruptedException {
				
		theProgMonitor = pMonitor;
		// The monitor's total is fixed here. A later setMaxWorkValue() changes only the clamping
		// in setCurrentValue(), not the monitor.
		theProgMonitor.beginTask( theMessage, theMaxValue );
			
		doWork();
		
	}
	
	/**
	 * Cancels the operation through the progress monitor.
	 */
	
	public void stop() {
		
		theProgMonitor.setCanceled(true);
		
	}
	
	
	/**
	 * Returns whether the operation has been cancelled.
	 * 
	 * @return true if cancelled.
	 */
	public boolean hasBeenCancelled() {

		return theProgMonitor.isCanceled();
		
	}
	
	/**
	 * Returns the last value on the progress monitor.
	 * 
	 * @return integer value.
	 */
	public int getCurrentValue() {
		
		return theCurrentValue;
		
	}
	
	/**
	 * Sets the new value in the progress monitor.
	 * 
	 * @param pValue the new value for the progress monitor.
	 */
	public void setCurrentValue( int pValue ) {
		
		// Clamps to 0..theMaxValue. With max 10 and current 4, setCurrentValue(15) becomes 10 and
		// reports worked(6).
		if (pValue > theMaxValue) {
			pValue = theMaxValue;
		} else if (pValue < 0) {	
			pValue = 0;
		}
		
		// Calculate the difference between the new value and
		// the last value. The work method requires this value
		// to work.		
		
		int theIncrementValue = pValue - theCurrentValue;
		
		// If the increment value is positive, call the worked method.
		// The worked method will simply update the monitor which has
		// a visual effect on the user to display progress to them.
		
		if (theIncrementValue > 0) {
			
			// The monitor only accepts increments, so a lower value is ignored and progress never
			// moves backwards.
			theProgMonitor.worked( theIncrementValue );
			theCurrentValue = pValue;
			
		}
		
	}
	
	/**
	 * Sets the max work value to be used for this progress dialog.
	 * 
	 * @param pValue - maximum value.
	 */
	public void setMaxWorkValue( int pValue ) {
		
		theMaxValue = pValue;
		
	}
	
	/**
	 * Increments the current value in the progress monitor.
	 */
	public void increment() {
		
		// At the maximum, this clamps to the same value and reports no work.
		int theNewValue = theCurrentValue + 1;
		setCurrentValue( theNewValue );
		
	}
	
}
