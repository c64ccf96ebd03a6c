/*
 * Work source that gives its maximum progress value and then works through the given bar.
 */
package com.ibm.process.browser.internal.actions;

public interface IProgressBarClient {
	
	int getProgressMaxValue ();
	
	void performWork(IProgressBar pProgressBar);

}
