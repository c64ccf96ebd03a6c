package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Linear back/forward list of URLs. currentIndex is -1 only while the list is empty; otherwise it
 * points at the current entry.
 */
public class NavigationHistory {

    /**
     * Holds the id for the view. Useful for distinguishing between
     * two or more views.
     */
    private String navigationId = null;

    /** Contains current location in history */
    private int currentIndex = -1;

    /** Container for the navigational history */
    @SuppressWarnings("unchecked")
	private List history = new ArrayList();

    /**
     * While false, addUrl leaves the history and index untouched.
     */
    private boolean enabled = true;

    public void enable()
    {
    	enabled = true;
    }

    public void disable()
    {
    	enabled = false;
    }
    
    public NavigationHistory(String id) {
        this.navigationId = id;

     // Get notified whenever the user changes the Configuration directory,
        ProcessPlugin.getDefault().getPreferenceStore()
                .addPropertyChangeListener(new IPropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent event) {
                        String property = event.getProperty();

                        // Any change to a configuration preference with a non-empty value wipes
                        // the history. The listener is never removed.
                        if (ProcessPlugin.getPreferences().isConfigPreference(property)) {
                            String newBaseDir = (String) event.getNewValue();
                            if (newBaseDir !=  null && newBaseDir.length() > 0) {
                                clear();
                            }
                        }
                    }
                });
        
    }
    
    public String getId() {
        return navigationId;
    }

    /**
     * url must not be null, since isNewUrl calls equalsIgnoreCase on it.
     */
    public void addUrl(String url) {
       
    	if(!enabled)
    		return;
    	/* Ensure that the history is linear */
    	while(history.size() > 0 && currentIndex < (history.size() - 1))
    		history.remove(currentIndex + 1);
    	
        // Entries after currentIndex are gone by now: [a,b,c] at index 0 plus d gives [a,d] at
        // index 1. A url matching the last entry adds nothing, so currentIndex stays on that
        // entry.
        if (isNewUrl(url)) {
            history.add(url);
            currentIndex = history.size() - 1;
        }
    }
    
    public String current() {
    	if(currentIndex >=0 && currentIndex < history.size())
    		return (String )history.get(currentIndex);
   		else
   			return null;
    }

    /**
     * At the first entry this returns null and leaves currentIndex unchanged; forward() does the
     * same at the last entry.
     */
    public String back() {
    	if(history.isEmpty())
    		return null;

    	if(currentIndex > 0)
       		return (String)history.get(--currentIndex);
    	else
    		return null;
    }

    public String forward() {
    	if(history.isEmpty())
    		return null;
    	
    	if(currentIndex < history.size() - 1)
    		return (String) history.get(++currentIndex);
    	else
    		return null;
    }
 
	public void clear() {
		history.clear();
		currentIndex = -1;
	}
	 
	/**
	 * Get a relative Url that can be compared to another relative url
	 * @param url - The URL for which a comparable form is required
	 * @return String - The comparable URL
	 */
	private String getComparableUrl(String url) {
		// Windows or Mac style : file:////c:/...
		// Linux style: 			file:///...
		// Java's file URLs:		file:/...
		
		// Normalize backslashes to forward slashes
		url = url.replace('\\','/');
		
		String header = "////"; //$NON-NLS-1$
		int headIndex = url.indexOf(header);
		if (headIndex < 0) {
			header = "///"; //$NON-NLS-1$
			headIndex = url.indexOf(header);
		}
		if (headIndex < 0) {
			header = "//"; //$NON-NLS-1$
			headIndex = url.indexOf(header);
		}
		if (headIndex < 0) {
			header = "file:/"; //$NON-NLS-1$
			headIndex = url.indexOf(header);
		}
		
		if (headIndex >= 0) {
			url = url.substring(headIndex + header.length());
		} 
		
		return url;
	}
	
	/**
	 * Determines whether the new url is different from the
	 * last url. 
	 * @param url The new url
	 * @return boolean
	 */
	private boolean isNewUrl(String url) {
		// Compare this new Url with the last url in the history
		String lastUrl = "";	//$NON-NLS-1$
		
		if (this.history.size() > 0) {
			int lastIndex = this.history.size() - 1;
			lastUrl = (String)this.history.get(lastIndex);
		}
		
		// First determine if there's an equal match.
		if (url.equalsIgnoreCase(lastUrl)) {
			return false;
		}
		
		// The file:///..., file:/... and file://c:/.. forms (for Windows and Linux)
		// are equal if the relative portions of both are essentially equal.
		String comparableUrl = getComparableUrl(url);
		String comparableLastUrl = getComparableUrl(lastUrl);

		// Case is ignored, so URLs that differ only in letter case count as the same.
		return !comparableUrl.equalsIgnoreCase(comparableLastUrl);
	}	 
}
