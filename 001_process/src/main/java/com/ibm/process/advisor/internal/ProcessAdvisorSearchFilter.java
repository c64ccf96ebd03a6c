package com.ibm.process.advisor.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.ProcessPreferences;
import com.ibm.process.search.internal.ProcessQueryItem;
import com.ibm.process.search.internal.ProcessSearchFilter;

/**
 * Advisor search filter that includes content type, scope, and role.
 * <p>
 *
 */
public class ProcessAdvisorSearchFilter extends ProcessSearchFilter {
    /**
     * Returns the query string that represents the search filter for the Advisor.
     * 
     * @return query string
     */
    public static String getSearchFilter() {
        // get config
        ProcessConfiguration config = ProcessPlugin.getConfig();
        
        // get preferences
        ProcessPreferences preferences = ProcessPlugin.getPreferences();

        // create search string.
        String queryStr = "";

        // create query.
        ProcessQueryItem query = new ProcessQueryItem(queryStr, " AND ");

        // use meta info if available
        if (config.isMetaTagged()) {
            // roles to filter on
            String[] roles = config.isUMATagged() ? preferences
                    .getAdvisorUIRoleScopeList(ProcessPlugin.getConfig())
                    : preferences.getAdvisorRoleList();

            // now create roles query string
            if (roles != null && roles.length > 0) {
                // Roles are joined by OR. For example, roles {"analyst","tester"} give "
                // role:analyst role:tester role:na", so content with no role still matches.
                StringBuffer rolesQueryStr = new StringBuffer();

                for (int i = 0; i < roles.length; i++) {
                    rolesQueryStr.append(" role:").append(roles[i]);
                }
                // Also match content that is not role based.
                rolesQueryStr.append(" role:na");

                // The role clause is ANDed with the base query, so a match needs at least one
                // listed role or role:na.
                ProcessQueryItem rolesQuery = new ProcessQueryItem(rolesQueryStr.toString(), " OR ");

                // let's and the results.
                query = query.AND(rolesQuery);
            }           

            // UMA-tagged configurations pair the scope list with the uma.type field. Other
            // configurations pair the RPW list with element_type. Each list must stay with its own
            // field prefix.
            String[] elementTypes = config.isUMATagged() ? preferences
                    .getAdvisorSearchScopeList() : preferences
            .getAdvisorRPWSearchScopeList();
            StringBuffer elementTypesQueryStr = new StringBuffer();

            for (int i = 0; i < elementTypes.length; i++) {
                if (config.isUMATagged()) {
                    elementTypesQueryStr.append(
                            " uma.type:").append(elementTypes[i]);

                } else {
                    elementTypesQueryStr.append(
                            " element_type:").append(elementTypes[i]);

                }
            }
            // The element-type clause is also joined by OR and then ANDed with the rest. For
            // example, types {"task","role"} give " uma.type:task uma.type:role".
            ProcessQueryItem elementTypesQuery = new ProcessQueryItem(
                    elementTypesQueryStr.toString(), " OR ");

            // let's and the results.
            query = query.AND(elementTypesQuery);

        }
        
        // When the configuration is not meta-tagged, no role or type clauses are added and only
        // the empty base query is returned.
        return query.toString();
    }

    /**
     * Returns the query string that filters the remote site's search for the Advisor: the same
     * role and element type clauses as the local one.
     * 
     * @return query string
     */
    public static String getRemoteSearchFilter() {
        return getSearchFilter();
    }
}
