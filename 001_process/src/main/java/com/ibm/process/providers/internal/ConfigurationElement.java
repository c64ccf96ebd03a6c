/*
 * Holds one configuration provider's id, name, file path and optional roles, and orders instances
 * by name in reverse.
 */
package com.ibm.process.providers.internal;

public class ConfigurationElement implements Comparable {

    private String id;
	private String name;
    private String path;
    private String roles;

    public ConfigurationElement(String id, String name, String path, String roles) {
        this.id = id;
    	this.name = name;
        this.path = path;
        this.roles = roles;
    }
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPath() {
        return path;
    }
    public String getRoles() {
        return roles;
    }
    
    
    /**
     * Compares the other name against this one, so ordering is descending by name: with this "A"
     * and other "B" the result is positive. Any argument that is not a ConfigurationElement
     * compares as 1.
     */
    public int compareTo(Object obj) {
        if (obj instanceof ConfigurationElement) {
            String name = ((ConfigurationElement)obj).getName();
            return name.compareTo(this.name);
        }
        return 1;
    }
}
