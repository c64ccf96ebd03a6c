package com.ibm.process.search.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.Entry;
import com.ibm.process.preferences.ProcessPreferences;

/**
 * 
 * Class<code> ProcessSearchFilter </code> builds a search filter based on the
 * user selected scope/filter conditions in preferences
 *
 */
public class ProcessSearchFilter {
	/**
	 * Get search filter based on the selected search condition in preferences.
	 * User's selection will translate into a query string to be used by search
	 * engine to create a result list satisfying the user's selection,
	 * 
	 * @return String query string corresponding to user's selection of scope.
	 */
	public static String getSearchFilter() {
		ProcessConfiguration config = ProcessPlugin.getConfig();
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		String queryStr = "";
		// The query starts empty, so ANDing it with the element type query yields just that query.
		ProcessQueryItem query = new ProcessQueryItem(queryStr, IProcessQueryOperators.AND_OPERATOR);
		if (config.isMetaTagged()) {		// meta tag based
			Object[] elementTypes;
			// UMA-tagged content is filtered on uma.type, otherwise on element_type, and each uses
			// its own scope list from preferences.
			if (config.isUMATagged()) 
				elementTypes = preferences.getSearchScope();
			else
				elementTypes = preferences.getRPWSearchScope();
			StringBuffer elementTypesQueryStr = new StringBuffer();
			if (elementTypes != null && elementTypes.length > 0) {
				for (int i=0; i < elementTypes.length; i++) {
					// Scope entries that are not Entry objects are skipped. The key of each Entry
					// is cast to String.
					if (elementTypes[i] instanceof Entry) {
						Entry entry = (Entry)elementTypes[i];
						String elementType = (String)entry.getKey();
						if (config.isUMATagged())
							elementTypesQueryStr.append(" " + 
							SearchMetaTags.UMA_TYPE + ":").append(elementType);
						else
							elementTypesQueryStr.append(" " + 
							SearchMetaTags.ELEMENT_TYPE + ":").append(elementType);
					}
				}						
			}
			
			// Terms are ORed together. " uma.type:task uma.type:role" ends up as "(uma.type:task
			// OR uma.type:role)". An empty buffer gives an empty filter.
			ProcessQueryItem elementTypesQuery = 
				new ProcessQueryItem(elementTypesQueryStr.toString(), IProcessQueryOperators.OR_OPERATOR);
			query = query.AND(elementTypesQuery);					
		}
		// This is an empty string when the configuration is not meta-tagged.
		return query.toString();
	}
}
