/*
 * Pairs an IProcessContextProvider with the configuration, perspective, part and selection values
 * it was declared with, and orders these pairs by provider class in reverse.
 */
package com.ibm.process.providers.internal;

import com.ibm.process.context.IProcessContextProvider;

/**
 * Process context provider
 */
public class ContextProvider implements Comparable {

    private IProcessContextProvider provider;
	private String config;
	private String perspective;
	private String part;
	private String selection;
    
    public ContextProvider(IProcessContextProvider provider, String config, String perspective, String part, String selection) {
        this.provider = provider;
        this.config = config;
        this.perspective = perspective;
        this.part = part;
        this.selection = selection;
    }
    
    public IProcessContextProvider getProvider() {
        return provider;
    }
    
    public String getConfig() {
        return config;
    }
    
    public String getPerspective() {
        return perspective;
    }
    
    public String getPart() {
        return part;
    }
    
    public String getSelection() {
        return selection;
    }
    
    /**
     * Matches only on exact string equality; if either the argument or the declared selection is
     * null, the provider does not match.
     */
    public boolean supportSelection (String selection) {
        if (selection == null || this.selection == null)
            return false;
        return selection.equals(this.selection);
    }
    
    
    /**
     * Compares the other provider's class string with this one's, giving descending order by
     * class; any argument that is not a ContextProvider compares as 1, and both providers must be
     * non-null.
     */
    public int compareTo(Object obj) {
        if (obj instanceof ContextProvider) {
            String name = ((ContextProvider)obj).getProvider().getClass().toString();
            return name.compareTo(this.provider.getClass().toString());
        }
        return 1;
    }
}
