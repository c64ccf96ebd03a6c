package com.ibm.process.context;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProcessContextBundle {
	
	protected static Map contexts = new HashMap();
	
	public static IProcessContext getContext(ResourceBundle bundle, String key) {
		// Protect against bad arguments...
		//
		if (bundle == null || key == null || key.length() == 0) return null;
		
		// First check our cache...
		//
		// The cache is keyed by the bundle's name and the key, so each bundle keeps its own contexts.
		String cacheKey = bundle.getBaseBundleName() + '#' + key;
		ProcessContext context = (ProcessContext)contexts.get(cacheKey);
		if (context != null) return context;
		
		// Not cached so lets create a new one!
		//
		String searchQuery = null;
		try {
			searchQuery = bundle.getString(key);
			context = new ProcessContext(searchQuery);
			contexts.put(cacheKey, context);
		} catch(MissingResourceException e) {
			// Missing keys return null and are not cached.
			return null;
		}
		
		// Return the new context...
		//
		return context;
	}
	
	
	
}
