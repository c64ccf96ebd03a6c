/*
 * Minimal progress contract: callers report each finished step through increment.
 */
package com.ibm.process.browser.internal.actions;

public interface IProgress {
	public void increment();
}
