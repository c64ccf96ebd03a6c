/*
 * Wraps an SWT Browser placed in a parent composite so it fills the available grid space, with its
 * context menu turned off. The constructor stores the ProcessBrowser and parent and then calls the
 * overridable initBrowser, which creates the widget and attaches the listeners. Link navigation
 * inside this browser is cancelled and passed to the content view's browser together with this
 * pane's NavigationHistory. The most recent non-empty status text is kept in location.
 */
package com.ibm.process.browser.internal;

import com.ibm.process.browser.ProcessBrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This container class keeps track of the viewer
 * management details in support of the ContentView class.
 */

public class NavigationBrowser {

    protected Composite parent;
    protected Browser browser;

    protected ProcessBrowser processBrowser;

    protected String defaultURL;
    protected String location;

    /* Navigation history for this NavigationBrowser */
	protected NavigationHistory navHistory = null;
    
    public NavigationBrowser(ProcessBrowser pb, Composite p) {

        processBrowser = pb;
        parent = p;

        // initBrowser runs from the constructor, so it may rely only on processBrowser and parent;
        // a subclass that assigns navHistory in its own constructor does so after this call, and
        // the listeners read it only when events arrive.
        initBrowser();
    }

    protected void initBrowser() {

        browser = new Browser(parent, SWT.NONE);
        browser.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Suppress the browser's context menu
        browser.addListener(SWT.MenuDetect, new Listener() {
                public void handleEvent(Event event) {
                    event.doit = false;
                }
            });

        browser.addLocationListener(new LocationListener() {
                public void changed(LocationEvent event) {
                }

                public void changing(LocationEvent event) {
                    String url = event.location;

                    // Every location except about:blank is cancelled in this browser and loaded in
                    // the content view's browser instead, recorded under this pane's history, so
                    // this pane keeps its own page.
                    if((url != null) && !url.equals("about:blank")) { //$NON-NLS-1$

                        event.doit = false;

                        processBrowser.getContentView().getBrowser().
                                setUrl(url, navHistory);
                    }
                }
            });

        browser.addStatusTextListener(new StatusTextListener() {
            public void changed(StatusTextEvent event) {
                String statusTxt = event.text;

                // Empty or null status text is ignored, so location keeps the last non-empty text
                // shown.
                if (statusTxt != null && statusTxt.length() > 0) {
               	 location = statusTxt;
                }
            }
        });
    }

    public void display(String url) {
        browser.setUrl(url);
        browser.setFocus();
    }

    public void setText(String text) {
        browser.setText(text);
        browser.setFocus();
    }

    public void setFocus() {
        browser.setFocus();
    }

    public Composite getParent() {
        return parent;
    }

    /**
     * The base class leaves navHistory null, so this returns null unless a subclass assigns it.
     */
    public NavigationHistory getNavigationHistory()
    {
    	return navHistory;
    }
}
