/*
 * Reads the configProviders extension point once, at construction, and keeps each declared
 * configuration file as a ConfigurationElement. loadProviders resolves each declared path to a
 * canonical file path and registers the file only if it exists. It also registers a localized
 * variant when ProcessPlugin reports a different one. getConfigPaths, getDefaultConfigPath and
 * getDefaultRoles then read that list, with the defaults taken from its last element.
 */
package com.ibm.process.providers.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.SortedArrayList;
import com.ibm.process.internal.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Manager for Configuration Providers Extension Points
 */
public class ConfigProviderManager{
    
	// Extension Point Names
	public static final String CONFIG_PROVIDERS_EXTENSION_NAMESPACE =   "com.ibm.process";   //$NON-NLS-1$
	/**
	 * loadProviders passes literal strings equal to these two constants to the registry.
	 */
	public static final String CONFIG_PROVIDERS_EXTENSION_NAME =        "configProviders";  //$NON-NLS-1$

	// List of all configuration providers
	private SortedArrayList configProviders = new SortedArrayList();

    /**
     * Create new manager
     */
    public ConfigProviderManager()
    {
        // The provider list is filled only here; nothing in this class reloads it.
        loadProviders();
    }

    /**
     * Get list of config paths
     * @return configurations paths
     */
    public String[] getConfigPaths()
    {
    	// Paths come out in the list's order, one per element, so a localized variant appears as
    	// its own entry.
    	int size = configProviders.size();
        String[] configPaths = new String[size];
        for (int i = 0; i < size; i++) {
        	ConfigurationElement configProvider = (ConfigurationElement) configProviders.get(i);
       		configPaths[i] = configProvider.getPath();
        }
        return configPaths;
    }
    
    /**
     * Get default config path
     * @return default configuration path
     */
    public String getDefaultConfigPath()
    {
    	// The default is the element at the last index, or null when no provider was loaded.
    	int size = configProviders.size();
    	if (size > 0) {
        	ConfigurationElement configProvider = (ConfigurationElement) configProviders.get(size-1);
       		return configProvider.getPath();
    	} 
    	return null;
    }
    
    /**
     * Get default roles
     * @return default roles
     */
    public String getDefaultRoles() {
        // Roles of that same last element; null if none was loaded or if its roles attribute was
        // omitted.
        int size = configProviders.size();
        if (size > 0) {
            ConfigurationElement configProvider = (ConfigurationElement) configProviders.get(size-1);
            return configProvider.getRoles();
        } 
        return null;
    }
    
    /** 
     * loads the providers from the Provider extension point
     */
    protected void loadProviders() {
        
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint("com.ibm.process", "configProviders"); //$NON-NLS-1$ //$NON-NLS-2$
        // Without the extension point nothing is loaded, and every getter sees an empty list.
        if (extensionPoint == null) {
            return;
        }
    
        IExtension[] extensions = extensionPoint.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            
        	IExtension extension = extensions[i];      
            String pluginId = extension.getNamespaceIdentifier();
            Bundle bundle = Platform.getBundle(pluginId);
            // The bundle root is resolved to a local path that relative config paths are appended
            // to; an IOException here ends the whole load, so later extensions are not read.
            URL pluginURL = bundle.getEntry ("/");
            String pluginPath = null;
			try {
				pluginPath = FileLocator.resolve(pluginURL).getPath();
		    } catch (IOException ex) {
				return;
			}

            IConfigurationElement[] configElements = extension.getConfigurationElements();
            for (int j = 0; j < configElements.length; j++) {
                
            	IConfigurationElement configElement = configElements[j];
                
                try {
                    String id = configElement.getAttribute("id");
                    String name = configElement.getAttribute("name");
                    String path = configElement.getAttribute("path");
                    String roles = configElement.getAttribute("roles");
                    
                    // id, name and path must all be non-empty; roles is optional and may be null.
                    if (id != null && id.length() > 0 && name != null && name.length() > 0 && path != null && path.length() > 0) {
                    	if (path.startsWith("file:/") || path.startsWith("http://")) {
                    		URL url = new URL(path);
                    		path = url.getPath();
                    	}
                    	else {
                        	path = pluginPath + path;
                    	}
                        
                        File configPath = new File(path);
                        // Files that do not exist are skipped without logging, and registered
                        // paths are canonical.
                        if (configPath.exists()) {
                            ConfigurationElement configuration = new ConfigurationElement(id, name, configPath.getCanonicalPath(), roles);
                            configProviders.add(configuration);
                            // try to find the localized file
                            try {
                                // A localized file that differs from the declared path is
                                // registered as a second element with the same id, name and roles.
                                String nlConfigFile = ProcessPlugin.getDefault().getLocalizedFile(bundle, configPath.getName(), true);
                                if (nlConfigFile != null && !nlConfigFile.equals(path)) {
                                    configPath = new File(nlConfigFile);
                                    configuration = new ConfigurationElement(id, name, configPath.getCanonicalPath(), roles);
                                    configProviders.add(configuration);
                                }
                            } catch (IOException ex) {
                                // a missing localized file is ignored
                            }
                        }
                    }
                }catch (Exception e) {
                	// A failure in one element is logged, and loading continues with the next
                	// element.
                	Logger.logError("Failed to load Process Configuration Provider", e);
                }
            }
        }
    }
}
