package com.ibm.process.browser.internal;

/**
 * Holds the file name (URL) of the page last shown in the content browser, for Where Am I.
 */
public class CurrentPageLocator {

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
