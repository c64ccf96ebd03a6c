// Stand-in for the licence check of the host IDE's licensing library: there is no licence
// server here, so every request is refused.
package com.ibm.cic.licensing.common;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class LicenseCheck {

	/**
	 * Logs a warning to the plug-in's log that the licence was refused.
	 * @return always false (refused)
	 */
	public static boolean requestLicense(Plugin plugin, String featureId, String version) {
		String id = plugin.getBundle().getSymbolicName();
		plugin.getLog().log(new Status(IStatus.WARNING, id, "Licence for " + featureId + " " + version //$NON-NLS-1$ //$NON-NLS-2$
				+ " requested by " + id + " was refused: no licence server.")); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}
}
