package com.ibm.process.browser;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.internal.ContentView;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessBrowserSearchJob;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.actions.AlertDialog;
import com.ibm.process.common.utils.StrUtil;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.config.internal.ConfigResources;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.ImageUtil;
import com.ibm.process.internal.Logger;
import com.ibm.process.search.ProcessSearcher;
import com.ibm.process.search.internal.ProcessSearchFilter;
import com.ibm.process.search.ui.internal.AdvancedSearchDialog;
import com.ibm.process.search.ui.internal.ProcessSearchInput;
import com.ibm.process.search.ui.internal.ProcessSearchQuery;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/***********************************************************************/
/* The process browser is the main client window for the Process Navigator
/* 
/* Display this window as follows...
/*
/*     ProcessBrowser RUPWnd = new ProcessBrowser();
/*     RUPWnd.display(ProcessBrowser.DEFAULT_PROCESS_VIEW);
/*           
/***********************************************************************/

public class ProcessBrowser {
    // define the views that can be displayed
    public static final int BASE_PROCESS_VIEW = 0;
    /**
     * These index values are passed to display() and on to NavigationView.display.
     * USER_PROCESS_VIEW also changes focus handling in displayContent.
     */
    public static final int USER_PROCESS_VIEW = 1;
    public static final int DEFAULT_PROCESS_VIEW = 2;

    // error messages
    private static String ERROR_TITLE = NavigatorResources.error_title;
    private static String ERROR_MSG = NavigatorResources.displayError_message;

    /**
     * Read once when the class loads. Later changes to the debug setting have no effect here.
     */
    private static boolean debug = ProcessPlugin.isDebug();

    // members
    private Display display;
    private Shell shell;
    private SashForm sashForm;
    private NavigationView navigationView;
    private ContentView contentView;
    private Combo queryText;
    /**
     * Loaded from preferences in init. addToHistoryList keeps it in step with the combo items.
     */
    private List searchHistoryList = null;
    private Button searchButton = null;
    private Button scopeButton = null;
    /**
     * Set after the first successful displayContent and cleared on dispose. It decides where focus
     * goes when the browser is shown again.
     */
    private boolean isActivated = false;

    /**
     * Unpacks zipped content in the background, then shows the browser on the UI thread.
     */
    private class DisplayProcessBrowserJob extends Job {
        private ProcessBrowser browser;
        private int index;
        private ProcessConfiguration config;

        public DisplayProcessBrowserJob(ProcessBrowser browser, int index,
                ProcessConfiguration config, String title) {
            super(title);
            this.browser = browser;

            this.index = index;
            this.config = config;
        }

        protected IStatus run(IProgressMonitor pm) {
            String pluginID = ProcessPlugin.getDefault().getId();

            try {
                IStatus status = config.unpackContent(pm);

                // Content is shown only when unpacking went well. Any other status, such as the
                // user's cancel, leaves the browser unopened and ends the job.
                if (status.isOK()) {
                    pm.done();

                    Display display = Display.getDefault();
                    if (display != null) {
                        // displayContent touches widgets, so it runs on the UI thread. asyncExec
                        // lets the job finish without waiting for it. The page asked for before the
                        // content was unpacked is loaded again.
                        display.asyncExec(new Runnable() {
                            public void run() {
                                browser.displayContent(index);
                                browser.getContentView().getBrowser().refresh();
                            }
                        });
                    }
                }
                else
                    return status;
            } catch (Exception e) {
                pm.done();

                String reason = NLS.bind(
                        ConfigResources.invalid_config_error_reason,
                        new Object[] { config.getPath() });
                // The failure status names the configuration path, and the job framework reports
                // it to the user.
                return new Status(Status.ERROR, pluginID, 0, ERROR_MSG
                        + "\n\n" + reason, e);
            }

            return new Status(Status.OK, pluginID, Status.OK, "", null);
        }
    }

    /***************************************************************************
     * Creates a process browser.
     */
    public ProcessBrowser() {
        if (debug)
            System.out.println("ProcessBrowser.constructor: enter");

        // init main window
        init();

        if (debug)
            System.out.println("ProcessBrowser.constructor: exit");
    }

    /**
     * Initialize the browser.
     */
    protected void init() {
        if (debug)
            System.out.println("ProcessBrowser.init: enter");

        // create main window
        display = Display.getCurrent();
        // The display comes from Display.getCurrent(), which is null off the UI thread, so the
        // browser must be constructed on the UI thread.
        shell = new Shell(display);
        shell.setImage(ImageUtil.getSharedImage("RUP.gif"));
        shell.setText(NavigatorResources.shell_text);

        GridLayout gridLayout = new GridLayout();
        shell.setLayout(gridLayout);

        // save the bounds
        shell.addControlListener(new ControlListener() {
            // Bounds are stored on every move and resize so that displayContent can restore them
            // the next time the browser opens.
            public void controlMoved(ControlEvent e) {
                ProcessPlugin.getPreferences().setProcessBrowserBounds(
                        shell.getBounds());
            }

            public void controlResized(ControlEvent e) {
                ProcessPlugin.getPreferences().setProcessBrowserBounds(
                        shell.getBounds());
            }
        });

        // set cleanup listener
        shell.addDisposeListener(new DisposeListener() {
            // doSave runs before the views are disposed because it reads the bookmark tree through
            // navigationView.
            public void widgetDisposed(DisposeEvent e) {
                // do any save related work
                doSave();

                navigationView.dispose();
                contentView.dispose();

                // cleanup references
                isActivated = false;
                // Clears the reference registered at the end of init.
                ProcessPlugin.setProcessBrowser(null);

                if (debug)
                    System.out.println("ProcessBrowser disposed");
            }
        });

        // add search bar at top of browser
        // search bar elements
        Composite composite = new Composite(shell, SWT.NONE);
        gridLayout = new GridLayout();
        // Four columns: query label, query combo, search button and scope button.
        gridLayout.numColumns = 4;
        composite.setLayout(gridLayout);

        Label queryLabel = new Label(composite, SWT.NONE);
        queryLabel.setText(NavigatorResources.searchQueryLabel_text);
        queryText = new Combo(composite, SWT.DROP_DOWN);
        GridData gridData = new GridData();
        gridData.widthHint = 200;
        queryText.setLayoutData(gridData);

        // init history list and add to query field
        searchHistoryList = ProcessPlugin.getPreferences().getSearchHistoryList();
        // Preloads saved queries into the combo, in the same order as searchHistoryList.
        queryText.setItems(StrUtil.convertListToStrArray(searchHistoryList));

        // add a modify listener to the Query field to disable/enable the Search
        // button
        queryText.addModifyListener(new ModifyListener() {
            // The search button is enabled only when the trimmed text is non-empty. searchButton
            // is assigned further down, so no text change may fire before that.
            public void modifyText(ModifyEvent e) {
                // enable/disable search button
                if (!queryText.getText().trim().equals(""))
                    searchButton.setEnabled(true);
                else
                    searchButton.setEnabled(false);
            }
        });

        // add a Return listener to the Query field for doing search on
        // Enter/Return presses
        queryText.addListener(SWT.DefaultSelection, new Listener() {
            // Enter triggers a search even while the button is disabled. doSearch itself ignores
            // an empty query.
            public void handleEvent(Event event) {
                doSearch();
            }
        });

        // add search button
        searchButton = new Button(composite, SWT.NONE);
        gridData = new GridData();
        searchButton.setText(NavigatorResources.searchButton_text);
        searchButton.setLayoutData(gridData);
        // Matches the empty query field at start-up.
        searchButton.setEnabled(false); // disabled at first

        // add a listener to the Search button
        searchButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                doSearch();
            }
        });

        // add scope button
        scopeButton = new Button(composite, SWT.NONE);
        gridData = new GridData();
        scopeButton.setText(NavigatorResources.scopeButton_text);
        scopeButton.setLayoutData(gridData);

        // add a listener to the scope button
        scopeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                AdvancedSearchDialog advSearch = new AdvancedSearchDialog(shell);
                // The search reruns only when the dialog closes with OK.
                if (advSearch.open() == Window.OK) {
                    doSearch();
                }
            }
        });

        // sash form to be placed on client area
        sashForm = new SashForm(shell, SWT.HORIZONTAL);
        // Thin divider between the navigator and the content.
        sashForm.SASH_WIDTH = 2;
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        sashForm.setLayout(layout);
        // FILL_BOTH lets the sash take all the space below the search bar.
        gridData = new GridData(GridData.FILL_BOTH);
        sashForm.setLayoutData(gridData);

        // init navigator view and content
        navigationView = new NavigationView(this, sashForm);
        // Children of a SashForm are laid out in creation order: navigator on the left, content on
        // the right. The weights array follows the same order.
        contentView = new ContentView(this, sashForm);

        // Default layout: sled 35% content 65%
        sashForm.setWeights(new int[] { 35, 65 });

        // set reference to this browser and use it for future requests
        ProcessPlugin.setProcessBrowser(this);

        // help system
        IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench()
                .getHelpSystem();

        // help for top of workbench window
        helpSystem.setHelp(composite, HelpContextIDs.RUP_NAVIGATOR_VIEW);
        // Both the search bar and the client area open the same help topic.
        helpSystem.setHelp(sashForm, HelpContextIDs.RUP_NAVIGATOR_VIEW);

        if (debug)
            System.out.println("ProcessBrowser.init: exit");
    }

    /***************************************************************************
     * Tells whether or not the browser has been activated already.
     * 
     * @return true if activated; false if not
     */
    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Cleanup after saving (Reset saved status)
     */
    public void cleanUpAfterSave() {

        if (debug)
            System.out.println("Cleaning up after saving");

        NavigationView navigationView = getNavigationView();
        ProcessTreeExplorer explorer = navigationView.getRUPTreeExplorer();

        // Resets the modified-bookmark set and the save flag together, so doSave no longer offers
        // those bookmarks.
        explorer.clearModifiedUserBookmarks();
        navigationView.setSave(false);

        if (debug)
            System.out.println("Clean up done");

    }

    /**
     * Save any data from this RUP sled.
     */
    public void doSave() {
        if (debug)
            System.out.println("ProcessBrowser.doSave: enter");

        NavigationView navigationView = getNavigationView();
        ProcessTreeExplorer explorer = navigationView.getRUPTreeExplorer();

        // Ask whether to save each modified user bookmark individually.

        Set list = explorer.getModifiedUserBookMarks();

        // Each modified bookmark gets its own question. A null or empty set skips the loop.
        if (list != null && !list.isEmpty()) {
            Iterator itor = list.iterator();

            while (itor.hasNext()) {
                try {

                    String name = (String) itor.next();
                    String userBookmarkFolder = getUserBookmarkDir();

                    Object[] nameObject = { name };
                    String message = MessageFormat.format(
                            NavigatorResources.saveChangesDialog_text,
                            nameObject);

                    int result = AlertDialog
                            .openQuestion(
                                    shell,
                                    NavigatorResources.saveChangesDialog_title,
                                    message);

                    // 0 is the first dialog button. Any other answer leaves that bookmark unsaved.
                    if (result == 0) {
                        // execute changes
                        explorer.saveUserTrees(name, userBookmarkFolder);

                    }

                } catch (Exception ex) {
                    // A failure on one bookmark is logged, and the loop moves on to the next one.
                    Logger.logError(NavigatorResources.ErrorLogMessage_24,
                            ex);
                }
            }
        }

        if (debug)
            System.out.println("ProcessBrowser.doSave: exit");
    }

    /**
     * Perform a search based on the user's specified query string.
     */
    private void doSearch() {
        if (debug)
            System.out.println("ProcessBrowser.doSearch: enter");

        // Anything thrown while building or scheduling the search is logged and not shown to the
        // user.
        try {
            // trim search string
            String query = queryText.getText().trim();

            // do nothing if search string is empty
            if (query.length() == 0)
                return;

            // add search string to the search history.
            addToHistoryList(query);

            // use the default search filter
            String searchFilter = ProcessSearchFilter.getSearchFilter();

            // create search input
            ProcessSearchInput searchInput = new ProcessSearchInput(query,
                    searchFilter, false, false, false, null);

            // create search page
            ProcessSearchQuery searchQuery = new ProcessSearchQuery(
                    searchInput);

            // create the background job
            ProcessBrowserSearchJob job = new ProcessBrowserSearchJob(
                    searchQuery);
            // BUILD priority runs the search behind interactive jobs.
            job.setPriority(Job.BUILD);

            ProcessSearcher searcher = new ProcessSearcher(
                    ProcessPlugin.getConfig());

            // we will make this a user job to ensure search is run first if
            // there is no index available
            if (!searcher.indexExists())
                job.setUser(true);

            // schedule the search job
            job.schedule();
        } catch (Throwable th) {
            Logger
                    .logError(
                            NavigatorResources.ErrorLogMessage_25,
                            th);

        }

        if (debug)
            System.out.println("ProcessBrowser.doSearch: exit");

    }

    /***************************************************************************
     * Displays the browser with the specified navigation view. This API may be
     * called from outside of the browser to bring up the browser with the
     * desired view.
     * 
     * @param index
     *            identifier of initial navigator view tab to show
     */
    public void display(int index) {
        if (debug)
            System.out
                    .println("ProcessBrowser.display: enter, index=" + index);

        // check for a valid process configuration
        ProcessConfiguration config = ProcessPlugin.getConfig();
        // With no configuration, the error dialog gets an empty path.
        if (config == null) {
            displayErrorDialog("", null);

            if (debug)
                System.out
                        .println("ProcessBrowser.display: exit with error");
            return;
        }

        // Content that is valid, zipped and not yet browseable is unpacked in a background job
        // first. Invalid content shows an error. Everything else is displayed directly.
        if (config.isValid() && config.isZipped() && !config.isBrowseable()) {
            // unpack the content
            DisplayProcessBrowserJob job = new DisplayProcessBrowserJob(this,
                    index, config, NavigatorResources.shell_text);
            job.setPriority(Job.BUILD);
            // A user job shows progress to the user while the content unpacks.
            job.setUser(true);
            job.schedule();

        } else if (!config.isValid()) {
            // display error message and exit
            displayErrorDialog(config.getPath(), null);
            if (debug)
                System.out
                        .println("ProcessBrowser.display: exit with error");
            return;
        } else {
            // content is not zipped so just display it
            displayContent(index);
        }

        if (debug)
            System.out.println("ProcessBrowser.display: exit");
    }

    /**
     * Displays browser with default navigator view.
     */
    public void display() {
        // The no-argument form opens BASE_PROCESS_VIEW, not DEFAULT_PROCESS_VIEW.
        display(BASE_PROCESS_VIEW);
    }

    /***************************************************************************
     * Set the focus onto this process browser.
     */
    public void setFocus() {
        // Un-minimizing first brings an already open browser back before it takes focus.
        shell.setMinimized(false);
        shell.setFocus();
    }

    /**
     * Returns the RUP Sled's display.
     * 
     * @return RUP Sled's display
     */
    public Display getDisplay() {
        return display;
    }

    /***************************************************************************
     * Returns this broser's navigator view.
     * 
     * @return navigator view
     */
    public NavigationView getNavigationView() {
        return navigationView;
    }

    /***************************************************************************
     * Returns this browser's content view.
     * 
     * @return content view
     */
    public ContentView getContentView() {
        return contentView;
    }

    /***************************************************************************
     * Return the path to the directory containing the process data.
     * 
     * @return process data directory
     */
    public String getConfigDir() {
        return ProcessPlugin.getConfig().getContentPath();

    }

    /***************************************************************************
     * Return the path to the directory containing the user's process
     * bookmarkfiles.
     * 
     * @return directory containing user process bookmarks
     */
    public String getUserBookmarkDir() {
        // No separator is inserted, so the work directory string is expected to end with one.
        return ProcessPlugin.getConfigWorkDir() + "bookmark"; //$NON-NLS-1$
    }

    /**
     * Return the path directory containing index applets
     * 
     * @return path to index applets
     */
    public String getAppletDir() {
        ProcessConfiguration config = ProcessPlugin.getConfig();
        if (config != null)
            return config.getAppletDir();
        // Returns null when no configuration is set.
        return null;
    }

    /***************************************************************************
     * Dispose of this process browser by disposing of it's composite parent.
     */
    public void dispose() {
        // Disposing the shell fires the dispose listener from init, which saves bookmarks and
        // clears the plugin's reference.
        shell.dispose();
    }

    /**
     * Displays the navigation view in the tab specified by index and the
     * content view.
     * 
     * @param index
     *            index of navigation tab to display
     */
    private void displayContent(int index) {
        if (debug)
            System.out.println("ProcessBrowser.displayContent: enter");

        try {
            navigationView.display(index);
            contentView.display();
            // Restores the saved bounds before the shell opens.
            shell.setBounds(ProcessPlugin.getPreferences()
                    .getProcessBrowserBounds());
            shell.open();

            // set focus only on non-Win32 platforms when index is
            // USER_PROCESS_VIEW
            if (!Platform.getOS().equals(Platform.OS_WIN32)
                    && index == USER_PROCESS_VIEW) {
                // if browser has been already initialized, we set the focus
                // elsewhere
                if (isActivated)
                    navigationView.getSearchResultBrowser().setFocus();
                else
                    queryText.setFocus();
            }

            // Set only after the shell opened without an exception. The error path leaves it
            // unchanged.
            isActivated = true;

        } catch (Exception e) {
            // Any failure while showing content reports the current configuration path.
            displayErrorDialog(ProcessPlugin.getConfig().getPath(), e);

            if (debug)
                System.out
                        .println("ProcessBrowser.displayContent: exit with error");
            return;
        }

        if (debug)
            System.out.println("ProcessBrowser.displayContent: exit");
    }

    /**
     * Displays error message. This dialog is created when the display failed.
     * 
     * @param configPath
     *            path to config file
     * @param e
     *            exception
     */
    private void displayErrorDialog(String configPath, Exception e) {
        String reason = NLS.bind(
                ConfigResources.invalid_config_error_reason,
                new Object[] { configPath });
        // The dialog is parented to the browser shell.
        ErrorDialog
        .displayError(shell, ERROR_TITLE, ERROR_MSG, reason, e);
    }

    /**
     * Add new search string to search history combo box.
     * 
     * @param item
     *            item to be added
     */
    private void addToHistoryList(String item) {
        if (debug)
            System.out.println("ProcessBrowser.addToHistoryList: enter");

        // test uniqueness
        boolean exists = false;
        // Duplicates are matched case-insensitively, so "Foo" is not added once "foo" exists. A
        // duplicate returns early without touching preferences.
        for (int i = 0; i < searchHistoryList.size(); i++) {
            String str = (String) searchHistoryList.get(i);
            if (str.equalsIgnoreCase(item)) {
                exists = true;
                return;
            }
        }

        // save new string in search history list.
        if (!exists) {
            queryText.add(item);
            searchHistoryList.add(item);
            // Preferences are written from the combo items, so the combo and searchHistoryList
            // must hold the same entries.
            ProcessPlugin.getPreferences().setSearchHistoryList(queryText.getItems());
        }

        if (debug)
            System.out.println("ProcessBrowser.addToHistoryList: exit");
    }
}
