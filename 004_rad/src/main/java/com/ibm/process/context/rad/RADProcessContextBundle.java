package com.ibm.process.context.rad;

import com.ibm.process.context.IProcessContext;
import com.ibm.process.context.ProcessContextBundle;

import java.util.ResourceBundle;

/**
 * A utility class for managing contexts that correspond to RAD perspectives and 
 * editor parts.  
 *
 */
public class RADProcessContextBundle extends ProcessContextBundle {
	/**
	 * Loaded once, when the class is initialized, from the ProcessContexts bundle in this package.
	 * If that bundle is missing, getBundle throws and the class cannot be used.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle
			.getBundle(RADProcessContextBundle.class.getPackage().getName()
					+ ".ProcessContexts"); 

	/**
	 * Get the resolved context for a particular UI element ID. 
	 * @param id The identifier of the UI element being resolved.
	 * @return The context for the UI element.
	 */
	public static IProcessContext getContext(String id) {
		return getContext(BUNDLE, id);
	}
}
