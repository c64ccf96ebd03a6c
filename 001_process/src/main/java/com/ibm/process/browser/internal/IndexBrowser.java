package com.ibm.process.browser.internal;

import com.ibm.process.browser.ProcessBrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Index pane: links open in place, but requests for a new window are sent to the content view,
 * using the last status text as the URL.
 */
public class IndexBrowser extends NavigationBrowser {

    public IndexBrowser(ProcessBrowser pb, Composite p) {
        super(pb, p);
        // This is set after super(), which has already run initBrowser. The listeners read
        // navHistory only when events fire, so they see this value.
        navHistory = new NavigationHistory("RUP Index"); //$NON-NLS-1$
    }

    protected void initBrowser() {

        browser = new Browser(parent, SWT.NONE);
        browser.setLayoutData(new GridData(GridData.FILL_BOTH));
        browser.addOpenWindowListener(new OpenWindowListener() {
            public void open(WindowEvent event) {
                if (location != null) {
                    // Suppress opening a new web browser window.
                    event.browser = null;
                    // With browser null and required true, SWT opens no new window.
                    event.required = true;

                    processBrowser.getContentView().getBrowser().
                            setUrl(location, navHistory);
                }
            }
        });

        // Suppress the browser's context menu
        browser.addListener(SWT.MenuDetect, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

        browser.addLocationListener(new LocationListener() {
            public void changed(LocationEvent event) {
            }

            // No location is cancelled here, so unlike NavigationBrowser, pages load in this pane.
            public void changing(LocationEvent event) {
                String url = event.location;
                if (url != null) {
                    if (url.equals("about:blank")) { //$NON-NLS-1$
                        // SWT Browser is trying to navigate to a "shadow"
                        // location that originates from script in the page
                        // and not a new page name,
                        // leave this location alone and don't make it
                        // part of the browsing history.
                    }
                }
            }
        });

        browser.addStatusTextListener(new StatusTextListener() {
            public void changed(StatusTextEvent event) {
                String statusTxt = event.text;
                if (statusTxt != null && statusTxt.length() > 0) {
                    // Kept for the open-window handler, which uses it as the target URL.
                    location = statusTxt;
                }
            }
        });
    }
}
