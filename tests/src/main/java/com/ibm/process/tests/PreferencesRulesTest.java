/*
 * Checks, without opening the browser, which folders and zips count as a configuration, how an
 * "@property/sub" default resolves on the preference page, how provider paths merge with the
 * user's list, and how the remote search and glossary URLs are built and hits are read. Private
 * builders and parsers are reached by reflection. Tests that change the preference store or the
 * tree-set preference put them back in finally, and fixtures come from PreferencesTest.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.internal.RemoteSiteService;
import com.ibm.process.preferences.ProcessPreferences;
import com.ibm.process.providers.internal.ConfigProviderManager;
import com.ibm.process.search.ProcessGuidanceHit;
import com.ibm.process.search.ui.internal.ProcessRemoteSearchQuery;

/** The rules the preferences rest on: what a configuration is, the @key/sub form, the providers' paths, the remote URL. */
public class PreferencesRulesTest {

	private final ProcessPreferences prefs = ProcessPlugin.getPreferences();

	@Test
	public void aConfigurationNeedsItsRootAndAppletHelpPages() throws Exception {
		// Validity needs both index.htm and applet/help.htm at the root, in a folder or in a zip.
		// A zip holding only the help page fails.
		assertFalse(new ProcessConfiguration("/no/such/folder").isValid());
		Path dir = Files.createTempDirectory("rules");
		assertFalse("no index.htm", new ProcessConfiguration(dir.toString()).isValid());
		Files.writeString(dir.resolve("index.htm"), "<html><head><title>t</title></head></html>");
		assertFalse("no applet/help.htm", new ProcessConfiguration(dir.toString()).isValid());
		File zip = dir.resolve("empty.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
			// An entry with no data is enough for the help page to exist.
			out.putNextEntry(new ZipEntry("applet/help.htm"));
		}
		assertFalse("zip without index.htm", new ProcessConfiguration(zip.getPath()).isValid());

		ProcessConfiguration folder = new ProcessConfiguration(PreferencesTest.SAMPLE);
		assertTrue(folder.isValid() && folder.isMetaTagged() && !folder.isZipped());
		ProcessConfiguration zipped = new ProcessConfiguration(PreferencesTest.copyOfSample(true));
		assertTrue(zipped.isValid() && zipped.isMetaTagged() && zipped.isZipped());
		// A zipped configuration is browsed from its unpacked copy under the user's home, in a
		// folder named by the configuration's hash.
		assertEquals(System.getProperty("user.home") + "/IBM/process/" + zipped.getHashCode() + "/content/", zipped.getContentPath());
		ProcessConfiguration noMeta = new ProcessConfiguration(PreferencesTest.copyOfSample(false));
		// Meta tags are not needed for validity; their absence only clears isMetaTagged.
		assertTrue(noMeta.isValid() && !noMeta.isMetaTagged());
	}

	@Test
	public void atFormTakesTheSystemPropertyElseTheInstallLocation() throws Exception {
		IPreferenceStore store = ProcessPlugin.getDefault().getPreferenceStore();
		// The store default and the tree-set preference are saved for the finally block, since
		// Restore Defaults goes through the store.
		String oldDefault = store.getDefaultString(ProcessPreferences.PROCESS_CONFIG);
		boolean oldCookie = prefs.getTreeSetCookie();
		File sample = new File(PreferencesTest.SAMPLE);
		Shell shell = UI.get(() -> new Shell(UI.display()));
		try {
			Combo combo = UI.get(() -> {
				PreferencesTest.createPage(shell);
				return UI.find(shell, Combo.class, null);
			});
			Button defaults = UI.get(() -> UI.find(shell, Button.class, "Restore Defaults"));
			// The property holds a file URL, and its path followed by "/content" must give the
			// sample's path.
			System.setProperty("process.tests.base", "file:" + sample.getParent()); // file:/.../com.ibm.process.sample
			store.setDefault(ProcessPreferences.PROCESS_CONFIG, "@process.tests.base/content");
			UI.run(() -> defaults.notifyListeners(SWT.Selection, new Event()));
			assertEquals(sample.getPath(), UI.get(combo::getText));

			// With the property unset, the same form resolves against the install location's path.
			System.clearProperty("process.tests.base");
			store.setDefault(ProcessPreferences.PROCESS_CONFIG, "@process.tests.base/configuration");
			UI.run(() -> defaults.notifyListeners(SWT.Selection, new Event()));
			assertEquals(new File(Platform.getInstallLocation().getURL().getPath(), "configuration").getPath(), UI.get(combo::getText));
		} finally {
			store.setDefault(ProcessPreferences.PROCESS_CONFIG, oldDefault);
			prefs.setTreeSetCookie(oldCookie);
			UI.run(shell::dispose);
		}
	}

	@Test
	public void providersPathsAreCanonicalAndMergedIntoTheUsersList() {
		ConfigProviderManager providers = new ConfigProviderManager();
		// The sample bundle is the only provider, so its canonical path is both the only provider
		// path and the default.
		assertArrayEquals(new String[] { PreferencesTest.SAMPLE }, providers.getConfigPaths()); // "content" joined to the bundle root
		assertEquals(PreferencesTest.SAMPLE, providers.getDefaultConfigPath());

		String[] old = (String[]) prefs.getConfigList().toArray(new String[0]);
		try {
			prefs.setConfigList(new String[] { "/first", PreferencesTest.SAMPLE, "/gone" });
			// A fresh ProcessPreferences reads the list back. A list that already holds the
			// provider's path keeps its order unchanged.
			assertEquals(Arrays.asList("/first", PreferencesTest.SAMPLE, "/gone"), new ProcessPreferences(ProcessPlugin.getDefault()).getConfigList());
			prefs.setConfigList(new String[] { "/first" });
			// Traced: {"/first"} reads back as ["/first", SAMPLE], because the provider path
			// missing from the list is appended at its end.
			assertEquals(Arrays.asList("/first", PreferencesTest.SAMPLE), new ProcessPreferences(ProcessPlugin.getDefault()).getConfigList());
		} finally {
			prefs.setConfigList(old);
		}
	}

	@Test
	public void remoteGlossaryUrlIsTheServiceOfTheAddressReadAtClassLoad() throws Exception {
		// Called first so that the address property exists before the reflective lookup below
		// loads the service class.
		String address = PreferencesTest.remoteAddress();
		Method build = RemoteSiteService.class.getDeclaredMethod("buildGetGlossaryActionUrl");
		build.setAccessible(true);
		assertEquals(address + "/jazz/service/com.ibm.rmc.team.process.advisor.common.service.IProcessAdvisorService?action=getGlossary",
				build.invoke(RemoteSiteService.INSTANCE));
	}

	@Test
	public void remoteSearchSendsTheWholeQueryAndReadsHitsInAnyScript() throws Exception {
		Method build = RemoteSiteService.class.getDeclaredMethod("buildDoRawSearchActionUrl", String.class);
		build.setAccessible(true);
		URI url = new URI((String) build.invoke(RemoteSiteService.INSTANCE, "use case & actor"));
		// Two parts mean the "&" inside the query was encoded and did not split it into another
		// parameter.
		assertEquals(2, url.getRawQuery().split("&").length); // the action and the query
		Method read = ProcessRemoteSearchQuery.class.getDeclaredMethod("convertToHits", String.class);
		read.setAccessible(true);
		ProcessGuidanceHit[] hits = (ProcessGuidanceHit[]) read.invoke(new ProcessRemoteSearchQuery("x"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><SearchResult><SearchHit url=\"/a.htm\" title=\"Größe\"/></SearchResult>");
		// A title with non-ASCII letters must read back unchanged from the UTF-8 result.
		assertEquals("Größe", hits[0].getTitle());
	}
}
