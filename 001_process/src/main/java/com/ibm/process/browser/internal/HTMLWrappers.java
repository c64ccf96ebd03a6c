package com.ibm.process.browser.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The HTML wrapper texts of the content and print browsers, read from HTMLWrappers.properties.
 */
public class HTMLWrappers {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.ibm.process.browser.internal.HTMLWrappers"); //$NON-NLS-1$

	/**
	 * Returns the wrapper text of a key, or null when the key is absent.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
