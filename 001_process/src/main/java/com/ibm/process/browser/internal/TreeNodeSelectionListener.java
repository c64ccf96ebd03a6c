package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.config.ProcessConfiguration;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Opens the page of the selected tree node in the content view. Every tree item's data is expected
 * to be a TreeParent.
 */
public class TreeNodeSelectionListener implements SelectionListener {

	private ProcessBrowser processBrowser;
	private NavigationHistory navHistory = null;
	
	public TreeNodeSelectionListener(ProcessBrowser processBrowser, NavigationHistory navHistory){
		this.processBrowser = processBrowser;
		this.navHistory = navHistory;
	}
	
	/**
	 * handles a tree item selection event by showing
	 * the page of the selected node in the content view.
	 */
	public void widgetSelected(SelectionEvent event) {
		
		
		//the item that is selected and the data it contains
		TreeItem item = (TreeItem)event.item;		
		Object data = item.getData();
		
		//get the url from the object
		String file = ((TreeParent)data).getBookmark().getFileName();
		
		// This is null when there is no configuration, and the null is passed on to setUrl
		// unchanged.
		String url = getAbsoluteUrl(file);
		
		ContentView view = this.processBrowser.getContentView();
		
		// While the content view is in where-am-I mode, selecting a node does not load its page.
		if (view != null)
			if (!view.inWhereAmI())
				view.getBrowser().setUrl(url, navHistory);
		
	
		

	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * builds the absolute url for the given file name
	 * @return the absolute url, or null if there is no configuration
	 */
	private String getAbsoluteUrl(String file){
		//check for the protocol
		String absUrl;
		ProcessConfiguration config = ProcessPlugin.getConfig();
		
		if (config == null)
			return null;
		
		// A bookmark with no file name shows the configured default node page.
		if (file == null){
			absUrl = config.getDefaultNodePageURL();
		}
		else{
			if (file.startsWith("http"))
				absUrl = file;
			else if (file.startsWith("www"))
				absUrl = "http://" + file;
			else
				absUrl = "file://" + processBrowser.getConfigDir() + file;
		}
				
		return absUrl;
	}
}
