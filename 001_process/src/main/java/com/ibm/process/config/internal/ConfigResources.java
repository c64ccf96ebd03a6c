/*
 * Holds three localized message strings, which NLS fills when the class loads from the Resources
 * bundle in this same package.
 */
package com.ibm.process.config.internal;

import org.eclipse.osgi.util.NLS;

public class ConfigResources extends NLS{
	
	private static final String BUNDLE_NAME = 
		ConfigResources.class.getPackage().getName() + ".Resources";

	public static String unpacking_config_text;
	public static String unpacking_file;
	public static String invalid_config_error_reason;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, ConfigResources.class);
	}

}
