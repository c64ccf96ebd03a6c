package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.Logger;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Embedded browser used to display and print the process content.
 */
public class ContentBrowser {
	// DEFAULT HTML CONTENT
	/**
	 * Wrapper HTML code for the content browser
	 */
	private static final String DEFAULT_CONTENT_WRAPPER_START = 
		"<html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><title>Rational Unfied Process</title><script language=\"javascript\">function init() {" +
		" parent.ory_toc=\"disable\"; parent.contentframe.location=\"";
	private static final String DEFAULT_CONTENT_WRAPPER_END =
		"\"; }</script></head><frameset rows=\"100%,*\" frameborder=\"no\" border=\"0\" framespacing=\"0\" id=\"contentframeset\" name=\"contentframeset\">" +
		"<frame src=\"about:blank\" id=\"contentframe\" name=\"contentframe\" scrolling=\"auto\"/>" +
		"<frame src=\"about:blank\" id=\"blankframe\" name=\"blankframe\" onload=\"init()\"/></frameset></html>";
		
	/**
	 * Wrapper HTML code for the print browser
	 */
	private static final String DEFAULT_PRINT_WRAPPER_START = 
		"<html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><title>Rational Unfied Process</title><script language=\"javascript\">function init() {" +
		" parent.ory_toc=\"disable\"; parent.contentframe.location=\"print();";
	private static final String DEFAULT_PRINT_WRAPPER_END =
		"\"; }</script></head><frameset rows=\"100%,*\" frameborder=\"no\" border=\"0\" framespacing=\"0\" id=\"contentframeset\" name=\"contentframeset\">" +
		"<frame src=\"about:blank\" id=\"contentframe\" name=\"contentframe\" scrolling=\"auto\"/>" +
		"<frame src=\"about:blank\" id=\"blankframe\" name=\"blankframe\" onload=\"init()\"/></frameset></html>";
	
	/**
	 * HTML content wrapper used to display a page in the content browser
	 * It will be used in addition to a file URL in order to load an HTML page within an HTML frame.
	 * Loading of the page is performed using javascript in the onload event.
	 */
	private String contentWrapperSart;
	 
	 /**
	  * Second part of the HTML wrapper defined above
	  */
	private String contentWrapperEnd;
		
	/**
	 * HTML content wrapper used to display a page in the print browser
	 * It will be used in addition to a file URL in order to load an HTML page within an HTML frame.
	 * Loading of the page is performed using javascript in the onload event.
	 */
	private String printWrapperSart;
	 
	 /**
	  * Second part of the HTML wrapper defined above
	  */
	private String printWrapperEnd;
	 
	/**
	 * The main interface for process browser
	 */
	private ProcessBrowser processBrowser;
	
	/**
	 * The control parent
	 */
	private Composite parent;
		
	/**
	 * The embedded browser
	 */
	private Browser browser;
	
	/**
	 * The embedded browser used for printing
	 */
	private Browser printBrowser;
	
	/**
	 * The URL currently displayed
	 */
	private String currentURL;
	
	/**
	 * Name of the content html file used for browser displays.
	 */
	private String contentFile;
	
	/**
	 * Name of the print html file used for all print requests.
	 */
	private String printFile;
		
	/**
	 * The current message in the status bar
	 */
	private String currentText;
	
	/**
	 * The current URL html text
	 */
	private String htmlText;
	
	/**
	 * Navigation history
	 */
	private NavigationHistory history = null;
	
	/**
	 * Constructor.
	 * @param processBrowser the associated process browser
	 * @param parent the control parent
	 */
	public ContentBrowser(ProcessBrowser processBrowser, 
			Composite parent) {		
		
		this.processBrowser = processBrowser;
		this.parent = parent;
			
		// Create the tmp dir if it does not exists
		String userHome = System.getProperty("user.home");
		String tmpDir = userHome + 
				File.separator + "rup" +
				File.separator + "tmp";
		File rupTmpDir = new File(tmpDir);
		if (!rupTmpDir.exists()) {
			rupTmpDir.mkdirs();
		}	
		
		contentFile = tmpDir + File.separator + "content.html";
		printFile = tmpDir + File.separator + "print.html";
	
		// initialize default wrappers
		contentWrapperSart = HTMLWrappers.getString("CONTENT_WRAPPER_START");
		if (contentWrapperSart == null) {
			contentWrapperSart = DEFAULT_CONTENT_WRAPPER_START;
		}
		contentWrapperEnd = HTMLWrappers.getString("CONTENT_WRAPPER_END");
		if (contentWrapperEnd == null) {
			contentWrapperEnd = DEFAULT_CONTENT_WRAPPER_END;
		}
		
		if (SWT.getPlatform().equals("win32")) {
			printWrapperSart = HTMLWrappers.getString("PRINT_WRAPPER_START_IE");
		} else {
			printWrapperSart = HTMLWrappers.getString("PRINT_WRAPPER_START_MOZILLA");
		}
		if (printWrapperSart == null) {
			printWrapperSart = DEFAULT_PRINT_WRAPPER_START;
		}
		printWrapperEnd = HTMLWrappers.getString("PRINT_WRAPPER_END");
		if (printWrapperEnd == null) {
			printWrapperEnd = DEFAULT_PRINT_WRAPPER_END;
		}		
				
		initBrowser();
	}
	
	/**
	 * Initialize the browser
	 */
	protected void initBrowser() {
		
		// Create the printing Browser
		try {
			printBrowser = new Browser(parent, SWT.NONE);
		} catch (Throwable t) {			
			printBrowser = null;
	
			// Display error
			ProcessPlugin.getDefault ().getMsgDialog ().displayError (
				NavigatorResources.error_title,
				NavigatorResources.startError_message,
				NavigatorResources.error_reason + "\n\n" +
				NavigatorResources.error_details,
				t);			
			
			return;
		}
		// Keep the print browser out of sight, and out of the grid layout
		printBrowser.setSize(1, 1);
		printBrowser.setVisible(false);
		GridData printGridData = new GridData();
		printGridData.exclude = true;
		printBrowser.setLayoutData(printGridData);
		
		// Create the regular browser
		try {
			browser = new Browser(parent, SWT.NONE);
		} catch (Throwable t) {			
			browser = null;
	
			// Display error
			ProcessPlugin.getDefault ().getMsgDialog ().displayError (
				NavigatorResources.error_title,
				NavigatorResources.startError_message,
				NavigatorResources.error_reason + "\n\n" +
				NavigatorResources.error_details,
				t);			
			
			return;
		}
		
		GridData browserGridData = new GridData (GridData.FILL_BOTH);
		browserGridData.horizontalSpan = 3;
		browser.setLayoutData (browserGridData);
			
		// Add a listener on the location event, this is required in order to update
		// the current page location when a new page is displayed
		browser.addLocationListener(new LocationAdapter() {
			public void changed(LocationEvent e) {		
				
				// Ignore the change that occurs when the 'contentFile' wrapper page is loaded
				String location = e.location;
				if (location != null && location.length() > 0) {
					if (!location.equals("about:blank") &&
					    !location.toLowerCase().endsWith(contentFile.toLowerCase())) {

						currentURL = location;
						
						if (history != null) {
							history.addUrl(currentURL);
							history.enable();
						}
					}
				}
				
				// Update the current location
				if (currentURL != null) {
					ContentView contentView = processBrowser.getContentView();
					if (contentView != null) {
						contentView.setStatusText(currentURL);
					}
					
					CurrentPageLocator currentPageLocator = ProcessPlugin.getCurrentPageLocator();					
					currentPageLocator.setFileName(currentURL);
				}
			}
			public void changing(LocationEvent e) {
			}
		});
		
		
		// Add a status text listener in order to get the link text when a mouse over event occurs
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent event) {
				
				String text = event.text;
				if (text != null && text.length() > 0) {
					
					currentText = text;
					   
					ContentView contentPane = processBrowser.getContentView();
					if (contentPane != null) {
						contentPane.setStatusText(currentText);
					}					
				}
			}
		});
		
		// Add an open window listener in order to open the default URL browser
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent ev) {
					
				if (currentText != null) {    					
					
					int index = currentText.indexOf("$ReferenceHelpTopic$");
					if (index >= 0) {
						String helpUrl = currentText.substring(index + "$ReferenceHelpTopic$".length());
						
						IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
						helpSystem.displayHelpResource(helpUrl);						
					} else {
						// Open the link outside the embedded browser (non-Windows platforms only)
						Display.getCurrent().asyncExec(new Runnable(){
				    			
							public void run(){
								try {
									if (!SWT.getPlatform().equals("win32")) {
				    					
										if (currentText.startsWith("http://") ||
												currentText.startsWith("https://")) {
				    						
											try
											{	
												Shell shell = new Shell();
												GridLayout layout = new GridLayout(); 
												layout.marginHeight = 0;
												layout.marginWidth = 0;
												shell.setLayout(layout);
				    				      		
												Browser popup_browser = new Browser(shell, SWT.NONE);
												popup_browser.setLayoutData(new GridData(GridData.FILL_BOTH));
												popup_browser.setUrl(currentText);
				    							
												shell.open();
				    				      	
											}
											catch (Exception e)
											{
												Logger.logError(NavigatorResources.ErrorLogMessage_29,e);
											}
										} else {
											String fileStr ="file://";
											if (currentText.startsWith(fileStr)) {
												currentText = currentText.substring(fileStr.length());
											}
				    						
											Program.launch(currentText);
										}
									}
								} catch (Exception e) {
									Logger.logError(NavigatorResources.ErrorLogMessage_30, e);
								}
							}					
						});
					}					
				}
			}
		});
		
		// Add help listener to open the help page
		browser.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {				
				// Open the help page
				IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
				helpSystem.displayHelp(HelpContextIDs.RUP_NAVIGATOR_VIEW);
			}
		});
	}
	
	/**
	 * Loads the specify url and manage the navigation URL list 
	 * @param url
	 * @param history
	 */
	public void setUrl(String url, NavigationHistory history) {
		// Initialize the current history
		this.history = history;
		if (this.history != null) {
			this.history.enable();
			this.history.addUrl(url);
		}
		
		// Call back method
		this.setUrl(url);
	}
	
	/**
	 * Display the specified URL
	 * @param url the URL to display
	 */
	public void setUrl(String url) {	
		
		if (browser == null) {
			return;
		}
		
		String targetURL = url.replace('\\', '/');
		
		// If we have a network file format, let's adapt it
		if (targetURL.startsWith("//")) {
			targetURL = "file:" + targetURL;
		}
		
		StringBuffer wrapperHTML = new StringBuffer();
		wrapperHTML.append(contentWrapperSart);
		wrapperHTML.append(targetURL);
		wrapperHTML.append(contentWrapperEnd);

		htmlText = wrapperHTML.toString();

		// Load the wrapper page and update the current URL
		if (currentURL != null && Platform.getOS().equals("win32")) {
			// Use setText method
			browser.setText(htmlText);
			currentURL =targetURL;
			
		} else if (FileUtil.writeUTF8File(contentFile, htmlText)){
			// Use browser.setURL method
			browser.setUrl(contentFile);
			currentURL =targetURL;
			
		}
	}
	
	/**
	 * Print the selected page
	 */
	public void print() {
		
		if (printBrowser == null) {
			return;
		}
		
		if (currentURL != null) {
			if (Platform.getOS().equals("win32")) {
				// Use setText
				StringBuffer wrapperHTML = new StringBuffer();
				wrapperHTML.append(printWrapperSart);
				wrapperHTML.append(currentURL);
				wrapperHTML.append(printWrapperEnd);
				
				String htmlText = wrapperHTML.toString();
				
				printBrowser.setText(htmlText);
				
			} else {
				// Write the print file and launch it
				StringBuffer wrapperHTML = new StringBuffer();
				wrapperHTML.append(printWrapperSart);
				wrapperHTML.append(currentURL);
				wrapperHTML.append(printWrapperEnd);
				
				String htmlText = wrapperHTML.toString();
				
				if (FileUtil.writeUTF8File(printFile, htmlText)){
					
					Display.getCurrent().asyncExec(new Runnable() {
						public void run() {
							try
							{
								Program.launch(printFile);
							}
							catch (Exception e)
							{
								Logger.logError(NavigatorResources.ErrorLogMessage_1,e);
							}							
						}
					});
				}
				else {
					Logger.logError(NavigatorResources.ErrorLogMessage_32, null);
				}
			}
		} else {
			Logger.logError(NavigatorResources.ErrorLogMessage_31, null);
		}
	}
	
	/**
	 * Returns currrently displayed URL
	 * @return currrent URL
	 */
	public String getUrl() {
		return currentURL;			
	}
	
	/**
	 * Returns currrently displayed URL text
	 * @return currrent URL text 
	 */
	public String getText() {
		return htmlText;			
	}
	
	/**
	 * Set the focus on the browser
	 */
	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}
	
	/**
	 * Forward
	 */
	public void forward() {
		
		if (browser == null) {
			return;
		}
		
		if (history != null) {
			String url = history.forward();
			if (url != null) {
				history.disable();
				setUrl(url);
			}
		} else {
			browser.forward();
		}
	}
	
	/**
	 * Back
	 */
	public void back() {
		
		if (browser == null) {
			return;
		}
		
		if (history != null) {
			String url = history.back();
			if (url != null) {
				history.disable();
				setUrl(url);
			}
		} else {
			if (browser.isBackEnabled()) browser.back();
		}
	}
	
	/**
	 * Stop
	 */
	public void stop() {
		if (browser != null) {
			browser.stop();
		}
	}
	
	/**
	 * Refresh
	 */
	public void refresh() {
		// Before the first page there is nothing to load again
		if (currentURL != null)
			setUrl(currentURL);
	}
}
