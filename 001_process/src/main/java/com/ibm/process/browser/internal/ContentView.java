package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.actions.WhereAmI;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.help.HelpContextIDs;
import com.ibm.process.internal.ImageUtil;

import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * View for navigating through the content
 */
public class ContentView {
	/**
	 * The main interface for process browser
	 */
	private ProcessBrowser processBrowser;

	/**
	 * The parent controler
	 */
	private Composite parent;

	/**
	 * The content browser
	 */
	private ContentBrowser contentBrowser;

	/**
	 * The status bar
	 */
	private Label statusBar;

	// Toolbar icons
	private Image backImage = null;
	private Image forwardImage = null;
	private Image stopImage = null;
	private Image refreshImage = null;
	private Image whereAmIImage = null;
	private Image glossaryImage = null;
	private Image printImage = null;
	private Image helpImage = null;
	
	/**
	 * True while the "Where am I?" action is running
	 */
	private boolean inWhereAmI = false;

	/**
	 * Constructor
	 * @param processBrowser
	 * @param parent
	 */
	public ContentView(ProcessBrowser processBrowser, Composite parent) {

		this.processBrowser = processBrowser;
		this.parent = parent;

		createPartControl(parent);
	}

	public void createPartControl(Composite parent) {

		ViewForm viewForm = new ViewForm(parent, -1);
		viewForm.marginHeight = 0;
		viewForm.marginWidth = 0;

		ViewWindow window = new ViewWindow(viewForm);

		// Create the toolbar
		Control toolbar = createToolbar(viewForm);
		window.setToolBar(toolbar);

		// create the content pane
		Control content = createContent(viewForm);
		window.setContent(content);
	}

	/**
	 * Creates the view toolbar
	 * @param parent
	 * @return
	 */
	private ToolBar createToolbar(ViewForm parent) {

		ToolBar toolbar = new ToolBar(parent, SWT.FLAT);

		// 'back' button
		ToolItem backButton = new ToolItem(toolbar, SWT.NONE);
		backImage = ImageUtil.getImage("Back.gif");
		backButton.setImage(backImage);
		backButton
				.setToolTipText(NavigatorResources.backButton_toolTipText);
		backButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				contentBrowser.back();
			}
		});

		// 'forward' button
		ToolItem forwardButton = new ToolItem(toolbar, SWT.NONE);
		forwardImage = ImageUtil.getImage("Forward.gif");
		forwardButton.setImage(forwardImage);
		forwardButton
				.setToolTipText(NavigatorResources.forwardButton_toolTipText);
		forwardButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				contentBrowser.forward();
			}
		});

		// 'stop' button
		ToolItem stopButton = new ToolItem(toolbar, SWT.NONE);
		stopImage = ImageUtil.getImage("Stop.gif");
		stopButton.setImage(stopImage);
		stopButton.setToolTipText(NavigatorResources.stopButton_toolTipText);
		stopButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				contentBrowser.stop();
			}
		});

		// 'refresh' button
		ToolItem refreshButton = new ToolItem(toolbar, SWT.NONE);
		refreshImage = ImageUtil.getImage("Refresh.gif");
		refreshButton.setImage(refreshImage);
		refreshButton
				.setToolTipText(NavigatorResources.refreshButton_toolTipText);
		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				contentBrowser.refresh();
			}
		});

		// separator
		new ToolItem(toolbar, SWT.SEPARATOR);

		// 'Where Am I?' button
		ToolItem whereAmIButton = new ToolItem(toolbar, SWT.NONE);
		whereAmIImage = ImageUtil.getImage("ShowInView.gif");
		whereAmIButton.setImage(whereAmIImage);
		whereAmIButton
				.setToolTipText(NavigatorResources.whereAmIButton_toolTipText);
		whereAmIButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				whereAmI();
			}
		});

		// 'Glossary' button
		ToolItem glossaryButton = new ToolItem(toolbar, SWT.NONE);
		glossaryImage = ImageUtil.getImage("Glossary.gif");
		glossaryButton.setImage(glossaryImage);
		glossaryButton
				.setToolTipText(NavigatorResources.glossaryButton_toolTipText);
		glossaryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				displayGlossary();
			}
		});

		// 'Print' button
		ToolItem printButton = new ToolItem(toolbar, SWT.NONE);
		printImage = ImageUtil.getImage("Print.gif");
		printButton.setImage(printImage);
		printButton
				.setToolTipText(NavigatorResources.printButton_toolTipText);
		printButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				contentBrowser.print();
			}
		});

		// Help button
		ToolItem helpButton = new ToolItem(toolbar, SWT.NONE);
		helpImage = ImageUtil.getImage("Help.gif");
		helpButton.setImage(helpImage);
		helpButton
				.setToolTipText(NavigatorResources.helpButton_toolTipText);
		helpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Open the help page
				IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
				helpSystem.displayHelp(HelpContextIDs.RUP_NAVIGATOR_VIEW);
			}
		});
			
		// add listener to get tool tip text in accessibiity clients
		toolbar.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				ToolBar bar = (ToolBar) ((Accessible) e.getSource())
						.getControl();
				ToolItem item = e.childID == ACC.CHILDID_SELF ? null : bar.getItem(e.childID);
				if (item != null) {
					String toolTip = item.getToolTipText();
					if (toolTip != null) {
						e.result = toolTip;
					}
				}
			}
		});	
		
		
		return toolbar;
	}

	/**
	 * Creates the view content pane
	 * @param parent
	 * @return
	 */
	private Composite createContent(ViewForm parent) {

		Composite content = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		content.setLayout(layout);

		// Create the content browser
		contentBrowser = new ContentBrowser(processBrowser, content);

		// Add the status bar
		statusBar = new Label(content, SWT.SHADOW_IN | SWT.SHADOW_OUT | SWT.BORDER);
		GridData statusGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		statusGridData.horizontalSpan = 2;
		statusBar.setLayoutData(statusGridData);

		return content;
	}

	/**
	 * Set the focus on the browser
	 */
	public void setFocus() {
		contentBrowser.setFocus();
	}

	/**
	 * Display the browser contained in this view.
	 */
	public void display() {
		
		// If the browser has not been loaded then set the default page
		String text = contentBrowser.getText();
		if (text == null || text.length() == 0) {
			ProcessConfiguration config = ProcessPlugin.getConfig();
			if (config != null) {
				contentBrowser.setUrl(config.getDefaultPageURL());
			}
		}
	}
	
	/**
	 * Dispose method
	 */
	public void dispose() {
		backImage.dispose();
		forwardImage.dispose();
		stopImage.dispose();
		refreshImage.dispose();
		whereAmIImage.dispose();
		glossaryImage.dispose();
		printImage.dispose();
		helpImage.dispose();
	}

	/**
	 * Gets the current content browser
	 * @return the current content browser
	 */
	public ContentBrowser getBrowser() {
		return contentBrowser;
	}

	/**
	 * Display the glossary
	 */
	protected void displayGlossary() {
		
		ProcessConfiguration config = ProcessPlugin.getConfig();
		if (config != null) {
			String url = config.getGlossaryPageURL();
			processBrowser.getContentView().getBrowser().setUrl(url);
			
			processBrowser.display(NavigationView.INDEX_TAB);
		}
	}

	/**
	 * Set the current status text
	 * @param text the new status text
	 */
	public void setStatusText(String text) {
		text = TextProcessor.process(text);
		statusBar.setText(" " + text);
	}

	/**
	 * Uses the current content and displays the associated
	 * process and current location
	 */
	private void whereAmI() {
		// The 'Where am I?' action should perform two things :
		// - Display the content in the navigation view
		// - Locate the current content in the navigation tree
		
		inWhereAmI = true;
		try{
			processBrowser.display(NavigationView.PROCESS_VIEWS_TAB);
	
			WhereAmI whereAction = new WhereAmI(parent.getShell(), processBrowser);
			whereAction.locate();
		}
		finally{
			inWhereAmI = false;
		}
	}
	
	/**
	* @return True - if in action "In Where Am I?"
	*/
	public boolean inWhereAmI(){
		return inWhereAmI;
	}
}
