/*
 * Loads the package's ProcessContexts resource bundle once, at class initialization, and resolves
 * context keys against it.
 */
package com.ibm.process.context.rft;

import com.ibm.process.context.IProcessContext;
import com.ibm.process.context.ProcessContextBundle;

import java.util.ResourceBundle;

public class RFTProcessContextBundle extends ProcessContextBundle {
	/**
	 * A missing bundle makes getBundle throw MissingResourceException, which fails this class's
	 * initialization.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(RFTProcessContextBundle.class.getPackage().getName() + ".ProcessContexts");

	public static IProcessContext getContext(String key) {
		return getContext(BUNDLE, key);
	}
}
