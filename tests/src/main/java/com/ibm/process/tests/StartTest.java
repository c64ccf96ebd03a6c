package com.ibm.process.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.actions.ShowProcessBrowser;
import com.ibm.process.config.ProcessConfiguration;

/** The start: com.ibm.process on the sample configuration, and the Process Browser action on it. */
public class StartTest {

	@Test
	public void activatesOnTheSampleConfigurationAndOpensTheBrowserOnItsStartPage() {
		ProcessConfiguration config = ProcessPlugin.getConfig();
		assertNotNull(config);
		assertTrue(config.getPath(), config.isValid() && config.getPath().contains("com.ibm.process.sample"));
		assertTrue(new File(ProcessPlugin.getConfigWorkDir()).isDirectory());

		// the page shown, as the browser reports it (file:///...), is the configuration's start page
		String startPage = config.getDefaultPageURL().substring(config.getContentURL().length());
		UI.run(() -> new ShowProcessBrowser().run(null));
		UI.waitFor(() -> String.valueOf(ProcessPlugin.getCurrentPageLocator().getFileName()).endsWith("/content/" + startPage), 30000);
		ProcessBrowser browser = UI.get(ProcessPlugin::getProcessBrowser);
		assertTrue(UI.get(browser::isActivated));
		UI.run(browser::dispose);
	}
}
