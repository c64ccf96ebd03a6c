/*
 * Checks that the provider turns a text selection into the bundle context of the selected word,
 * matched in lower case, and returns null for a structured selection.
 */
package com.ibm.process.context.rft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

public class RFTProcessContextProviderTest {

	private final RFTProcessContextProvider provider = new RFTProcessContextProvider();

	@Test
	public void turnsSelectedTextIntoTheContextOfItsLowercaseKey() {
		// Offset 3, length 6 of "vp.Verify();" selects "Verify".
		TextSelection selection = new TextSelection(new Document("vp.Verify();"), 3, 6);
		assertEquals(RFTProcessContextBundle.getContext("verify").getSearchQuery(),
				provider.getProcessContext(null, selection).getSearchQuery());
	}

	@Test
	public void givesNoContextForOtherSelections() {
		assertNull(provider.getProcessContext(null, new StructuredSelection("verify")));
	}
}
