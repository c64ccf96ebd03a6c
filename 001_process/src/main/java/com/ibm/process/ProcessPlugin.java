package com.ibm.process;

import com.ibm.cic.licensing.common.LicenseCheck;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.CurrentPageLocator;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.common.plugin.AbstractPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.ProcessPreferences;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.BundleContext;

/**
 * ProcessPlugin is the plugin class for this bundle.
 *
 *
 */
public class ProcessPlugin extends AbstractPlugin
{

  /**
   * The plugin instance.
   */
  private static ProcessPlugin plugin;

  /**
   * Process preferences manager.
   */
  private static ProcessPreferences processPreferences;

  /**
   * The process browser instance.
   */
  private static ProcessBrowser processBrowser;

  /**
   * Collaborator that finds the current content URL for content references
   */
  private static CurrentPageLocator currentPageLocator;

  /**
   * If true, display the search field in the advisor view.
   */
  private static boolean displaySearchInAdvisor;

  /**
   * The infopop plug-in id.
   */
  private static String infopopPluginId = "com.ibm.etools.rup.cshelp"; //$NON-NLS-1$

  /**
   * Configuration object.
   */
  private static ProcessConfiguration config;

  /**
   * Path to the IBM/process directory containing work files for all configs.
   */
  private static String processHomeDir;

  /**
   * Path to the work directory for the current configuration.
   */
  private static String configWorkDir;

  public ProcessPlugin()
  {
    super();
    // Set here so getDefault() already returns this instance while init runs.
    plugin = this;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.process.common.plugin.AbstractPlugin
   *   #start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);

    // Check and request license
    LicenseCheck.requestLicense(this, "com.ibm.rmc.common", //$NON-NLS-1$
        "7.5.0"); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * @see
   * com.ibm.process.common.plugin.AbstractPlugin#init
   * (org.osgi.framework.BundleContext)
   */
  @Override
  protected void init(BundleContext context) throws Exception
  {
    if (isDebugging())
      System.out.println("ProcessPlugin.init: enter"); //$NON-NLS-1$    
    super.init(context);

    currentPageLocator = new CurrentPageLocator();

    // Get whether the search field should be displayed in the view.
    String propValue = getDefault().getString("displaySearchInAdvisor"); //$NON-NLS-1$
    if (propValue != null)
    {
      // If the property is absent, the search field stays hidden, since the field defaults to
      // false.
      displaySearchInAdvisor = Boolean.valueOf(propValue).booleanValue();
    }

    // Get the plugin ID to use for infopops
    propValue = getDefault().getString("infopopPluginId"); //$NON-NLS-1$
    if (propValue != null && propValue.length() > 0)
    {
      // An empty value keeps the built-in infopop plug-in id.
      infopopPluginId = propValue;
    }

    // Resolve the config directory to an absolute path if it starts with an @.
    String configDir = getPreferenceStore().getString(
        "PROCESS_CONFIG"); //$NON-NLS-1$
    // A value of the form "@key/sub/path" names a system property whose value replaces "@key". For
    // example, "@osgi.install.area/configs/rup" gives the key "osgi.install.area" and the sub path
    // "configs/rup".
    if (configDir != null && configDir.startsWith("@")) //$NON-NLS-1$
    {
      String newConfigDir = ""; //$NON-NLS-1$

      // The platform separator is tried first, then "/". Without either, "@key" names the
      // property's own folder.
      int separatorIndex = configDir.indexOf(File.separator);
      if (separatorIndex == -1)
        separatorIndex = configDir.indexOf("/"); //$NON-NLS-1$
      String subStrPath = separatorIndex == -1 ? "" : configDir.substring(separatorIndex + 1, configDir //$NON-NLS-1$
          .length());
      String key = configDir.substring(1, separatorIndex == -1 ? configDir.length() : separatorIndex);
      String value = System.getProperty(key);
      if (value != null)
      {
        String fileStr = "file:"; //$NON-NLS-1$
        if (value.startsWith(fileStr))
        {
          // Drops the "file:" prefix.
          value = value.substring(fileStr.length(), value.length());
        }
        newConfigDir = value + File.separator + subStrPath;
      }
      else
      {
        // use getInstallLocation().URL as directory prefix
        Location loc = Platform.getInstallLocation();
        if (loc != null)
        {
          String installPath = loc.getURL().getPath();
          // The install path is joined to the sub path with no separator added.
          newConfigDir = installPath + subStrPath;
        }
      }
      if (isDebugging())
      {
        System.out.println("$ConfigDir=" + newConfigDir); //$NON-NLS-1$
      }
      // If neither the property nor the install location resolves, this is "", and no
      // configuration is created below.
      configDir = newConfigDir;
    }

    // Set the home directory to be IBM/process under the user's home directory.
    processHomeDir = System.getProperty("user.home") + //$NON-NLS-1$
        File.separator + "IBM" + File.separator //$NON-NLS-1$
        + "process" + File.separator; //$NON-NLS-1$

    if (isDebugging())
    {
      System.out.println("ProcessPlugin.init: processHomeDir=" + processHomeDir); //$NON-NLS-1$
    }

    // Create the home directory if it doesn't exist
    File dir = new File(processHomeDir);
    if (!dir.exists())
      dir.mkdirs();

    // Assign the config object.
    if (configDir != null && configDir.length() > 0)
    {
      config = new ProcessConfiguration(configDir);

      // Get the full path to the work directory for this config.
      configWorkDir = processHomeDir + config.getHashCode() + File.separator;

      if (isDebugging())
      {
        System.out.println("ProcessPlugin.init: configWorkDir=" + configWorkDir); //$NON-NLS-1$
      }

      // Ensure the work directory is created if it doesn't exist.
      dir = new File(configWorkDir);
      if (!dir.exists())
      {
        dir.mkdirs();
      }
    }

    // Add listener to dispose the browser if a window closes
    getWorkbench().addWindowListener(new IWindowListener()
    {
      public void windowActivated(IWorkbenchWindow window)
      {
      }

      public void windowDeactivated(IWorkbenchWindow window)
      {
      }

      public void windowOpened(IWorkbenchWindow window)
      {
      }

      public void windowClosed(IWorkbenchWindow window)
      {
        // This local shadows the static field. Closing any workbench window disposes an activated
        // browser.
        ProcessBrowser processBrowser = ProcessPlugin.getProcessBrowser();
        if (processBrowser != null && processBrowser.isActivated())
        {
          processBrowser.dispose();
        }
      }
    });

    // Add listener to respond to property changes
    IPreferenceStore prefStore = getPreferenceStore();
    prefStore.addPropertyChangeListener(new IPropertyChangeListener()
    {
      /**
       * Listener for changes to preference values
       */
      public void propertyChange(PropertyChangeEvent event)
      {
        // Get the property name that's being changed.
        String property = event.getProperty();

        // The user changed the configuration
        // preference. Save any edits for the current config and display
        // the new config.
        if (processPreferences.isConfigPreference(property))
        {
          String newBaseDir = (String) event.getNewValue();
          // A null or empty new value leaves the current configuration and browser as they are.
          if (newBaseDir != null && newBaseDir.length() > 0)
          {
            // Look up the process browser; it is created if it doesn't
            // exist yet.
            processBrowser = ProcessPlugin.getProcessBrowser();
            // Edits are saved before the configuration is replaced, so they go to the old
            // configuration.
            if (processBrowser != null && processBrowser.isActivated())
            {
              // Save any changes to the current config
              processBrowser.doSave();
              processBrowser.cleanUpAfterSave();
            }

            // Indicate that the config has to be rebuilt.
            getPreferences().setTreeSetCookie(false);

            // Create a new ProcessConfiguration.
            config = new ProcessConfiguration(newBaseDir);

            // Get the full path to the work directory for this config.
            configWorkDir = processHomeDir + config.getHashCode()
                + File.separator;

            // Update browser to reflect the new config
            if (processBrowser != null && processBrowser.isActivated())
            {
              NavigationView navigationView = processBrowser
                  .getNavigationView();
              if (navigationView != null)
              {
                try
                {
                  // Dispose any lingering viewer, label, and sorter changes
                  navigationView.disposeOldView();

                  // Remove the old tree and index page
                  navigationView.getNavTabFolder().getItem(NavigationView.PROCESS_VIEWS_TAB).setControl(null);
                  navigationView.getNavTabFolder().getItem(NavigationView.INDEX_TAB).setControl(null);

                  // Remove all of the old content pages
                  processBrowser.display();

                  // load the default page for the browser
                  if (config.isValid())
                  {
                    // The default page is loaded only for a valid configuration. Otherwise the
                    // browser is left showing no content page.
                    processBrowser.getContentView().getBrowser().setUrl(
                        config.getDefaultPageURL());
                  }
                }
                catch (Exception ex)
                {
                  // Any failure while rebuilding the view is logged and does not leave the
                  // listener.
                  getLogger().logError(NavigatorResources.ErrorLogMessage_28,
                      ex);
                }
              }
            }
          }
        }
      }
    });
    if (isDebugging())
      System.out.println("ProcessPlugin.init: exit"); //$NON-NLS-1$ 
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.process.common.plugin.AbstractPlugin
   * #initializeDefaultPreferences(org.eclipse.jface.preference.IPreferenceStore)
   */
  protected void initializeDefaultPreferences(IPreferenceStore store)
  {
    // Create the process preferences
    processPreferences = new ProcessPreferences(this);
  }

  public static ProcessPlugin getDefault()
  {
    return plugin;
  }

  /**
   * Indicates if debugging is on
   */
  public static boolean isDebug()
  {
    // Requires the plugin instance to have been constructed.
    return plugin.isDebugging();
  }

  public static ProcessPreferences getPreferences()
  {
    return processPreferences;
  }

  /**
   * Returns the process browser, creating it if it doesn't exist yet.
   */
  public static ProcessBrowser getProcessBrowser()
  {
    // Like the other uses of the instance here, this requires the plugin to have been constructed.
    final boolean debug = getDefault().isDebugging();
    if (processBrowser == null)
    {
      try
      {
        // Create the process browser
        processBrowser = new ProcessBrowser();
      }
      catch (Throwable e)
      {
        if (debug)
        {
          System.out.println("Could not start Process Browser"); //$NON-NLS-1$
          e.printStackTrace();
        }
        // After a failure the field stays null, so the error dialog shows, null is returned, and
        // the next call tries again.
        plugin.getMsgDialog().displayError(NavigatorResources.error_title,
            NavigatorResources.startError_message,
            NavigatorResources.error_reason, NavigatorResources.error_details,
            e);
      }
    }
    return processBrowser;
  }

  /**
   * Passing null makes the next getProcessBrowser call create a new browser.
   */
  public static void setProcessBrowser(ProcessBrowser browser)
  {
    processBrowser = browser;
  }

  public static ProcessConfiguration getConfig()
  {
    return config;
  }

  public static String getProcessHomeDir()
  {
    return processHomeDir;
  }

  public static String getConfigWorkDir()
  {
    return configWorkDir;
  }

  /**
   * Indicates if the search field should be displayed in the advisor view.
   * 
   * @return true if it should be displayed
   */
  public static boolean isAdvisorSearchEnabled()
  {
    return displaySearchInAdvisor;
  }

  /**
   * @return the infopopPluginId
   */
  public static String getInfopopPluginId()
  {
    return infopopPluginId;
  }

  /**
   * @return the currentPageLocator
   */
  public static CurrentPageLocator getCurrentPageLocator()
  {
    return currentPageLocator;
  }

}
