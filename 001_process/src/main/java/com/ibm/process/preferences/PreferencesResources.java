/*
 * Loads localized preference strings into the public static fields below through NLS when the
 * class is first used, and also looks them up by name at run time. getString finds a field by
 * reflection and falls back to the key in brackets. getEntries splits a semicolon-separated value
 * into tokens and pairs each token with the text of the field named key_token as a FilterEntry.
 * getEntry builds one such pair, so field names must match the bundle keys and this key_token
 * naming exactly.
 */
package com.ibm.process.preferences;

import com.ibm.icu.util.StringTokenizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class PreferencesResources extends NLS {
   
    /**
     * Resolves to com.ibm.process.preferences.Resources, the bundle base name NLS reads; being
     * private, it cannot be reached through getString.
     */
    private static final String BUNDLE_NAME =
            PreferencesResources.class.getPackage().getName() + ".Resources";
    
    /*
     * Preferences local messages
     */
    public static String advancedButtonLabel_text;
    public static String rupAdvisorFiltersGroupBox_text;
    public static String rupAdvisorFiltersLabel_text;
    public static String roleFiltersLabel_text;
    public static String topicFiltersLabel_text;
    public static String pageFiltersLabel_text;
    /**
     * Fields named key_token, such as roles_analyst, supply the descriptions when getEntries or
     * getEntry pairs the key roles with the token analyst.
     */
    public static String roles_reqspecifier;
    public static String roles_analyst;
    public static String roles_architect;
    public static String roles_designer;
    public static String roles_implementer;
    public static String roles_integrator;
    public static String roles_root;
    public static String topics_tool_mentor;
    public static String topics_activity;
    public static String topics_artifact;
    public static String topics_role;
    public static String topics_workflow_detail;
    public static String topics_general;
    public static String pages_description;
    public static String pages_concept;
    public static String pages_checkpoint;
    public static String pages_guideline;
    public static String pages_template;
    public static String pages_example;
    public static String searchOptions_casesensitive;
    public static String searchOptions_matchwhole;
    public static String rupConfigGroupBox_text;
    public static String locationLabel_text;
    public static String browseButton_text;
    public static String browseRUPConfigDialog_text;
    public static String rupConfigDialog_title;
    public static String rupConfigError_text;
    public static String rupConfigError_detail;
    public static String rupConfigError_reason;
    public static String errorStatus_text;
    public static String rupConfigWarning_title;
    public static String rupConfigWarning_text;
    public static String ErrorLogMessage_1;
    public static String ErrorLogMessage_2;
    public static String ErrorLogMessage_3;
    public static String ErrorLogMessage_4;
    public static String ErrorLogMessage_5;
    
    /*
     * Root content categories
     */
    public static String searchScope_root;
    
    /*
     * Process view Categories
     */
    public static String searchScope_method_content;
    public static String searchScope_role;
    public static String searchScope_task;
    public static String searchScope_activity;
    public static String searchScope_work_product;
    public static String searchScope_artifact;
    public static String searchScope_deliverable;
    public static String searchScope_outcome;
    public static String searchScope_guidance;
    public static String searchScope_checklist;
    public static String searchScope_checkpoint;
    public static String searchScope_concept;
    public static String searchScope_estimationconsiderations;
    public static String searchScope_example;
    public static String searchScope_guideline;
    public static String searchScope_practice;
    public static String searchScope_report;
    public static String searchScope_reusableasset;
    public static String searchScope_roadmap;
    public static String searchScope_supportingmaterial;
    public static String searchScope_template;
    public static String searchScope_termdefinition;
    public static String searchScope_toolmentor;
    public static String searchScope_tool_mentor;
    public static String searchScope_whitepaper;
    
    /*
     * Library view categories
     */
    public static String searchScope_standard_category;
    public static String searchScope_custom_category;
    public static String searchScope_process;
    public static String searchScope_capability_pattern;
    public static String searchScope_delivery_process;
    public static String searchScope_workflow_detail;
    public static String searchScope_general_content;
    
    /*
     * Preferences visible messages
     */
    public static String roles;
    public static String topics;
    public static String general;
    public static String pages;
    public static String searchOptions;
    public static String defaultTopics;
    public static String defaultPages;
    public static String defaultSearchScope;

    static {
        // Runs once when the class loads, before any getString call in this class can read the
        // fields, and assigns each public static String from the bundle key of the same name.
        NLS.initializeMessages(BUNDLE_NAME, PreferencesResources.class);
    }

    /*
     * Retrieves a resource as a string from the default resource bundle.
     * @return the key enclosed in brackets if a resource is not present.
     */
    public static String getString(String key) {
        try {
            // getField sees only public fields, so a private or absent name throws and falls
            // through to the placeholder.
            Field field = PreferencesResources.class.getField(key);

            Object value = field.get(null);

            // A field left null fails instanceof and also yields the placeholder.
            if (value instanceof String)
                return (String) value;

        } catch (Exception e) {
            // missing or inaccessible field: fall through to the placeholder
        }
        // Example: getString("nosuch") returns "[nosuch]", so a non-null string comes back in
        // every case.
        return '[' + key + ']';
    }
    
    /*
     * Retrieves a list of Entry objects contain the key string and localized entries fetched from the 
     * PreferenceResources message file.
     */
    public static List getEntries(String key) {
        // Same as passing no ignore list, so every non-blank token is kept.
        return getEntries(key, null);
    }
    
    /*
     * Retrieves a list of Entry objects contain the key string and localized values fetched from the 
     * PreferenceResources message file.
     */
    public static List getEntries(String key, List ignoreList) {
        List list = new ArrayList();

        // When key has no field, tokens is the placeholder; for key "x" this is "[x]", which holds
        // no semicolon and so becomes one entry whose description is "[x_[x]]".
        String tokens = PreferencesResources.getString(key);

        if (tokens != null) {
            // Consecutive semicolons yield no empty token, and the length check after trimming
            // drops whitespace-only ones, so "a; ;b" gives a and b.
            StringTokenizer st = new StringTokenizer(tokens, ";");
            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();

                // Ignored tokens are matched with List.contains on the trimmed text; entries keep
                // the order of the value, and repeated tokens yield repeated entries.
                if (token.length() > 0 && (ignoreList == null || !ignoreList.contains(token))) {
                    // A token with no matching field gets the bracketed placeholder as its
                    // description.
                    String token_desc = PreferencesResources.getString(key + "_" + token);
                    if (token_desc == null)
                        token_desc = token;

                    list.add(new FilterEntry(token, token_desc));
                }
            }
        }
        return list;
    }
    
    /*
     *  Retrieves a localized Entry object with with the key string and localized values fetched from  
     *  the PreferenceResources message file.
     */
    public static FilterEntry getEntry(String key, String id) {
    	// Example: getEntry("pages", "concept") reads the pages_concept field, while
    	// getEntry("pages", "zzz") gets "[pages_zzz]" as its text.
    	String entryStr = PreferencesResources.getString(key + "_" + id);
    	if (entryStr == null) {
    		entryStr = id;
    	}
    	
    	// The id is kept unchanged as the key, matching the key getEntries produces for the same
    	// trimmed token.
    	return new FilterEntry(id, entryStr);
    }
}
