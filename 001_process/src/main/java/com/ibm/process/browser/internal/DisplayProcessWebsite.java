package com.ibm.process.browser.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.config.internal.ConfigResources;
import com.ibm.process.internal.ErrorDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.help.browser.IBrowser;
import org.eclipse.help.internal.browser.BrowserManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a process.
 */
public class DisplayProcessWebsite {
    private Shell shell;

    /**
     * Job to unpack the content and open a browser with the process website in it.
     */
    private class DisplayProcessWebsiteJob extends Job {
        private ProcessConfiguration config;

        /**
         * Constructor
         * 
         * @param config
         *            ProcessConfiguration - configuration to load
         * @param title
         *            String - job's name
         */
        public DisplayProcessWebsiteJob(ProcessConfiguration config, String title) {
            super(title);
            this.config = config;
        }

        /**
         * Runs the job to unpack the content and load a browser with the process
         * website in it.
         * 
         * @param pm
         *            IProgressMonitor to use
         * 
         * @return IStatus results of the job
         */
        @Override
        protected IStatus run(IProgressMonitor pm) {
            String pluginID = ProcessPlugin.getDefault().getId();
            try {
                // The browser opens only when unpacking went well. Any other status, such as the
                // user's cancel, skips the display and ends the job.
                IStatus status = config.unpackContent(pm);
                if (status.isOK()) {
                    pm.done();
                    Display display = Display.getDefault();
                    if (display != null) {
                        // This job runs off the UI thread, so the browser is opened on the display
                        // thread. The job returns without waiting for it.
                        display.asyncExec(new Runnable() {
                            public void run() {
                                displayURL(config.getRootPageURL());
                            }
                        });
                    }
                }
                else
                    return status;
            } catch (Exception e) {
                pm.done();
                // A thrown exception is reported through the job's ERROR status, with the
                // configuration path in the reason, rather than through a dialog from this thread.
                String reason = NLS.bind(ConfigResources.invalid_config_error_reason, new Object[] { config.getPath() });
                return new Status(IStatus.ERROR, pluginID, 0, NavigatorResources.displayError_message + "\n\n" + reason, //$NON-NLS-1$
                        e);
            }
            return new Status(IStatus.OK, pluginID, IStatus.OK, "", null); //$NON-NLS-1$
        }
    }

    /**
     * Constructor
     */
    public DisplayProcessWebsite() {
        Display display = Display.getCurrent();
        // This shell, the active window's, is the parent of the error dialogs opened by
        // displayErrorDialog.
        shell = display.getActiveShell();
    }

    /**
     * Displays the website for the configuration. If the content is
     * browseable, it's loaded in the browser. If it's zipped and not
     * browseable, then it's first unzipped and then loaded in a browser.
     */
    public void display() {
        ProcessConfiguration config = ProcessPlugin.getConfig();

        if (config == null) {
            // With no configuration, the dialog reason is bound with an empty path.
            displayErrorDialog("", null); //$NON-NLS-1$
            return;
        }

        // If the process is valid, zipped, and not browsable for some reason,
        // then unzip the content and display it. If the content is zipped
        // but browsable, then just display it.
        if (config.isValid() && config.isZipped() && (config.isBrowseable() == false)) {
            DisplayProcessWebsiteJob job = new DisplayProcessWebsiteJob(config, NavigatorResources.shell_text);
            job.setPriority(Job.BUILD);
            // Marking the job as user-initiated lets the platform show its progress.
            job.setUser(true);
            job.schedule();
        } else if (config.isValid() == false) {
            displayErrorDialog(config.getPath(), null);
        } else {
            // The configuration is valid and either already browseable or not zipped, so it opens
            // directly on the calling thread.
            displayURL(config.getRootPageURL());
        }
    }

    private void displayURL(String url) {
        try {
            IBrowser browser = BrowserManager.getInstance().createBrowser();
            browser.displayURL(url);
        } catch (Exception e) {
            // Browser failures are only logged, and the user sees no dialog.
            ProcessPlugin.getDefault().getLogger().logError(e);
        }
    }

    /**
     * Displays an error dialog.
     */
    private void displayErrorDialog(String configPath, Exception e) {
        String reason = NLS.bind(ConfigResources.invalid_config_error_reason, new Object[] { configPath });
        ErrorDialog.displayError(shell, NavigatorResources.error_title, NavigatorResources.displayError_message, reason,
                e);
    }
}
