/*
 * Bundle activator whose constructor stores itself in a static field read by getDefault; start
 * runs the base start before requesting a license, and stop clears that field.
 */
package com.ibm.process.common;

import com.ibm.cic.licensing.common.LicenseCheck;
import com.ibm.process.common.plugin.AbstractPlugin;

import org.osgi.framework.BundleContext;

public class CommonPlugin extends AbstractPlugin {

	private static CommonPlugin plugin;
		
	public CommonPlugin() {		
		plugin = this;
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		LicenseCheck.requestLicense(this, "com.ibm.rmc.common", "7.1.0"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void stop(BundleContext context) throws Exception {		
		super.stop(context); 
		// From here on getDefault returns null until a new instance is constructed.
		plugin = null;
	}
	
	public static CommonPlugin getDefault() {
		return plugin;
	}
}
