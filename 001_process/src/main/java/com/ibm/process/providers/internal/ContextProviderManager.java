/*
 * Reads the contextProviders extension point once, at construction. It instantiates and
 * initializes each declared provider class and wraps it, with its declared attributes, in a
 * ContextProvider. getContextProviders exposes the resulting list through an iterator.
 */
package com.ibm.process.providers.internal;

import com.ibm.process.common.utils.SortedArrayList;
import com.ibm.process.context.IProcessContextProvider;
import com.ibm.process.internal.Logger;

import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Management for context providers.
 */
public class ContextProviderManager{
    
	// Extension Point Names
	public static final String CONTEXT_PROVIDERS_EXTENSION_NAMESPACE =   "com.ibm.process";   //$NON-NLS-1$
	public static final String CONTEXT_PROVIDERS_EXTENSION_NAME =        "contextProviders";  //$NON-NLS-1$

	private SortedArrayList contextProviders = new SortedArrayList();

    public ContextProviderManager()
    {
        loadProviders();
    }

    public Iterator getContextProviders()
    {
        // Iterates in the list's order.
        return contextProviders.iterator();
    }
    
    /** loads the providers from the Provider extension point
     */
    protected void loadProviders() {
        
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint("com.ibm.process", "contextProviders"); //$NON-NLS-1$ //$NON-NLS-2$
        // No extension point means the list stays empty.
        if (extensionPoint == null) {
            return;
        }
    
        IExtension[] extensions = extensionPoint.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            
        	IExtension extension = extensions[i];      

            IConfigurationElement[] configElements = extension.getConfigurationElements();
            for (int j = 0; j < configElements.length; j++) {
                
            	IConfigurationElement configElement = configElements[j];
                
                try {
                    // The class attribute is instantiated and init() runs before anything is
                    // recorded, so a provider whose creation or init throws is never added.
                    IProcessContextProvider provider = (IProcessContextProvider)configElement.createExecutableExtension("class");
                    provider.init();
                    String config = configElement.getAttribute("config");
                    // When config is absent the name attribute is used instead; perspective, part
                    // and selection may each be null.
                    if (config == null) {
                        config = configElement.getAttribute("name");
                    }
                    String perspective = configElement.getAttribute("perspective");
                    String part = configElement.getAttribute("part");
                    String selection = configElement.getAttribute("selection");
                    ContextProvider contextProvider = new ContextProvider(provider, config, perspective, part, selection);
                    contextProviders.add(contextProvider);
                }catch (Exception e) {
                	// Errors are logged per element, and loading goes on with the rest.
                	Logger.logError("Failed to load Process Context Provider", e);
                }
            } 
        }
    }
}
