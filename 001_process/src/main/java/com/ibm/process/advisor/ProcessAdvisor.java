/*
 * Implements a workbench view that turns the user's current perspective, active part or selection
 * into a search query and shows the hits as HTML in an embedded browser. init loads context
 * providers into two maps, keyed by perspective id and by part class name; createPartControl then
 * builds the optional query row and the browser and registers workbench listeners. Each listener
 * looks up a provider, asks it for an IProcessContext and passes its query through displayGuidance
 * to doSearch, which schedules a background ProcessAdvisorSearchJob. displaySearchResult renders
 * the hits and caches the HTML, and a clicked result link is cancelled locally and opened in the
 * Process Browser. dispose removes each listener that addListeners registered.
 */
package com.ibm.process.advisor;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.advisor.internal.AdvisorResources;
import com.ibm.process.advisor.internal.ProcessAdvisorSearchFilter;
import com.ibm.process.advisor.internal.ProcessAdvisorSearchJob;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.SearchResultBrowser;
import com.ibm.process.context.IProcessContext;
import com.ibm.process.context.IProcessContextProvider;
import com.ibm.process.context.ProcessContext;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;
import com.ibm.process.providers.internal.ContextProvider;
import com.ibm.process.providers.internal.ContextProviderManager;
import com.ibm.process.search.ui.ProcessSearchPage;
import com.ibm.process.search.ui.internal.HTMLSearchResultGenerator;
import com.ibm.process.search.ui.internal.ProcessSearchInput;
import com.ibm.process.search.ui.internal.ProcessSearchQuery;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.ViewPart;

public class ProcessAdvisor extends ViewPart implements IProcessAdvisor {
	
	/**
	 * Fully qualified class name; the listeners pass it to findViewReference to check that this
	 * view is present on a page before pushing guidance to it.
	 */
	public static final String VIEW_ID = ProcessAdvisor.class.getName();
	public static final String HELP_MENUITEM_ID = AdvisorResources.helpMenuItemId;
	/**
	 * Read once when the class is initialised, so later changes to the plugin's debug setting do
	 * not affect this view.
	 */
	private static boolean debug = ProcessPlugin.isDebug();
	
	private IViewSite viewSite;
	private Composite window;
	private Composite searchQueryPane;
	private Text searchQueryText;
	private Button searchButton;
	private Composite resultPane;
	private Browser browser;

	/**
	 * When false, searchQueryPane, searchQueryText and searchButton are never created and stay
	 * null, so every use of them is guarded by this flag.
	 */
	private boolean displaySearch;
	/**
	 * Last query accepted by displayGuidance(String); it suppresses repeated searches for the same
	 * text and is rerun when an advisor preference changes.
	 */
	private String searchQuery;
	/**
	 * HTML produced by the last displaySearchResult call; showGuidanceInProcessBrowser copies it
	 * into the Process Browser's search tab.
	 */
	private String searchResultHTML;
	
	private IPropertyChangeListener propertyChangeListener;
	private IPerspectiveListener perspectiveListener;
	private IPartListener partListener;
	private ISelectionListener selectionListener;
	
	/**
	 * Perspective id to ContextProvider, and part class name to ContextProvider; filled by
	 * loadContextProviders, where a later provider with the same key replaces an earlier one.
	 */
	private HashMap perspectiveProviders = new HashMap();
	private HashMap partProviders = new HashMap();
	
	private ProcessContext defaultProcessContext = null;

	    
    /*
     * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite)
     */
    @Override
    public void init(IViewSite viewSite) throws PartInitException {
    	
    	// Call the super-class.
        super.init(viewSite);
        
        if(debug) System.out.println("ProcessAdvisor.init: enter");
        
        // Save the view site.
        this.viewSite = viewSite;
        // Fixed for the life of the view and must be set here, before createPartControl, because
        // createSearchQueryPane and doSearch read it.
        this.displaySearch = ProcessPlugin.isAdvisorSearchEnabled();
        
        // Load the context providers.
        this.loadContextProviders();
        
        // Create the default process context for the rup topic tree.
        String defaultTopic = AdvisorResources.defaultTopic_text;
        // Falls back to "rup" when the resource text is null or empty.
        if(defaultTopic == null || defaultTopic.length() == 0) {
        	defaultTopic = "rup";
        }
        // Used by displayPerspectiveGuidance only when a perspective's provider entry has no
        // IProcessContextProvider.
        this.defaultProcessContext = new ProcessContext(defaultTopic);
        
        if(debug) System.out.println("ProcessAdvisor.init: exit");
    }

    /*
     * @see org.eclipse.ui.IViewPart#createPartControl(Composite)
     */
	public void createPartControl(Composite parent) {
		
    	if(debug) System.out.println("ProcessAdvisor.createPartControl: enter");
    	
    	// Create the action bar actions.
    	this.createActions();
    	
    	// Create the main composite.
    	this.window = new Composite(parent, SWT.NONE);
        // Applies a one-column grid with zero margins, so the query row and the result pane stack
        // vertically edge to edge.
        this.setLayout(this.window);
    	
        // Create the search query pane.
        this.createSearchQueryPane(this.window);
        
    	// Create the search result pane.
    	this.createSearchResultPane(this.window);
    	
    	// Add listeners to the various workbench windows and parts.
    	this.addListeners();
    	
    	// Register the help context.
        IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
        // Ties the view's parent composite to the advisor help context, so context help inside
        // this view opens the same topic as the toolbar help action.
        helpSystem.setHelp(parent, HelpContextIDs.RUP_ADVISOR_VIEW);
        
        if(debug) System.out.println("ProcessAdvisor.createPartControl: exit");
    }
	
	/*
     * @see org.eclipse.ui.IWorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() {
    	// The browser is null before createPartControl and after dispose, so focus is only passed
    	// on when it exists.
    	if(this.browser != null) {
    		this.browser.setFocus();
    	}
    }
    
    /**
     * Reads every registered ContextProvider once and indexes it by perspective id and by part
     * class name; the listeners later do constant-time lookups into these maps.
     */
    protected void loadContextProviders() {
    	
    	ContextProviderManager providerManager = new ContextProviderManager();
    	Iterator iterator = providerManager.getContextProviders();
    	while(iterator.hasNext()) {
    		
    		ContextProvider contextProvider = (ContextProvider) iterator.next();
    		
    		String perpectiveId = contextProvider.getPerspective();
    		// Only non-empty keys are stored, and one provider can land in both maps if it names
    		// both a perspective and a part.
    		if(perpectiveId != null && perpectiveId.length() > 0) {
    			perspectiveProviders.put(perpectiveId, contextProvider);
    		}
    		
    		String partClass = contextProvider.getPart();
    		if(partClass != null && partClass.length() > 0) {
    			partProviders.put(partClass, contextProvider);
    		}
    	}
    }
    
    protected void createActions() {

	    // Create the search action.
		IAction searchAction = new Action(AdvisorResources.rupSearchAction_text) {
			
			/*
			 *  @see org.eclipse.jface.action.Action#run()
			 */
			public void run() {
				// Opens the workbench search dialog on the process search page of the active
				// window.
				NewSearchUI.openSearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), ProcessSearchPage.SEARCH_PAGE_ID);
		    };
		};
		searchAction.setImageDescriptor(ImageUtil.getImageDescriptor("RUPSearch.gif"));
		searchAction.setToolTipText(AdvisorResources.rupSearchAction_toolTipText);
		
		// Create the help action.
		IAction helpAction = new Action(AdvisorResources.helpAction_text) { 
			
			/*
			 *  @see org.eclipse.jface.action.Action#run()
			 */
			public void run() {
				IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
				helpSystem.displayHelp(HelpContextIDs.RUP_ADVISOR_VIEW);
			};
		};
		helpAction.setImageDescriptor(ImageUtil.getImageDescriptor("Help.gif"));
		helpAction.setToolTipText(AdvisorResources.helpAction_toolTipText);
		
		// Add the actions to the view tool bar.
		IToolBarManager mgr = this.viewSite.getActionBars().getToolBarManager();
		// Actions appear on the view toolbar in this order: search, then help.
		mgr.add(searchAction);
		mgr.add(helpAction);
    }
    
    protected void setLayout(Composite parent) {
	        
        // Create a layout for the main composite.
        GridLayout layout = new GridLayout();
        // Zero margins let the browser reach the edges of the view.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
    }

    protected void createSearchQueryPane(Composite parent) {
        // When search display is disabled nothing is built here and the result pane becomes the
        // only child of the window.
        if(this.displaySearch) {
	        
            // Create a composite for the search query components.
            this.searchQueryPane = new Composite(parent, SWT.NONE);
            GridData searchQueryGridData = new GridData(GridData.FILL_HORIZONTAL);
            this.searchQueryPane.setLayoutData(searchQueryGridData);
          
            // Create a layout for the search query composite.
            GridLayout layout = new GridLayout(3, false);	      
            // Three unequal columns hold the label, the stretching text field and the button.
            this.searchQueryPane.setLayout(layout);
            
            // Create the search query label.
            Label searchQueryLabel = new Label(this.searchQueryPane, SWT.NONE);
            searchQueryLabel.setText(AdvisorResources.searchQueryLabel_text);
            
            // Create the search query text.
            this.searchQueryText = new Text(this.searchQueryPane, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL);
            GridData searchGridData = new GridData(GridData.FILL_HORIZONTAL);
            this.searchQueryText.setLayoutData(searchGridData);
            
            // Create the search button.
            this.searchButton = new Button(this.searchQueryPane, SWT.PUSH);
            this.searchButton.setText(AdvisorResources.searchButton_text);
            // Starts disabled; the modify listener below enables it once the field has non-blank
            // text.
            this.searchButton.setEnabled(false);
            this.searchButton.addSelectionListener( new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                	// Goes through displayGuidance, so pressing the button again for the query
                	// already shown does not search again.
                	displayGuidance(searchQueryText.getText());
                }
            });
	      
	        searchQueryText.addModifyListener( new ModifyListener() {
	            public void modifyText(ModifyEvent e) {
                    // Trimming keeps whitespace-only input from enabling the button; for example "
                    // " trims to length 0 and leaves it disabled.
                    searchButton.setEnabled(searchQueryText.getText().trim().length() > 0);
	            }
	        });
	      
	        // DefaultSelection fires when Enter is pressed in the single-line field, so Enter
	        // searches like the button; blank text is then rejected in doSearch.
	        this.searchQueryText.addListener (SWT.DefaultSelection, new Listener() {
	            public void handleEvent(Event e) {
	            	displayGuidance(searchQueryText.getText());
	            }
	        });
        }
    }
    
    protected void createSearchResultPane(Composite parent) {
    	this.resultPane = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.resultPane.setLayout(layout);
        // FILL_BOTH makes the result pane take all space left below the query row.
        GridData searchGridData = new GridData(GridData.FILL_BOTH);
        this.resultPane.setLayoutData(searchGridData);
        
        this.browser = new Browser(this.resultPane, SWT.NONE);
    	this.browser.setLayout(new FillLayout());
    	searchGridData = new GridData(GridData.FILL_BOTH);
    	this.browser.setLayoutData(searchGridData);
    
        // Set a listener which will suppress the browser's context menu.
        this.browser.addListener(SWT.MenuDetect, new Listener() {
            public void handleEvent (Event event) {
                // Cancelling the MenuDetect event suppresses the browser's native context menu.
                event.doit = false;
            }
        });
        
        // Add a listener to the browser which will allow us to show the selected
        // location in the Process Browser.
        this.browser.addLocationListener(new LocationListener() {
            
            public void changing(LocationEvent event) {
                final String location = event.location;
                     
                // Any non-null location other than about:blank is cancelled, so the view keeps
                // showing the result list and the target is opened elsewhere.
                if((location != null) && (! location.equals("about:blank"))) {
                    event.doit = false; 
                    // The Process Browser is updated after this navigation callback returns; any
                    // exception is logged instead of propagating into the browser event.
                    Display.getCurrent().asyncExec(new Runnable() {
						public void run() {
			                try {               
			            		showGuidanceInProcessBrowser(location);
			                }
			                catch(Exception e) {
			                    Logger.logError(e);
			                }
			            }
                    });
                }    
            }
            
            public void changed(LocationEvent event) {
                // No operation.
            }
            
        });
        
        // Register the help context.
        IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
        // Gives the browser the same help context as the view, so context help requested inside
        // the browser opens the advisor topic too.
        helpSystem.setHelp(this.browser, HelpContextIDs.RUP_ADVISOR_VIEW);
    }
    
    protected void addListeners() {
    	
    	// All listeners are attached to the window hosting this view; dispose removes them from
    	// the same window.
    	IWorkbenchWindow workbenchWindow = this.getSite().getWorkbenchWindow();
    	
    	// Add the perspective listener.
    	this.perspectiveListener = new IPerspectiveListener() {
						
			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				if(page != null && perspective != null) {
					// Guidance is only pushed when the advisor view exists on the activated page.
					IViewReference viewRef = page.findViewReference(VIEW_ID);
					if(viewRef != null) {
						displayPerspectiveGuidance(perspective.getId());
					}
				}
			}

			public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
				// Reacts only to a view being shown while this advisor is the active part, so
				// opening the advisor refreshes it for the current perspective.
				if(page != null && perspective != null && changeId != null && changeId == IWorkbenchPage.CHANGE_VIEW_SHOW) {
					IWorkbenchPart activePart = page.getActivePart();
					if(activePart != null && activePart instanceof ProcessAdvisor) {
						displayPerspectiveGuidance(perspective.getId());
					}
				}
			}
    	};
    	workbenchWindow.addPerspectiveListener(this.perspectiveListener);
    	
    	// Add the part listener.
    	this.partListener = new IPartListener() {

			public void partActivated(IWorkbenchPart part) {
				if(part != null) {
					// The runtime class name of the part is the key used in partProviders.
					String partClass = part.getClass().getName();
					
					if(debug) System.out.println("ProcessAdvisor.partActivated: part=" + partClass);
					
	    			ContextProvider contextProvider = (ContextProvider) partProviders.get(partClass);
	    			if(contextProvider != null) {
	    				// Guidance is only pushed when the advisor view is on the same page as the
	    				// activated part.
	    				IViewReference viewRef = part.getSite().getPage().findViewReference(VIEW_ID);
	    				if(viewRef != null) {
	    					IProcessContextProvider provider = contextProvider.getProvider();
	    					if(provider != null) {
	    						IProcessContext context = provider.getProcessContext(part);
	    						displayGuidance(context);
	    					}
	    				}
	    			}
				}
			}

			public void partBroughtToTop(IWorkbenchPart part) {
				// No operation.
			}

			public void partClosed(IWorkbenchPart part) {
				// No operation.
			}

			public void partDeactivated(IWorkbenchPart part) {
				// No operation.
			}

			public void partOpened(IWorkbenchPart part) {
				// When the advisor itself opens, it shows guidance for the page's current
				// perspective.
				if(part != null && part instanceof ProcessAdvisor) {
					String perspectiveId = part.getSite().getPage().getPerspective().getId();
					displayPerspectiveGuidance(perspectiveId);
				}
			}
			    		
    	};
		workbenchWindow.getPartService().addPartListener(this.partListener);
		
		// Add the selection listener.
		this.selectionListener = new ISelectionListener() {

			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				if(part != null && selection != null) {
					String partClass = part.getClass().getName();
        			ContextProvider contextProvider = (ContextProvider) partProviders.get(partClass);
        			if(contextProvider != null) {
    					IViewReference viewRef = part.getSite().getPage().findViewReference(VIEW_ID);
    					if(viewRef != null) {
    						// The provider decides by the selection's runtime class name whether
    						// it can build a context from this selection.
    						String selectionClass = selection.getClass().getName();
    						boolean support = contextProvider.supportSelection(selectionClass);
    						if(support) {
    							IProcessContextProvider provider = contextProvider.getProvider();
    							if(provider != null) {
    								IProcessContext context = provider.getProcessContext(part, selection);
    	    						displayGuidance(context);
    							}
    						}
    					}
        			}
				}
			}
    		
    	};
    	workbenchWindow.getSelectionService().addSelectionListener(this.selectionListener);

        // Add the property change listener.
        this.propertyChangeListener = new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event){
                try {
                    String property = event.getProperty();
                    // Only advisor preferences trigger a rerun; doSearch is called directly,
                    // bypassing the duplicate check in displayGuidance, so the same query is
                    // searched again with the new settings.
                    if(ProcessPlugin.getPreferences().isAdvisorPreference(property)) {
                    	
                    	if(debug) System.out.println("ProcessAdvisor: propertyChange, property=" + property);
                    	
                    	// Perform the search again if the previous search was NOT null.
                    	if(searchQuery != null && searchQuery.length() > 0) {
                    		doSearch(searchQuery);
                    	}
                    }
                }
                catch(Exception e) {
                    String msg = AdvisorResources.error_Error_Handling_Preference_Changes;
                    Logger.logError(msg, e);
                }
            }
        };
    	// Registered on the plugin preference store rather than the window, so dispose removes it
    	// there.
    	ProcessPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this.propertyChangeListener);
    }
    
    /**
     *  (non-JavaDoc)
     *  Method declared on IWorkbenchPart.
     *  @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
    	
    	if(debug) System.out.println("ProcessAdvisor.dispose: enter");
    	
        // Remove the perspective listener.
        IWorkbenchWindow workbenchWindow = this.getSite().getWorkbenchWindow();
        // Each listener is removed and nulled only if set, so dispose still works when
        // addListeners never ran.
        if(this.perspectiveListener != null) {
		    workbenchWindow.removePerspectiveListener(this.perspectiveListener);
		    this.perspectiveListener = null;
        }
		
		// Remove the part listener.
        if(this.partListener != null) {
        	workbenchWindow.getPartService().removePartListener(this.partListener);
        	this.partListener = null;
        }
			
		// Remove the selection listener.
        if(this.selectionListener != null) {
        	workbenchWindow.getSelectionService().removeSelectionListener(this.selectionListener);
        	this.selectionListener = null;
        }
		  
        // Remove the property change listener.
        if(this.propertyChangeListener != null) {
	    	ProcessPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this.propertyChangeListener);
	    	this.propertyChangeListener = null;
        }
        
        // Dispose of the browser.
    	if(this.browser != null) {
    		// Nulling the browser makes setFocus, doSearch and displaySearchResult skip their work
    		// after disposal.
    		this.browser.dispose();
    		this.browser = null;
    	}
    	
        // Call the super-class.
        super.dispose();
        
        if(debug) System.out.println("ProcessAdvisor.dispose: exit");
    }
    
	/*
	 * @see com.ibm.process.advisor.IProcessAdvisor#displayGuidance(String)
	 */
	@Override
	public void displayGuidance(String query) {
		// Null and repeated queries are ignored; for example, "design" sent twice stores the field
		// on the first call and returns without searching on the second.
		if(query != null && !query.equals(this.searchQuery)) {
			this.searchQuery = query;
			this.doSearch(query);
		}
	}
	
	/*
	 * @see com.ibm.process.advisor.IProcessAdvisor#displayGuidance(IProcessContext)
	 */
	@Override
	public void displayGuidance(IProcessContext context) {
		// A missing context or an empty query leaves the current results unchanged.
		if(context != null) {
			String query = context.getSearchQuery();
			if(query != null && query.length() > 0) {
				this.displayGuidance(query);
			}
		}
	}
	
	protected void displayPerspectiveGuidance(String perspectiveId) {
		// A perspective with no registered provider leaves the view unchanged, and the default
		// context is not used for it.
		ContextProvider contextProvider = (ContextProvider) this.perspectiveProviders.get(perspectiveId);
		if(contextProvider != null) {
			IProcessContextProvider provider = contextProvider.getProvider();
			if(provider != null) {
				IProcessContext context = provider.getProcessContext(perspectiveId);
		    	this.displayGuidance(context);
			}
			else if(this.defaultProcessContext != null) {
				this.displayGuidance(this.defaultProcessContext);
			}
		}
	}
	
	/**
	 * Stops early on a blank query, missing configuration, or a missing or disposed browser;
	 * otherwise it schedules the search and returns at once, with results arriving later through
	 * displaySearchResult.
	 */
	protected void doSearch(String query) {
		
		if(debug) System.out.println("ProcessAdvisor.doSearch: enter");
		
    	// Ensure the serach query is valid.
	    if(query == null || query.trim().length() == 0 ) {
	    	return;
	    }
	    
	    // If the configuration is not set, just return.
	    if(ProcessPlugin.getConfig() == null) {
	    	return;
	    }
	    
	    // If we don't have a browser, simply return.
	    if(this.browser == null || browser.isDisposed()) {
	    	return;
	    }
	    
	    // Disable the search button.
	    if(displaySearch) {
	    	// The button stays disabled while the search runs; displaySearchResult enables it
	    	// again.
	    	this.searchButton.setEnabled(false);
	    }

		try {
		    // If we are displaying the search component, show the current search query.
		    if(displaySearch) {
		    	// Shows which query is being searched, whether it came from the field or from a
		    	// context provider.
		    	this.searchQueryText.setText(query);
		    	// setText's modify event enabled the button again
		    	this.searchButton.setEnabled(false);
		    }
			
			// Perform the search.
			String searchFilter = ProcessAdvisorSearchFilter.getSearchFilter();
	        // Combines the query with the current advisor filter from ProcessAdvisorSearchFilter.
	        ProcessSearchInput searchInput = new ProcessSearchInput(query, searchFilter, false, false, false, null);
	        // This local variable shadows the searchQuery field, which is not changed here.
	        ProcessSearchQuery searchQuery = new ProcessSearchQuery(searchInput);
	        
	        // The job receives this view so it can hand back hits; it runs at BUILD priority and
	        // is marked as user-initiated.
	        ProcessAdvisorSearchJob job = new ProcessAdvisorSearchJob(this, searchQuery);
	        job.setPriority(Job.BUILD);
	        job.setUser(true);
	        job.schedule();
        }
		catch(Exception e) {
		    // The failing query is appended in brackets to the logged message.
		    String msg = AdvisorResources.error_Error_Search_Failed + " [" + query + "]";
		    Logger.logError(msg, e);
		}
		
		if(debug) System.out.println("ProcessAdvisor.doSearch: exit");
	}
	
	/**
	 * Turns the hits into HTML, caches it for the Process Browser and shows it in the view's
	 * browser; it touches SWT widgets, so it must run on the UI thread.
	 */
	public void displaySearchResult(Object[] searchHits) {
		if(this.browser != null) {
			
			if(debug) System.out.println("ProcessAdvisor.displaySearchResult: enter");
			
			// Create the HTML for the search result.
		    HTMLSearchResultGenerator generator = new HTMLSearchResultGenerator();
		    this.searchResultHTML = generator.generate(searchHits);
	    	
		    // Display the search results in the browser.
		    // The focus stays in the part the user works in.
		    this.browser.setText(this.searchResultHTML);
		    
		    // Enable the search button.
		    if(displaySearch) {
		    	// Re-enables the button disabled in doSearch.
		    	this.searchButton.setEnabled(true);
		    }
		    
		    if(debug) System.out.println("ProcessAdvisor.displaySearchResult: exit");
		}
	}
	
	/**
	 * Opens a result page clicked in the advisor in the Process Browser's content view and mirrors
	 * the advisor's result list in its navigation search tab.
	 */
	protected void showGuidanceInProcessBrowser(String url) {
		
		if(debug) System.out.println("ProcessAdvisor.showGuidanceInProcessBrowser: enter");
		
        // Get the Process Browser.
        ProcessBrowser processBrowser = ProcessPlugin.getProcessBrowser();
        // Without a Process Browser the clicked location is dropped.
        if(processBrowser != null) {
        
	        // Display the selected page in the content view.
	        processBrowser.getContentView().getBrowser().setUrl(url);
	        
	        // Set the search results for the Process Browser navigation view search view.
	        NavigationView navigationView = processBrowser.getNavigationView();
	        SearchResultBrowser searchBrowser = navigationView.getSearchResultBrowser();
	    	// The navigation search tab receives the cached HTML so it lists the same hits as the
	    	// advisor.
	    	searchBrowser.setText(this.searchResultHTML);
	    	
	        // Bring the Process Browser to the top.
	        processBrowser.display(NavigationView.SEARCH_TAB);
        }
        
        // Logs only on exit; the method returns nothing, and a missing Process Browser still
        // reaches this line.
        if(debug) System.out.println("ProcessAdvisor.showGuidanceInProcessBrowser: exit");
	}	
}
