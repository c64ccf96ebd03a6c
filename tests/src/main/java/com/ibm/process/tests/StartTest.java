package com.ibm.process.tests;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.actions.ShowProcessBrowser;
import com.ibm.process.config.ProcessConfiguration;

/** The start: the Process Browser action on the sample configuration shows its start page. */
public class StartTest {

	@Test
	public void activatesOnTheSampleConfigurationAndOpensTheBrowserOnItsStartPage() {
		ProcessConfiguration config = ProcessPlugin.getConfig();
		assertTrue(config.getPath(), config.isValid() && config.getPath().contains("com.ibm.process.sample"));

		// the page shown, as the browser reports it (file:///...), is the configuration's start page
		String startPage = config.getDefaultPageURL().substring(config.getContentURL().length());
		UI.run(() -> new ShowProcessBrowser().run(null));
		UI.waitFor(() -> String.valueOf(ProcessPlugin.getCurrentPageLocator().getFileName()).endsWith("/content/" + startPage), 30000);
		ProcessBrowser browser = UI.get(ProcessPlugin::getProcessBrowser);
		assertTrue(UI.get(browser::isActivated));
		UI.run(browser::dispose);
	}
}
