package com.ibm.process.preferences;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.StrUtil;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.providers.internal.ConfigProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Rectangle;

/**
* Manages the Preferences for this plug-in
*/
public class ProcessPreferences {
	
	// property keys
	public static final String PROCESS_CONFIG = "PROCESS_CONFIG";
	/**
	 * These strings are the stored preference names. Changing one leaves values saved under the
	 * old name unread.
	 */
	private static final String PROCESS_CONFIG_LIST = "PROCESS_CONFIG_LIST";
	private static final String ADVISOR_ROLE_LIST = "ADVISOR_ROLE_LIST";
	private static final String ADVISOR_ROLE_SCOPE_LIST = "ADVISOR_ROLE_SCOPE_LIST";
	private static final String ADVISOR_UI_ROLE_SCOPE_LIST = "ADVISOR_UI_ROLE_SCOPE_LIST";
	private static final String ADVISOR_SEARCH_SCOPE_LIST = "ADVISOR_SEARCH_SCOPE_LIST";
	private static final String ADVISOR_RPW_SEARCH_SCOPE_LIST = "ADVISOR_RPW_SEARCH_SCOPE_LIST";
	private static final String SEARCH_QUERY = "SEARCH_QUERY";
	private static final String SEARCH_HISTORY_LIST = "SEARCH_HISTORY_LIST";
	private static final String SEARCH_TOPIC_LIST = "SEARCH_TOPIC_LIST";
	private static final String SEARCH_SCOPE_LIST = "SEARCH_SCOPE_LIST";
	private static final String RPW_SEARCH_SCOPE_LIST = "RPW_SEARCH_SCOPE_LIST";
	private static final String SEARCH_OPTION_LIST = "SEARCH_OPTION_LIST";
	private static final String TREE_SET_COOKIE = "TREE_SET_COOKIE";
	private static final String TREE_SET_VIEW_NAME = "TREE_SET_VIEW_NAME";
	private static final String PROCESS_BROWSER_X_COORD = "PROCESS_BROWSER_X_COORD";
	private static final String PROCESS_BROWSER_Y_COORD = "PROCESS_BROWSER_Y_COORD";
	private static final String PROCESS_BROWSER_WIDTH = "PROCESS_BROWSER_WIDTH";
	private static final String PROCESS_BROWSER_HEIGHT = "PROCESS_BROWSER_HEIGHT";
	private static final String CUSTOMIZE_VIEW_DIALOG_X_COORD = "CUSTOMIZE_VIEW_DIALOG_X_COORD";
	private static final String CUSTOMIZE_VIEW_DIALOG_Y_COORD = "CUSTOMIZE_VIEW_DIALOG_Y_COORD";
	private static final String CUSTOMIZE_VIEW_DIALOG_WIDTH = "CUSTOMIZE_VIEW_DIALOG_WIDTH";
	private static final String CUSTOMIZE_VIEW_DIALOG_HEIGHT = "CUSTOMIZE_VIEW_DIALOG_HEIGHT";
	
	// default config or "" if none
	private static final String DEFAULT_CONFIG = "";
	// list of all default configs
	private static final String DEFAULT_CONFIG_LIST = "DEFAULT_CONFIG_LIST";
	// list of default topics
	private static final String DEFAULT_TOPIC_LIST = "tool_mentor;artifact;activity";
	// list of default search scopes
	private static final String DEFAULT_SEARCH_SCOPE_LIST = "toolmentor;artifact;task";
	// name of default Process view
	private static final String DEFAULT_VIEW_NAME = "Getting Started";
	// delimiter used in preferences
	private static final String PREFERENCE_DELIMITER = ";";
	
	/**
	 * Read once in the constructor, so later changes to the plugin's debug flag are not seen here.
	 */
	private boolean debug; // determine whether debug tracing should be done
	private ProcessPlugin plugin; // plugin that owns these preferences
	private IPreferenceStore prefStore;
	private String defaultConfig;
	private String defaultViewName;
	
	/**
	* Constructor for ProcessPreferences
	* @param plugin plugin parent
	*/
	public ProcessPreferences(ProcessPlugin plugin) {
		this.plugin = plugin;
		this.debug = plugin.isDebugging();
		// init runs inside the constructor, so every preference default exists before any getter
		// is called.
		init();
	}
	
	/**
	 * Initialize the preferences
	 */
	protected void init() {
		if (debug) System.out.println("ProcessPreferences.init: enter");
		// The view name falls back to the built-in name when there is no bundle, no
		// "defaultProcessView" key, or an empty value.
		ResourceBundle bundle = Platform.getResourceBundle(plugin.getBundle());
		if (bundle != null) {
			try {
				defaultViewName = bundle.getString("defaultProcessView");
			} catch (MissingResourceException e) {
				defaultViewName = null;
			}
		}
		if (defaultViewName == null || defaultViewName.length() == 0) {
			defaultViewName = DEFAULT_VIEW_NAME;
		}
		ConfigProviderManager manager = new ConfigProviderManager();
		// The preference store must be assigned before the list writes below, because
		// setPropertyList and getPropertyList read it.
		prefStore = plugin.getPreferenceStore();
		
		// add any new default configs to the stored list
		String[] configList = manager.getConfigPaths();
		// The default config list is overwritten on every start, so it always mirrors the
		// provider's current paths. The user's list is merged separately below.
		setPropertyList(DEFAULT_CONFIG_LIST, configList);
		// getPropertyList returns a new ArrayList, so adding to it here changes nothing in the
		// store until it is written back.
		List list = getPropertyList(PROCESS_CONFIG_LIST);
		// Existing entries keep their order and new provider paths go at the end. For example, a
		// stored "a;b;" with provider paths {b, c} becomes "a;b;c;". Paths the provider no longer
		// reports stay in the list.
		if (list.size() != 0) {
			// defaults were specifed previously so look for difference
			for (int i = 0; i < configList.length; i++) {
				if (!list.contains(configList[i])) {
					list.add(configList[i]);
				}
			}
			// write list
			setPropertyList(PROCESS_CONFIG_LIST, StrUtil.convertListToStrArray(list));
		} else {
			// previously has not been initialized so write all
			if (configList.length > 0) {
				// If the stored list is empty and the provider reports no paths, nothing is
				// written and the key keeps reading as an empty list.
				setPropertyList(PROCESS_CONFIG_LIST, configList);
			}
		}
		
		// fall back to the provider's default config path if no default is set
		defaultConfig = prefStore.getDefaultString(PROCESS_CONFIG);
		if (defaultConfig == null || defaultConfig.length() == 0) {
			defaultConfig = manager.getDefaultConfigPath();
			if (defaultConfig == null) {
				defaultConfig = "";
			}
		}
		prefStore.setDefault(PROCESS_CONFIG, defaultConfig);

		// initialize list of default topics and search scope
		String defaultTopicList = PreferencesResources.defaultTopics;
		if (defaultTopicList == null || defaultTopicList.length() == 0) {
			defaultTopicList = DEFAULT_TOPIC_LIST;
		}
		prefStore.setDefault(
			ADVISOR_RPW_SEARCH_SCOPE_LIST,
			defaultTopicList);
		String defaultSearchScopeList = PreferencesResources.defaultSearchScope;
		if (defaultSearchScopeList == null
			|| defaultSearchScopeList.length() == 0) {
			defaultSearchScopeList = DEFAULT_SEARCH_SCOPE_LIST;
		}
		prefStore.setDefault(ADVISOR_SEARCH_SCOPE_LIST, defaultSearchScopeList);
		prefStore.setDefault(SEARCH_TOPIC_LIST, defaultTopicList);
		prefStore.setDefault(RPW_SEARCH_SCOPE_LIST, defaultTopicList);
		prefStore.setDefault(SEARCH_SCOPE_LIST, defaultSearchScopeList);
		prefStore.setDefault(TREE_SET_COOKIE, false);
		
		// These are defaults only. getInt returns them until a value is stored, and stored bounds
		// are not checked against the screen.
		prefStore.setDefault(PROCESS_BROWSER_X_COORD, 100);
		prefStore.setDefault(PROCESS_BROWSER_Y_COORD, 100);
		prefStore.setDefault(PROCESS_BROWSER_WIDTH, 800);
		prefStore.setDefault(PROCESS_BROWSER_HEIGHT, 600);
		
		prefStore.setDefault(CUSTOMIZE_VIEW_DIALOG_X_COORD, 400);
		prefStore.setDefault(CUSTOMIZE_VIEW_DIALOG_Y_COORD, 175);
		prefStore.setDefault(CUSTOMIZE_VIEW_DIALOG_WIDTH, 225);
		prefStore.setDefault(CUSTOMIZE_VIEW_DIALOG_HEIGHT, 375);
		if (debug)
			System.out.println(
				"ProcessPreferences.init: exit, defaultConfig="
					+ defaultConfig);
	}
	
	/**
	 * Returns the default config
	 * @return default config 
	 */
	public String getDefaultConfig() {
		return prefStore.getDefaultString(PROCESS_CONFIG);
	}
	
	/**
	 * Returns the config to read
	 * @return config to read
	 */
	public String getConfig() {
		return prefStore.getString(PROCESS_CONFIG);
	}
	
	/**
	 * Sets the config to read
	 * @param path config to read
	 */
	public void setConfig(String path) {
		prefStore.setValue(PROCESS_CONFIG, path);
	}

	/**
	 * Returns the default configs
	 * @return default configs
	 */
	public List getDefaultConfigList() {
		return getPropertyList(DEFAULT_CONFIG_LIST);
	}
	
	/**
	 * Returns the current configs
	 * @return current configs
	 */
	public List getConfigList() {
		return getPropertyList(PROCESS_CONFIG_LIST);
	}

	/**
	 * Sets the current configs
	 * @param configs a set of configs
	 */
	public void setConfigList(String[] configs) {
		setPropertyList(PROCESS_CONFIG_LIST, configs);
	}
	
	/**
	 * Returns the name of the default Process view
	 * @return name of the default Process view
	 */
	public String getDefaultViewName() {
		return defaultViewName;
	}
	
	/**
	 * Return the default role list definition for the Process browser
	 * @return default role list definition for the Process browser
	 */
	public String[] getDefaultAdvisorRoleList() {
		return getDefaultFilterList(ADVISOR_ROLE_LIST);
	}

	/**
	 * Return the role list definition for the Process browser
	 * @return role list definition for the Process browser
	 */
	public String[] getAdvisorRoleList() {
		return getFilterList(ADVISOR_ROLE_LIST);
	}

	/**
	 * Set the role list definition for the Process browser
	 * @param roleList role list definition for the Process browser
	 */
	public void setAdvisorRoleList(String[] roleList) {
		setFilterList(ADVISOR_ROLE_LIST, roleList);
	}

	/**
	 * Return the role list definition for a given Process configuration
	 * @param activeConfig active Process configuration
	 * @return role list definition for the given Process configuration
	 */
	public String[] getAdvisorRoleScopeList(ProcessConfiguration activeConfig) {
		// The key is the base name followed by the configuration's getHashCode() value, giving
		// each configuration its own entry. A null activeConfig throws NullPointerException.
		return getFilterList(
			ADVISOR_ROLE_SCOPE_LIST + activeConfig.getHashCode());
	}

	/**
	 * Set the role list definition for a given Process configuration
	 * @param activeConfig active Process configuration
	 * @param roleScopeList definition for the given Process configuration
	 */
	public void setAdvisorRoleScopeList(
		ProcessConfiguration activeConfig,
		String[] roleScopeList) {
		setFilterList(
			ADVISOR_ROLE_SCOPE_LIST + activeConfig.getHashCode(),
			roleScopeList);
	}

	/**
	 * Return explicit default Role/Scope To display. 
	 * @param activeConfig active Process configuration
	 * @return default mapping
	 */
	public String[] getDefaultAdvisorUIRoleScopeList(
		ProcessConfiguration activeConfig) {
		return getDefaultFilterList(
			ADVISOR_UI_ROLE_SCOPE_LIST + activeConfig.getHashCode());
	}

	/**
	 * Set explicit default Role/Scope/EngineRoleScope to display. 
	 * @param activeConfig active Process configuration
	 * @param defaultRoleScopeList list of Strings to display by default
	 */
	public void setDefaultAdvisorUIRoleScopeList(
		ProcessConfiguration activeConfig,
		List defaultRoleScopeList) {
		// Each element is followed by the delimiter, matching what setFilterList writes. An empty
		// list gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < defaultRoleScopeList.size(); i++) {
			sb.append(defaultRoleScopeList.get(i));
			sb.append(PREFERENCE_DELIMITER);
		}
		
		// This sets the store default, not the value. getAdvisorUIRoleScopeList returns it until
		// setAdvisorUIRoleScopeList stores a value.
		prefStore.setDefault(
			ADVISOR_UI_ROLE_SCOPE_LIST + activeConfig.getHashCode(),
			sb.toString());
	}

	/**	 
	 * Return explicit Role/Scope/EngineRoleScope To display. 
	 * @param activeConfig active Process configuration
	 * @return list of Strings to display
	 */
	public String[] getAdvisorUIRoleScopeList(ProcessConfiguration activeConfig) {

		return getFilterList(
			ADVISOR_UI_ROLE_SCOPE_LIST + activeConfig.getHashCode());
	}

	/**
	 * Set explicit Role/Scope/EngineRoleScope To display. 
	 * @param activeConfig active Process configuration
	 * @param uiRoleScopeList list of Strings to display
	 */
	public void setAdvisorUIRoleScopeList(
		ProcessConfiguration activeConfig,
		String[] uiRoleScopeList) {

		setFilterList(
			ADVISOR_UI_ROLE_SCOPE_LIST + activeConfig.getHashCode(),
			uiRoleScopeList);
	}

	/**
	 * Return the default search scope list definition for the Process browser
	 * @return default search scope list definition for the Process browser
	 */
	public String[] getDefaultAdvisorSearchScopeList() {
		return getDefaultFilterList(ADVISOR_SEARCH_SCOPE_LIST);
	}

	/**
	 * Return the search scope list definition for the Process browser
	 * @return search scope list definition for the Process browser
	 */
	public String[] getAdvisorSearchScopeList() {
		return getFilterList(ADVISOR_SEARCH_SCOPE_LIST);
	}

	/**
	 * Set the search scope list definition for the Process browser
	 * @param searchScopeList search scope list definition for the Process browser
	 */
	public void setAdvisorSearchScopeList(String searchScopeList[]) {
		setFilterList(ADVISOR_SEARCH_SCOPE_LIST, searchScopeList);
	}
	
	/**
	 * Return the default topic list definition for the Process browser
	 * @return topic list definition for the Process browser
	 */
	public String[] getDefaultAdvisorRPWSearchScopeList() {
		return getDefaultFilterList(ADVISOR_RPW_SEARCH_SCOPE_LIST);
	}
	
	/**
	 * Return the topic list definition for the Process browser
	 * @return topic list definition for the Process browser
	 */
	public String[] getAdvisorRPWSearchScopeList() {
		return getFilterList(ADVISOR_RPW_SEARCH_SCOPE_LIST);
	}
	
	/**
	 * Set the topic list definition for the Process browser
	 * @param topicList topic list definition for the Process browser
	 */
	public void setAdvisorRPWSearchScopeList(String[] topicList) {
		setFilterList(ADVISOR_RPW_SEARCH_SCOPE_LIST, topicList);
	}
	
	/**
	 * Returns the query currently being executed for search
	 * @return executed search query
	 */
	public String getSearchQuery() {
		return prefStore.getString(SEARCH_QUERY);
	}
	
	/**
	 * Set the query currently being executed
	 * @param searchQuery executed search query
	 */
	public void setSearchQuery(String searchQuery) {
		prefStore.setValue(SEARCH_QUERY, searchQuery);
	}
	
	/**
	 * Returns the search history
	 * @return search history list
	 */
	public List getSearchHistoryList() {
		return getPropertyList(SEARCH_HISTORY_LIST);
	}
	
	/**
	 * Returns the search history
	 * @return search history list
	 */
	public String[] getSearchHistory() {
		return StrUtil.convertListToStrArray(getSearchHistoryList());
	}
	
	/**
	 * Sets the search history
	 * @param history search history list
	 */
	public void setSearchHistoryList(String[] history) {
		setPropertyList(SEARCH_HISTORY_LIST, history);
	}
	
	/**
	 * Return the topic list definition for search and filter
	 * @return topic list definition for the Process browser
	 */
	public List getSearchTopicList() {
		return getPropertyList(SEARCH_TOPIC_LIST);
	}
	
	/**
	 * Return the topic list definition for search and filter
	 * @return topic list definition for the Process browser
	 */
	public Object[] getSearchTopics() {
		return getEntries(getSearchTopicList(), "topics_");
	}
	
	/**
	 * Set the topic list definition for search and filter
	 * @param topicList topic list definition for the Process browser
	 */
	public void setSearchTopics(String[] topicList) {
		setPropertyList(SEARCH_TOPIC_LIST, topicList);
	}
	
	/**
	 * Return the scope definition for the Process Filter page
	 * @return scope definition for the Process browser
	 */
	public List getRPWSearchScopeList() {
		return getPropertyList(RPW_SEARCH_SCOPE_LIST);
	}
	
	/**
	 * Return the scope definition for the Process browser
	 * @return scope definition for the Process browser
	 */
	public Object[] getRPWSearchScope() {
		return getEntries(getRPWSearchScopeList(), "searchScope_");
	}
	
	/**
	 * Set the scope definition for the Process browser
	 * @param scopes scope definition for the Process browser
	 */
	public void setRPWSearchScope(String[] scopes) {
		setPropertyList(RPW_SEARCH_SCOPE_LIST, scopes);
	}
	
	/**
	 * Return the scope definition for search and filter
	 * @return scope definition for search and filter
	 */
	public List getSearchScopeList() {
		return getPropertyList(SEARCH_SCOPE_LIST);
	}
	
	/**
	 * Return the scope definition for search and filter
	 * @return scope definition for search and filter
	 */
	public Object[] getSearchScope() {
		return getEntries(getSearchScopeList(), "searchScope_");
	}
	
	/**
	 * Set the scope definition for search and filter
	 * @param scopes scope definition 
	 */
	public void setSearchScope(String[] scopes) {
		setPropertyList(SEARCH_SCOPE_LIST, scopes);
	}
	
	/**
	 * Return the search options definition for the Process browser
	 * @return search options list definition for the Process browser
	 */
	public List getSearchOptionList() {
		return getPropertyList(SEARCH_OPTION_LIST);

	}
	
	/**
	 * Set the search options definition for the Process browser
	 * @param searchOptionList search options definition for the Process browser
	 */
	public void setSearchOptionList(String[] searchOptionList) {
		setPropertyList(SEARCH_OPTION_LIST, searchOptionList);
	}
	
	/**
	 * Returns the default cookie value for tree sets
	 * @returns default cookie value
	 */
	public boolean getDefaultTreeSetCookie() {
		return prefStore.getDefaultBoolean(TREE_SET_COOKIE);
	}
	 
	/**
	 * Returns the tree set cookie value
	 * @returns tree set cookie value
	 */
	public boolean getTreeSetCookie() {
		return prefStore.getBoolean(TREE_SET_COOKIE);
	}
	
	/**
	 * Sets the tree set cookie value
	 * @param treeSetCookie tree set cookie value
	 */
	public void setTreeSetCookie(boolean treeSetCookie) {
		prefStore.setValue(TREE_SET_COOKIE, treeSetCookie);
	}

	/**
	 * Returns the view name the tree set cookie applies to
	 * @returns view name the tree set cookie applies to
	 */
	public String getTreeSetViewName() {
		return prefStore.getString(TREE_SET_VIEW_NAME);
	}
	
	/**
	 * Sets the view name the tree set cookie applies to
	 * @param viewName view name the tree set cookie applies to
	 */
	public void setTreeSetViewName(String viewName) {
		prefStore.setValue(TREE_SET_VIEW_NAME, viewName);
	}

	/**
	 * Returns the Rectanle in which the Process Browser should appear
	 * @returns rectangle in which the Process Browser should appear
	 */
	public Rectangle getProcessBrowserBounds() {
		return new Rectangle(
			prefStore.getInt(PROCESS_BROWSER_X_COORD),
			prefStore.getInt(PROCESS_BROWSER_Y_COORD),
			prefStore.getInt(PROCESS_BROWSER_WIDTH),
			prefStore.getInt(PROCESS_BROWSER_HEIGHT));
	}
	
	/**
	 * Sets the Rectanle in which the Process Browser should appear
	 * @param bounds rectangle in which the Process Browser should appear
	 */
	public void setProcessBrowserBounds(Rectangle bounds) {
		prefStore.setValue(PROCESS_BROWSER_X_COORD, bounds.x);
		prefStore.setValue(PROCESS_BROWSER_Y_COORD, bounds.y);
		prefStore.setValue(PROCESS_BROWSER_WIDTH, bounds.width);
		prefStore.setValue(PROCESS_BROWSER_HEIGHT, bounds.height);
	}

	/**
	 * Returns the Rectanle in which the Customize View Dialog should appear
	 * @returns rectangle in which the Customize View Dialog should appear
	 */
	public Rectangle getCustomizeViewDialogBounds() {
		return new Rectangle(
			prefStore.getInt(CUSTOMIZE_VIEW_DIALOG_X_COORD),
			prefStore.getInt(CUSTOMIZE_VIEW_DIALOG_Y_COORD),
			prefStore.getInt(CUSTOMIZE_VIEW_DIALOG_WIDTH),
			prefStore.getInt(CUSTOMIZE_VIEW_DIALOG_HEIGHT));
	}

	/**
	 * Set the Rectanle in which the Customize View Dialog should appear
	 * @param bounds rectangle in which the Customize View Dialog should appear
	 */
	public void setCustomizeViewDialogBounds(Rectangle bounds) {
		prefStore.setValue(CUSTOMIZE_VIEW_DIALOG_X_COORD, bounds.x);
		prefStore.setValue(CUSTOMIZE_VIEW_DIALOG_Y_COORD, bounds.y);
		prefStore.setValue(CUSTOMIZE_VIEW_DIALOG_WIDTH, bounds.width);
		prefStore.setValue(CUSTOMIZE_VIEW_DIALOG_HEIGHT, bounds.height);
	}
	
	/**
	 * Returns true if a preference key is an Advisor preference
	 * @param key preference key
	 * @return true if Advisor preference
	 */
	public boolean isAdvisorPreference(String key) {
		// Only exact key names match. The per-configuration keys carry a suffix and return false,
		// and ADVISOR_UI_ROLE_SCOPE_LIST is not in the set. A null key throws
		// NullPointerException.
		if (key.equals(ADVISOR_ROLE_SCOPE_LIST) || 
			key.equals(ADVISOR_SEARCH_SCOPE_LIST) || 
			key.equals(ADVISOR_ROLE_LIST) || 
			key.equals(ADVISOR_RPW_SEARCH_SCOPE_LIST) ||
			key.equals(PROCESS_CONFIG)
			) {
				return true;
		}
		return false;
	}
	
	
	/**
	 * Returns true if a preference key is a Config preference
	 * @param key preference key
	 * @return true if Config preference
	 */

	public boolean isConfigPreference(String key) {
		// Only the exact PROCESS_CONFIG name matches.
		if (key.equals(PROCESS_CONFIG)) {
				return true;
		}
		return false;
	}
	
	/**
	 * Return contents of a String preference default as filter list
	 * @param propertyName preference key
	 * @return filter list
	 */
	private String[] getDefaultFilterList(String propertyName) {
		return convert(prefStore.getDefaultString(propertyName));
	}

	/**
	 * Return contents of a String preference property as filter list
	 * @param propertyName preference key
	 * @return filter list
	 */
	private String[] getFilterList(String propertyName) {
		return convert(prefStore.getString(propertyName));
	}
	
	/**
	 * Set contents of a filter list to a preference property
	 * @param propertyName preference key
	 * @param filterList filter list
	 */
	private void setFilterList(String propertyName, String[] filterList) {
		// Every element gets a trailing delimiter, so {"a","b"} is stored as "a;b;". An element
		// containing ";" is read back as several entries. A null element is written as the text
		// "null".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < filterList.length; i++) {
			sb.append(filterList[i]);
			sb.append(PREFERENCE_DELIMITER);
		}
		prefStore.setValue(propertyName, sb.toString());

	}
	
	/**
	 * Return a preference property as a list
	 * @param propertyName preference key
	 * @return property
	 */
	private List getPropertyList(String propertyName) {
		return convertToList(prefStore.getString(propertyName));
	}
	
	/**
	 * Set a preference property using a list
	 * @param propertyName preference key
	 * @param filterList filter list
	 */
	private void setPropertyList(String propertyName, String[] filterList) {
		// Same encoding as setFilterList. A null array throws NullPointerException, and an empty
		// array stores "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < filterList.length; i++) {
			sb.append(filterList[i]);
			sb.append(PREFERENCE_DELIMITER);
		}
		prefStore.setValue(propertyName, sb.toString());

	}
	
	/**
	 * Convert preference value to an array of String values
	 * @param preferenceValue preference value 
	 * @return preference value as an array of String values
	 */
	private String[] convert(String preferenceValue) {
		// The tokenizer skips empty tokens, so the trailing ";" and any ";;" add no entries. For
		// example, "a;;b;" gives {"a","b"}. An empty value gives a zero-length array.
		StringTokenizer st =
			new StringTokenizer(preferenceValue, PREFERENCE_DELIMITER);
		int size = st.countTokens();
		String[] values = new String[size];
		for (int i = 0; i < size; i++) {
			values[i] = st.nextToken();
		}
		return values;
	}
	
	/**
	 * Convert preference value to a list of String values
	 * @param preferenceValue preference value
	 * @return preference value as a list of String values
	 */
	private ArrayList convertToList(String preferenceValue) {
		ArrayList list = new ArrayList();
		StringTokenizer st =
			new StringTokenizer(preferenceValue, PREFERENCE_DELIMITER);
		// The token count is taken before the loop, so exactly that many nextToken calls are made.
		int size = st.countTokens();
		for (int i = 0; i < size; i++) {
			list.add(st.nextToken());
		}
		return list;
	}
	
	/**
	 * Returns an array of UI Objects given an array of keys
	 * @param keys array of keys
	 * @param prefix key prefix
	 * @return array of UI Objects which have UI values
	 */
	private Object[] getEntries(Object[] keys, String prefix) {
		// An empty input returns null rather than an empty array, so callers must check for null.
		// If every key is skipped, the result is an empty array instead.
		if (keys == null || keys.length <= 0)
			return null;
		List list = new ArrayList();
		for (int i = 0; i < keys.length; i++) {
			// "null" is skipped because appending a null element in setPropertyList stores that
			// text.
			if (keys[i] == null || keys[i].equals("") || keys[i].equals("null"))
				continue;
			// The label comes from the resource key made of the prefix and the key. For example,
			// "topics_" and "artifact" give "topics_artifact".
			list.add(
				new Entry(
					keys[i],
					PreferencesResources.getString(prefix + keys[i])));
		}
		return list.toArray();
	}
	
	/**
	 * Returns an array of UI Objects given a list of keys
	 * @param keyList list of keys
	 * @param prefix key prefix
	 * @return array of UI Objects which have UI values
	 */
	private Object[] getEntries(List keyList, String prefix) {
		// An empty list returns null here as well, the same as the array overload.
		if (keyList == null || keyList.size() == 0)
			return null;
		Object[] keys = keyList.toArray();
		
		return getEntries(keys, prefix);
	}
}
