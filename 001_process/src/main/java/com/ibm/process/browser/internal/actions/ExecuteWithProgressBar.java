/*
 * Progress dialog that either runs a client's work or, without a client, a timed placeholder loop.
 */
package com.ibm.process.browser.internal.actions;

public class ExecuteWithProgressBar extends ProgressDialog implements IProgressBar{

	int theMaxLoopCounter = 0;
	IProgressBarClient theClient = null ;
	public ExecuteWithProgressBar (String pMessage,int pMaxWorkUnits,int pMaxLoopCounter)
	{
		super(pMessage ,30);
		theMaxLoopCounter = pMaxLoopCounter;
	}
	
	public ExecuteWithProgressBar (String pMessage,IProgressBarClient pClient)
	{
		super(pMessage ,pClient.getProgressMaxValue());
		theClient = pClient;
	}
	
	public void doWork ()
	{
		if (theClient == null)
		{
			// The bar is fixed at 30 steps, each followed by theMaxLoopCounter rounds of 100000
			// empty iterations; cancelling stops it before the next step.
			while((super.getCurrentValue()<30)&&( !super.hasBeenCancelled()))
			 {
				 super.increment();
				 for(int loopCounter = 0 ; loopCounter<theMaxLoopCounter; loopCounter++)
					{
						for (int spin = 0; spin < 100000; spin++);
					}
			 }
		}
		else
		{
			theClient.performWork(this);
		}
	}
	

}
