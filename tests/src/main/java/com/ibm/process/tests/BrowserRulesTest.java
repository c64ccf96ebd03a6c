/*
 * Checks two rules of the Process Browser: how the navigation history moves back and forward over
 * visited URLs, and how a zipped configuration is judged valid and unpacked into its content
 * folder. The zip tests build archives with BrowserTest.zip and open them as a
 * ProcessConfiguration. They delete the content folder's parent in finally blocks so no unpacked
 * files stay behind.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

import com.ibm.process.browser.internal.NavigationHistory;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.config.ProcessConfiguration;

/** The rules the Process Browser rests on: the order of its history and what makes a zipped configuration. */
public class BrowserRulesTest {

	@Test
	public void historyIsLinearAndKeepsOnePagePerVisit() {
		NavigationHistory history = new NavigationHistory("rules");
		// each page once, whatever its URL form: the tab handler's file:/c.htm is the browser's file:///c.htm
		for (String url : new String[] { "file:///a.htm", "file:///b.htm", "file:////B.htm", "file:///c.htm", "file:/c.htm" })
			history.addUrl(url);
		// The five adds leave a, b, c with c current, so back gives b, then a, then null at the
		// start.
		assertEquals("file:///b.htm", history.back());
		assertEquals("file:///a.htm", history.back());
		assertNull(history.back());
		assertEquals("file:///b.htm", history.forward());
		// Adding while b is current drops c, so there is no forward page after d.
		history.addUrl("file:///d.htm");
		assertNull(history.forward());
		assertEquals("file:///b.htm", history.back());
		// A disabled history ignores addUrl, so forward from b still reaches d.
		history.disable();
		history.addUrl("file:///e.htm");
		assertEquals("file:///d.htm", history.forward());
	}

	@Test
	public void zipWithoutRootOrHelpPageIsInvalid() throws IOException {
		assertFalse(new ProcessConfiguration(BrowserTest.zip(List.of(), "index.htm").getPath()).isValid());
		assertFalse(new ProcessConfiguration(BrowserTest.zip(List.of(), "applet/help.htm").getPath()).isValid());
	}

	@Test
	public void zipIsUnpackedOnceWithProgress() throws IOException {
		// A zip holding rolesets.xml is a valid, zipped configuration that cannot be browsed until
		// it is unpacked.
		File zip = BrowserTest.zip(List.of(), "rolesets.xml");
		ProcessConfiguration config = new ProcessConfiguration(zip.getPath());
		assertTrue(config.isValid() && config.isZipped() && !config.isBrowseable());
		int[] work = { 0, 0 };
		// Records the total given to beginTask and the sum of all worked calls.
		IProgressMonitor monitor = new NullProgressMonitor() {
			public void beginTask(String name, int total) {
				work[0] = total;
			}

			public void worked(int done) {
				work[1] += done;
			}
		};
		try (ZipFile entries = new ZipFile(zip)) {
			assertSame(Status.OK_STATUS, config.unpackContent(monitor));
			// One unit of work per zip entry, and all of it is reported.
			assertEquals(entries.size(), work[0]);
			assertEquals(work[0], work[1]);
			assertTrue(config.isBrowseable());
			// A file added after unpacking survives the second call, so that call does not replace
			// the unpacked content.
			File marker = new File(config.getContentPath(), "marker");
			assertTrue(marker.createNewFile());
			config.unpackContent(monitor);
			assertTrue(marker.exists());
		} finally {
			FileUtil.delete(new File(config.getContentPath()).getParentFile());
		}
	}

	@Test
	public void aFailedUnpackLeavesNoPartialContent() throws IOException {
		// "x" is a file, so "x/y" cannot be written
		ProcessConfiguration config = new ProcessConfiguration(BrowserTest.zip(List.of("x", "x/y")).getPath());
		try {
			config.unpackContent(null);
			fail("unpacked");
		} catch (IOException e) {
			// No content folder exists after the failure.
			assertFalse(new File(config.getContentPath()).exists());
		} finally {
			FileUtil.delete(new File(config.getContentPath()).getParentFile());
		}
	}

	@Test
	public void zipEntryOutsideTheWorkFolderIsRefused() throws IOException {
		ProcessConfiguration config = new ProcessConfiguration(BrowserTest.zip(List.of("../outside.htm"), "rolesets.xml").getPath());
		File work = new File(config.getContentPath()).getParentFile();
		try {
			config.unpackContent(null);
			fail("unpacked");
		} catch (IOException e) {
			// The entry resolves from the content folder up to the work folder above it, and
			// nothing is written there.
			assertFalse(new File(work, "outside.htm").exists());
		} finally {
			FileUtil.delete(work);
		}
	}
}
