package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.actions.AddTreeNode;
import com.ibm.process.browser.internal.actions.CustomizeTree;
import com.ibm.process.browser.internal.actions.DeleteTree;
import com.ibm.process.browser.internal.actions.SaveAs;
import com.ibm.process.browser.internal.actions.SaveChanges;
import com.ibm.process.browser.internal.actions.ToggleTreeSet;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;
import com.ibm.process.internal.RemoteSiteService;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The view part of the Navigator application.
 */

public class NavigationView {
	
	///////////////////////////////////////////////////////////
	//                                                       //
	//                    Constants                          //
	//                                                       //
	///////////////////////////////////////////////////////////
	
	/**
	 * Constant for the "Process Views" tab in the navigation view.
	 */
	
	public static final int PROCESS_VIEWS_TAB = 0;
	
	/**
	 * Constant for the "Search" tab in the navigation view.
	 */
	
	public static final int SEARCH_TAB = 1;
	
	/**
	 * Constant for the "Index" tab in the navigation view.
	 */
	
	public static final int INDEX_TAB = 2;
	
	////////////////////////////////////////////////////////////
	//                                                        //
	//                    Class variables                     //
	//                                                        //
	////////////////////////////////////////////////////////////
	
	private static boolean debug = ProcessPlugin.isDebug();
	
	/**
	 * The Process Browser.
	 */
	
	private ProcessBrowser processBrowser = null;
	
	/**
	 * The parent of the Navigation View.
	 */
	
	private Composite parent = null;
	
	/**
	 * The parent ViewWindow composite.
	 */
	
	private ViewWindow window = null;	
			
	/**
	 * The CTabFolder used to contain the Process Views Tree Explorer, the 
	 * Search tab page, and the Index tab page.
	 */
	
	private static CTabFolder navTabFolder = null;

	/**
	 * The Process Views tab folder associated to the "Process Views Tree Explorer" tab page.
	 */
	
	private static TabFolder processViewsTabFolder = null;
	
	/**
	 * The Process Views tab page.
	 */
	
	private static Composite processViewsTabPage = null;
		
	/**
	 * The Index tab page.
	 */
	
	private static Composite indexTabPage = null;
	
	/**
	 * The Search tab page.
	 */
	
	private static Composite searchTabPage = null;
	
	/**
	 * The Process Views Tree Explorer tab item.
	 */
	
	private static CTabItem processViewsTabItem = null;
	
	/**
	 * The Index tab item.
	 */
	
	private static CTabItem indexTabItem = null;
	
	/**
	 * The Search tab item.
	 */
	
	private static CTabItem searchTabItem = null;
	
	/**
	 * The Process Views Tree Explorer object.
	 */
	
	private static ProcessTreeExplorer processTreeExplorer = null;
	
	/**
	 * The Result Search Browser object.
	 */
	
	private static SearchResultBrowser searchResultBrowser = null;
	
	/**
	 * The Index Browser object.
	 */
	
	private static IndexBrowser indexBrowser = null;
	
	/**
	 * The save state.
	 */
	
	private static boolean save = false;
	
	/**
	 * The save button.
	 */
	
	private ToolItem saveButton = null;
	
	/**
	 * The saveTreeAs button.
	 */
	
	private ToolItem saveTreeAsButton = null;

	/**
	 * The treeSet button.
	 */
	
	private ToolItem treeSetButton = null;
	
	/**
	 * The addNewNode button.
	 */
	
	private ToolItem addNewNodeButton = null;

	/**
	 * The customizeTree button.
	 */
	
	private ToolItem customizeTreeButton = null;

	/**
	 * The deleteTree button.
	 */
	
	private ToolItem deleteTreeButton = null;
	
	/**
	 * The treeSet image shown while the tree set cookie is on.
	 */
	
	private Image toggleSImage = null;

	/**
	 * The treeSet image shown while the tree set cookie is off.
	 */
	
	private Image toggleHImage = null;
		
	/**
	 * The save image.
	 */
	
	private Image saveImage = null;
	
	/**
	 * The save disabled image.
	 */
	
	private Image saveDisabledImage = null;

	/**
	 * The save as image.
	 */
	
	private Image saveAsImage = null;
	
	/**
	 * The save as disabled image.
	 */
	
	private Image saveAsDisabledImage = null;

	/**
	 * The addNewNode image.
	 */
	
	private Image addNewNodeImage = null;
	
	/**
	 * The addNewNode disabled image.
	 */
	
	private Image addNewNodeDisabledImage = null;

	/**
	 * The customize image.
	 */
	
	private Image customizeImage = null;
	
	/**
	 * The customize disabled image.
	 */
	
	private Image customizeDisabledImage = null;
	
	/**
	 * The delete image.
	 */
	
	private Image deleteImage = null;
	
	/**
	 * The delete disabled image.
	 */
	
	private Image deleteDisabledImage = null;
	
	/**
	 * The Process Views tab image.
	 */
	
	private Image processViewsTabImage = null;
	
	/**
	 * The Search tab image.
	 */
	
	private Image searchTabImage = null;
	
	/**
	 * The Index tab image.
	 */
	
	private Image indexTabImage = null;
	
	/**
	 * The Process Views toolbar.
	 */
	
	private Control processViewsToolBar = null;
	
	/**
	 * The Search toolbar.
	 */
	
	private Control searchToolBar = null;
	
	/**
	 * The Index toolbar.
	 */
	
	private Control indexToolBar = null;
	
	/**
	 * The title composite for the "Process Views" view.
	 */
	
	private Composite processViewsTitle = null;
	
	/**
	 * The title composite for the "Search" view.
	 */
	
	private Composite searchTitle = null;
	
	/**
	 * The title composite for the "Index" view.
	 */
	
	private Composite indexTitle = null;
	
	////////////////////////////////////////////////////
	//                                                //
	//                    Methods                     //
	//                                                //
	////////////////////////////////////////////////////
	
	/**
	 * The constructor for an object of the NavigationView class. It constructs the navigation 
	 * view, called the main view, containing three tabs: "Process Views Tree Explorer" tab, "Search 
	 * Result" tab, and "Index" tab.
	 * 
	 * @param processBrowser			- the Process Browser
	 * @param parent					- the parent of the Navigation View
	 */

	public NavigationView(ProcessBrowser processBrowser, Composite parent) {
		if (debug) System.out.println("NavigationView.constructor: enter");
		this.processBrowser = processBrowser;
		this.parent = parent;
	    // A failure while building the widgets is logged and not rethrown, so the object can exist
	    // with some fields still null.
	    try {
	    	createPartControl(parent);	        
	    }
	    catch (Exception e) {
	    	Logger.logError(NavigatorResources.ErrorLogMessage_22, e);
	    }
	    if (debug) System.out.println("NavigationView.constructor: exit");
	}
	
	/**
	 * The createPartControl() method creates the composite for the navigation view.
	 * 
	 * @param parent					- the parent Composite
	 */
	
	protected void createPartControl(Composite parent) {
		// Create the outer composite.
		if (debug) System.out.println("NavigationView.createPartControl: enter");
	    ViewForm viewForm = new ViewForm(parent, -1);
	    viewForm.marginHeight = 0;
	    viewForm.marginWidth = 0;
	    window = new ViewWindow(viewForm);
		// All three toolbars and titles are created up front on the same ViewForm and swapped in
		// by tab selection, so switching tabs never creates widgets.
		processViewsToolBar = createProcessViewsToolBar(viewForm);
		indexToolBar = createIndexToolBar(viewForm);
		searchToolBar = createSearchToolBar(viewForm);
		processViewsTitle = window.createTitle(viewForm, NavigatorResources.rupWindow_title);
		searchTitle = window.createTitle(viewForm, NavigatorResources.searchWindow_title);
		indexTitle = window.createTitle(viewForm, NavigatorResources.indexWindow_title);
		// The Process Views title and toolbar are shown first, matching the first tab created in
		// createContent().
		window.setTitle(processViewsTitle);
	  	window.setToolBar(processViewsToolBar);
		Control content = createContent(viewForm);
	  	window.setContent(content);
		if (debug) System.out.println("NavigationView.createPartControl: exit");	
	}
	
	/**
	 * The createProcessViewsToolBar() method creates the toolbar associated to the Process Views Tree Explorer.
	 * 
	 * @param parent					- the parent Composite
	 */
	
	private ToolBar createProcessViewsToolBar(ViewForm parent) {
		if (debug) System.out.println("NavigationView.createProcessViewsToolBar: enter");
		ToolBar toolbar = new ToolBar(parent, SWT.FLAT);
	    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
	    toolbar.setLayoutData(gridData);

		// Create the treeSet button.
		this.treeSetButton = new ToolItem(toolbar, SWT.NONE);
		// Only one of the two toggle images is loaded here, matching the current cookie; dispose()
		// therefore null-checks both.
		if (ProcessPlugin.getPreferences().getTreeSetCookie()) {
			this.toggleSImage = ImageUtil.getImage("ToggleShowViewsS.gif");
			this.treeSetButton.setImage(this.toggleSImage);		
		}
		else {
			this.toggleHImage = ImageUtil.getImage("ToggleShowViewsH.gif");
			this.treeSetButton.setImage(this.toggleHImage);		
		}
		this.treeSetButton.setToolTipText(NavigatorResources.treeSetButton_toolTipText);
		this.treeSetButton.setEnabled(true);
	
		// Add listener for the treeSet button.
		this.treeSetButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				treeSet();
			}
		});
	
		new ToolItem(toolbar, SWT.SEPARATOR);	
				
		// Create the save button.
		this.saveButton = new ToolItem(toolbar, SWT.NONE);
		this.saveImage = ImageUtil.getImage("Save.gif");
		this.saveButton.setImage(this.saveImage);
		this.saveDisabledImage = ImageUtil.getImage("Save_disabled.gif");
		this.saveButton.setDisabledImage(this.saveDisabledImage);
		this.saveButton.setToolTipText(NavigatorResources.saveButton_toolTipText);
		// Save starts disabled; setSave() enables it once the tree is reported as modified.
		this.saveButton.setEnabled(false);
	
		// Add listener for the save button.
		this.saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				saveChanges();
			}
		});
		
		// Create the saveTreeAs button.
		this.saveTreeAsButton = new ToolItem(toolbar, SWT.NONE);
		this.saveAsImage = ImageUtil.getImage("SaveAs.gif");
		this.saveTreeAsButton.setImage(this.saveAsImage);
		this.saveAsDisabledImage = ImageUtil.getImage("SaveAs_disabled.gif");
		this.saveTreeAsButton.setDisabledImage(this.saveAsDisabledImage);
		this.saveTreeAsButton.setToolTipText(NavigatorResources.saveViewAsButton_toolTipText);
		this.saveTreeAsButton.setEnabled(true);
	
		// Add listener for the saveTreeAs button.
		this.saveTreeAsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				saveTreeAs();
			}
		});
	
		new ToolItem(toolbar, SWT.SEPARATOR);	

		// Create the addNewNode button.
		this.addNewNodeButton = new ToolItem(toolbar, SWT.NONE);
		this.addNewNodeImage = ImageUtil.getImage("InsertNode.gif");
		this.addNewNodeButton.setImage(this.addNewNodeImage);
		this.addNewNodeDisabledImage = ImageUtil.getImage("InsertNode_disabled.gif");
		this.addNewNodeButton.setDisabledImage(this.addNewNodeDisabledImage);
		this.addNewNodeButton.setToolTipText(NavigatorResources.insertNewNodeButton_toolTipText);
		// Add, customize and delete start disabled and are turned on only through
		// setToolBarButtonState(1).
		this.addNewNodeButton.setEnabled(false);
	
		// Add listener for the addNewNode button.
		this.addNewNodeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				addTreeNode();
			}
		});

		// Create the customizeTree button.
		this.customizeTreeButton = new ToolItem(toolbar, SWT.NONE);
		this.customizeImage = ImageUtil.getImage("AddNode.gif");
		this.customizeTreeButton.setImage(this.customizeImage);
		this.customizeDisabledImage = ImageUtil.getImage("AddNode_disabled.gif");
		this.customizeTreeButton.setDisabledImage(this.customizeDisabledImage);
		this.customizeTreeButton.setToolTipText(NavigatorResources.customizeViewButton_toolTipText);
		this.customizeTreeButton.setEnabled(false);
	
		// Add listener for the customizeTree button.
		this.customizeTreeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				customizeTree();
			}
		});

		// Create the deleteTree button.
		this.deleteTreeButton = new ToolItem(toolbar, SWT.NONE);
		this.deleteImage = ImageUtil.getImage("Delete.gif");
		this.deleteTreeButton.setImage(this.deleteImage);
		this.deleteDisabledImage = ImageUtil.getImage("Delete_disabled.gif");
		this.deleteTreeButton.setDisabledImage(this.deleteDisabledImage);
		this.deleteTreeButton.setToolTipText(NavigatorResources.deleteViewButton_toolTipText);
		this.deleteTreeButton.setEnabled(false);
	
		// Add listener for the deleteTree button.
		this.deleteTreeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				deleteTree();
			}
		});

       // Accessibility
       toolbar.getAccessible().addAccessibleListener(new AccessibleAdapter() {
           public void getName(AccessibleEvent e) {
              ToolBar bar = (ToolBar) ((Accessible) e.getSource ()).getControl();
              ToolItem item = e.childID == ACC.CHILDID_SELF ? null : bar.getItem(e.childID);
              if (item != null) {
                 String toolTip = item.getToolTipText();
                 if (toolTip != null) {
                    e.result = toolTip;
                 }
              }
           } 
       });
			
		if (debug) System.out.println("NavigationView.createProcessViewsToolBar: exit");		
		return toolbar;
    }
	
	/**
	 * The createContent() method creates the composite for the navigation view.
	 * 
	 * @param parent					- the parent Composite
	 */
	
	private Composite createContent(ViewForm parent) {
		if (debug) System.out.println("NavigationView.createContent: enter");
		final Composite content = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    // Zero margins let the tab folder reach the edges of the view.
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    content.setLayout(layout);
	
	    // Create and place widgets within the navigation view.
	    this.navTabFolder = new CTabFolder(content, SWT.BOTTOM);
	    GridData navTabGridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
	    navTabGridData.horizontalSpan = 3;
	    this.navTabFolder.setLayoutData(navTabGridData);
	    this.navTabFolder.setBorderVisible(false);
	    
		// Create the Process Views tab page.
	    this.processViewsTabPage = new Composite(this.navTabFolder, SWT.NONE);
	    layout = new GridLayout();
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    this.processViewsTabPage.setLayout(layout);
	    
	    // Create the Search tab page.
	    this.searchTabPage = new Composite(this.navTabFolder, SWT.NONE);
	    layout = new GridLayout();
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    this.searchTabPage.setLayout(layout);

	    // Create the Index tab page.
	    this.indexTabPage = new Composite(this.navTabFolder, SWT.NONE);
	    layout = new GridLayout();
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    this.indexTabPage.setLayout(layout);
	    
	    // Create the Process Views Tree Explorer widget, Index widget, and Search Result widget.
	    this.processTreeExplorer = new ProcessTreeExplorer(this.processBrowser);
	    
	    // Create the Index Browser widget in the Index tab page.
	    this.indexBrowser = new IndexBrowser(this.processBrowser, this.indexTabPage);
	    
	    // Create the Search Result Browser widget in the Search tab page.
	    this.searchResultBrowser = new SearchResultBrowser(this.processBrowser, this.searchTabPage);
	    
	    // Create the Process Views Tab folder widget in the Process Views Tree Explorer tab page.
	    this.processViewsTabFolder = new TabFolder(this.processViewsTabPage, SWT.NONE);
	    GridData processViewsTabGridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
	    processViewsTabGridData.horizontalSpan = 3;
	    this.processViewsTabFolder.setLayoutData(processViewsTabGridData);

	    // Create the navigation tab for the "Process Views Tree Explorer" tab page.
	    this.processViewsTabItem = new CTabItem(this.navTabFolder, SWT.NONE);
		this.processViewsTabItem.setToolTipText(NavigatorResources.rupTab_toolTipText);
        this.processViewsTabImage = ImageUtil.getImage("RUPTab.gif");
	    this.processViewsTabItem.setImage(this.processViewsTabImage);
	    
	    // Create the navigation tab for the "Search" tab page.
	    this.searchTabItem = new CTabItem(this.navTabFolder, SWT.NONE);
		this.searchTabItem.setToolTipText(NavigatorResources.searchTab_toolTipText);
        this.searchTabImage = ImageUtil.getImage("SearchTab.gif");
	    this.searchTabItem.setImage(this.searchTabImage);
	    // Only the Search page is attached at creation; the Process Views and Index pages stay
	    // detached until first shown, and their null control serves as the "not yet displayed"
	    // flag.
	    this.searchTabItem.setControl(this.searchTabPage);
	    
	    // Create the navigation tab for the "Index" tab page.
	    this.indexTabItem = new CTabItem(this.navTabFolder, SWT.NONE);
		this.indexTabItem.setToolTipText(NavigatorResources.indexTab_toolTipText);
        this.indexTabImage = ImageUtil.getImage("IndexTab.gif");
	    this.indexTabItem.setImage(this.indexTabImage);
	    
	    // Add listener for the navigation tab folder.
	    this.navTabFolder.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
	    		String url = null;
	    		NavigationHistory navHistory = null;
	    		CTabItem item = (CTabItem)e.item;
	    		// The selected tab is identified by its tooltip text, not its index, so the three
	    		// tooltip resources must stay distinct; a tab whose text matches none of them
	    		// leaves url null and nothing is loaded.
	    		String itemText = item.getToolTipText();
	    		if (itemText.equals(NavigatorResources.rupTab_toolTipText)) {
	    			window.setTitle(processViewsTitle);
	    			window.setToolBar(processViewsToolBar);
	    			// If the Process Views Tree Explorer widget does not contain the tree composite,
	    			// then set the Process Views tree composite in its tab page.
	    			if (processViewsTabItem.getControl() == null) {
	    				processTreeExplorer.display();
	    				processViewsTabItem.setControl(processViewsTabPage);
	    			}
	    			// Get the URL string from the default RUP page URL.
	    			ProcessConfiguration config = ProcessPlugin.getConfig();
	    			if (config != null) {
	    				url = config.getDefaultPageURL();
	    			}
	    			navHistory = processTreeExplorer.getNavigationHistory();
	    		}
    			else if (itemText.equals(NavigatorResources.searchTab_toolTipText)) {
    				window.setTitle(searchTitle);
	    			window.setToolBar(searchToolBar);
	    			// If the Search Result Browser widget contains a URL.
					navHistory = searchResultBrowser.getNavigationHistory();
	    			// The search history may be null, in which case no page is loaded.
	    			if (navHistory != null) {
		    			// Get the URL string from the Search Result Browser widget.
	    				url = navHistory.current();
	    			}
	    		}
    			else if (itemText.equals(NavigatorResources.indexTab_toolTipText)) {
    				window.setTitle(indexTitle);
	    			window.setToolBar(indexToolBar);
	    			// If the Index Browser widget does not contain the content composite,
	    			// then set the Index content composite in its tab page.
	    			if (indexTabItem.getControl() == null) {
	    				// The configuration is used here without a null check, unlike in
	    				// display(), so this path expects a loaded configuration.
	    				ProcessConfiguration config = ProcessPlugin.getConfig();
	    		   	    indexBrowser.display(config.getIndexPageURL());
	    				indexTabItem.setControl(indexTabPage);
	    			}
    		   	    // Only the value "true", in any case, selects the remote site's glossary; a
    		   	    // missing property or any other value uses the configured glossary page.
    		   	    String value = System.getProperty("Process.Advisor.Remote.Site");
	    	    	if (Boolean.TRUE.toString().equalsIgnoreCase(value)){
	    	    		url = RemoteSiteService.INSTANCE.getGlossaryAction();
	    	    	}
	    	    	else {
	    	    		url = ProcessPlugin.getConfig().getGlossaryPageURL();
	    	    	}
	    	    	if (debug) System.out.println("Glossary URL=" + url);
	    			navHistory = indexBrowser.getNavigationHistory();
	    		}
	    		// A null URL, for example when no configuration is loaded on the Process Views
	    		// tab, leaves the content browser on its current page.
	    		if (url != null) {
	        		// The URL is loaded together with the selected tab's own navigation history,
	        		// so back and forward stay within that tab.
	        		processBrowser.getContentView().getBrowser().setUrl(url, navHistory);
	    		}
	    	}
	   	});
	    
	    // Accessibility
	    this.navTabFolder.getAccessible().addAccessibleListener(new AccessibleAdapter() {
           public void getName(AccessibleEvent e) {
              CTabFolder tab = (CTabFolder) ((Accessible) e.getSource ()).getControl();
              CTabItem item = e.childID == ACC.CHILDID_SELF ? null : tab.getItem(e.childID);
              if (item != null) {
                 String toolTip = item.getToolTipText();
                 if (toolTip != null) {
                    e.result = toolTip;
                 }
              }
           } 
	    });

	    if (debug) System.out.println("NavigationView.createContent: exit");
	    return content;
	}

	/**
	 * The display() method displays the navigation view with its associated toolbar in the view 
	 * based upon the tab index.
	 * 
	 */
	
	public void display(int tabIndex) {
		if (debug) System.out.println("NavigationView.display: enter, tabIndex=" + tabIndex);
		// Programmatic selection on a CTabFolder does not fire the tab folder's selection
		// listener, so this method repeats the title, toolbar and lazy set-up steps itself; unlike
		// a click, it never loads a URL into the content browser.
		this.navTabFolder.setSelection(tabIndex);
		if (tabIndex == PROCESS_VIEWS_TAB) {
			this.window.setTitle(this.processViewsTitle);
			this.window.setToolBar(this.processViewsToolBar);
			// If the Process Views Tree Explorer widget does not contain the tree composite,
			// then set the Process Views tree composite in its tab page.
			if (this.processViewsTabItem.getControl() == null) {
	    		this.processTreeExplorer.display();
			    this.processViewsTabItem.setControl(this.processViewsTabPage);
			}
		}
		else if (tabIndex == INDEX_TAB) {
			this.window.setTitle(this.indexTitle);
			this.window.setToolBar(this.indexToolBar);
			// If the Index Browser widget does not contain the content composite,
			// then set the Index content composite in its tab page.
			if (this.indexTabItem.getControl() == null) {
				ProcessConfiguration config = ProcessPlugin.getConfig();
				// With no configuration the Index page is still attached, but the index browser is
				// never given a URL.
				if (config != null) {
	   		    	indexBrowser.display(config.getIndexPageURL());
				}
				indexTabItem.setControl(indexTabPage);
			}
		}
		else if (tabIndex == SEARCH_TAB) {
			this.window.setTitle(this.searchTitle);
			this.window.setToolBar(this.searchToolBar);
		}
		if (debug) System.out.println("NavigationView.display: exit, tabIndex=" + tabIndex);
	}
	
	/**
	 * The dispose() method disposes all swt widgets on the navigation view.
	 * 
	 */
	
	public void dispose() {
		// The window goes first, then the tree explorer, and the images only after the widgets
		// that show them.
		this.window.dispose();
		getRUPTreeExplorer().dispose();	
		// The toggle images are checked for null because only one may have been loaded; every
		// other image is assumed loaded, which holds once createProcessViewsToolBar() has
		// finished.
		if (this.toggleSImage != null)  this.toggleSImage.dispose();
		if (this.toggleHImage != null)  this.toggleHImage.dispose();
		this.saveImage.dispose();
		this.saveDisabledImage.dispose();
		this.saveAsImage.dispose();
		this.saveAsDisabledImage.dispose();
		this.addNewNodeImage.dispose();
		this.addNewNodeDisabledImage.dispose();
		this.customizeImage.dispose();
		this.customizeDisabledImage.dispose();
		this.deleteImage.dispose();
		this.deleteDisabledImage.dispose();
        this.processViewsTabImage.dispose();
        this.searchTabImage.dispose();
        this.indexTabImage.dispose();
	}
	
	/**
	 * The treeSet() method displays the treeSet image on the treeSet button.
	 * 
	 */
	
	private void treeSet() {
		if (debug) System.out.println("NavigationView.treeSet: enter");
		// The image is switched before the toggle runs, so it shows the state after the toggle:
		// with the cookie on, the button gets the H image that createProcessViewsToolBar() uses
		// for "off".
		Image oldImage = this.treeSetButton.getImage();
		if (ProcessPlugin.getPreferences().getTreeSetCookie()) {
			this.toggleHImage = ImageUtil.getImage("ToggleShowViewsH.gif");
			this.treeSetButton.setImage(this.toggleHImage);						
		}
		else {
			this.toggleSImage = ImageUtil.getImage("ToggleShowViewsS.gif");
			this.treeSetButton.setImage(this.toggleSImage);						
		}
		// The image taken off the button is released
		if (oldImage != null) oldImage.dispose();
		// The action is built with the parent's shell so any dialog it opens belongs to the
		// application window.
		ToggleTreeSet treeSetAction = new ToggleTreeSet(this.parent.getShell(), this.processBrowser);
		treeSetAction.toggle();
		if (debug) System.out.println("NavigationView.treeSet: exit");
	}

	/**
	 * The saveTreeAs() method saves the tree to a file.
	 * 
	 */
	
	private void saveTreeAs() {
		if (debug) System.out.println("NavigationView.saveTreeAs: enter");
		SaveAs saveAction = new SaveAs(this.parent.getShell(), this.processBrowser);
		saveAction.save();
		if (debug) System.out.println("NavigationView.saveTreeAs: exit");
	}
	
	/**
	 * The deleteTree() method deletes the current tree.
	 * 
	 */
	
	private void deleteTree() {
		if (debug) System.out.println("NavigationView.deleteTree: enter");
		DeleteTree deleteAction = new DeleteTree(this.parent.getShell(), this.processBrowser);
		deleteAction.delete();
		if (debug) System.out.println("NavigationView.deleteTree: exit");
	}

	/**
	 * The customizeTree() method customizes the tree.
	 * 
	 */
	
	private void customizeTree() {
		if (debug) System.out.println("NavigationView.customizeTree: enter");
		// The customize action is obtained through getInstance() rather than constructed on each
		// click like the other actions.
		CustomizeTree customizeAction = CustomizeTree.getInstance(this.parent.getShell(), this.processBrowser);
		customizeAction.customize();
		if (debug) System.out.println("NavigationView.customizeTree: exit");
	}
	
	/**
	 * The addTreeNode() method inserts a new node(s) into the tree.
	 * 
	 */
	
	private void addTreeNode() {
		if (debug) System.out.println("NavigationView.addTreeNode: enter");
		AddTreeNode addNode = new AddTreeNode(this.parent.getShell(), this.processBrowser, null, null);
		addNode.add();
		if (debug) System.out.println("NavigationView.addTreeNode: exit");
	}
	
	/**
	 * The saveChanges() method saves the modified tree to a file.
	 * 
	 */
	
	private void saveChanges() {
		if (debug) System.out.println("NavigationView.saveChanges: enter");
		SaveChanges saveAction = new SaveChanges(this.parent.getShell(), this.processBrowser);
		saveAction.save();
		if (debug) System.out.println("NavigationView.saveChanges: exit");
	}
	
	/**
	 * The getProcessViewsTabFolder() method returns the tab folder associated to the "Process Views Tree Explorer" tab page.
	 * 
	 * @return							- the tab folder associated to the "Process Views Tree Explorer" tab page
	 */
	
	public TabFolder getProcessViewsTabFolder() {
		return this.processViewsTabFolder;
	}
	
	/**
	 * The getNavTabFolder() method returns the tab folder containning the Process Views tab page, Search
	 * tab page, and Index tab page.
	 * 
	 * @return							- the tab folder containning the Process Views tab page, Search
	 * 									  tab page, and Index tab page
	 */
	
	public CTabFolder getNavTabFolder() {
		return this.navTabFolder;
	}
	
	/**
	 * The getProcessViewsTabPage() method returns the tab page associated to the "Process Views Tree Explorer" tab.
	 * 
	 * @return							- the tab page associated to the "Process Views Tree Explorer" tab
	 */
	
	public Composite getProcessViewsTabPage() {
		return this.processViewsTabPage;
	}
	
	/**
	 * The getRUPTreeExplorer() method returns the ProcessTreeExplorer object.
	 * 
	 * @return							- a ProcessTreeExplorer object
	 */

	public ProcessTreeExplorer getRUPTreeExplorer() {
		return processTreeExplorer;
	}
	
	/**
	 * The getIndexBrowser() method returns the IndexBrowser object.
	 * 
	 * @return							- an IndexBrowser object
	 */
	
	public IndexBrowser getIndexBrowser() {
		return indexBrowser;
	}
	
	/**
	 * The getSearchResultBrowser() method returns the SearchResultBrowser object.
	 * 
	 * @return							- a SearchResultBrowser object
	 */
	
	public SearchResultBrowser getSearchResultBrowser() {
		return searchResultBrowser;
	}
	
	/**
	 * The setSave() method sets the state of the save button based upon the state of the tree.  That is, if the 
	 * tree is modified, then the save state is enabled.
	 * 
	 * @param changed					- whether or not the tree has been modified
	 */
	
	public void setSave(boolean changed) {
		try {
			save = changed;
			// The button is null if construction failed before the toolbar was built; the flag is
			// still recorded in the static field.
			if (this.saveButton != null) {
				this.saveButton.setEnabled(save);
			}
		}
		catch (Exception e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_23, e);
	    }
	}

	/**
	 * The disposeOldView() method disposes the old tab items of the Process Views tab folder,
	 * together with their tab images.
	 * 
	 */
	
	public void disposeOldView() {
		TabFolder tabFolder = getProcessViewsTabFolder();
		TabItem tabItem[] = tabFolder.getItems();
		HashMap tabItemImages = getRUPTreeExplorer().getTabItemImages();
		for (int i=0;i<tabItem.length;i++) {
			// The text is read before the item is disposed, because it is the key under which the
			// explorer stores the item's image; a key with no image leaves the map as it is.
			String key = tabItem[i].getText();	
			Image image = (Image)tabItemImages.get(key);	
			// Each image is disposed and removed from the map together, so the map never holds a
			// disposed image.
			if (image != null) {
				image.dispose();
				tabItemImages.remove(key);
			}
			tabItem[i].dispose();
		}
	}
	
	/**
	 * The updateViews() method updates the tab folders with the views represented by the nodes
	 * of the tree of views.
	 * 
	 * @param baseDir					- The base directory, which is the directory in which the
	 *                                    views of the tree of views reside.
	 */
	
	public void updateViews(String baseDir) {
		if (debug) System.out.println("NavigationView.updateViews: enter, baseDir=" + baseDir);
		// A null base directory returns without touching the tree or the tab page.
		if ( baseDir == null )
			return;
		getRUPTreeExplorer().updateTree(baseDir, this.processViewsTabFolder);
		if (debug) System.out.println("NavigationView.updateViews: exit, baseDir=" + baseDir);
		// Attaching the page here lets later selections of the Process Views tab skip the lazy
		// first-display step.
		this.processViewsTabItem.setControl(this.processViewsTabPage);
	}
	
    private ToolBar createIndexToolBar(ViewForm parent) {
	  	if (debug) System.out.println("NavigationView.createIndexToolBar: enter");
	    ToolBar toolBar = new ToolBar(parent, SWT.NONE);
	  	if (debug) System.out.println("NavigationView.createIndexToolBar: exit");
	    return toolBar;
	}
	
    private ToolBar createSearchToolBar(ViewForm parent) {
	  	if (debug) System.out.println("NavigationView.createSearchToolBar: enter");
	    ToolBar toolBar = new ToolBar(parent, SWT.NONE);
	  	if (debug) System.out.println("NavigationView.createSearchToolBar: exit");
	    return toolBar;
	}
	
    public void setToolBarButtonState(int view){
    	// Value 2 disables the three tree-editing buttons and value 1 enables them; any other
    	// value leaves them as they are. Save and save-as are not affected.
    	if (view == 2) {
    		this.addNewNodeButton.setEnabled(false);
    		this.customizeTreeButton.setEnabled(false);
    		this.deleteTreeButton.setEnabled(false);
    	}
    	else if (view == 1) {
    		this.addNewNodeButton.setEnabled(true);
    		this.customizeTreeButton.setEnabled(true);
    		this.deleteTreeButton.setEnabled(true);
         }
    }
}
