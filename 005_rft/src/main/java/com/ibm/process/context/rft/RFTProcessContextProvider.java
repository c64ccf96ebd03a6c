/*
 * Maps workbench state to process contexts from the RFT bundle: perspective and part lookups
 * return the fixed script editor context, while a non-empty text selection uses its own text as
 * the key.
 */
package com.ibm.process.context.rft;

import com.ibm.process.context.IProcessContext;
import com.ibm.process.context.IProcessContextProvider;

import java.util.Locale;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class RFTProcessContextProvider implements IProcessContextProvider {

	@Override
	public void init() {
	}

	@Override
	public IProcessContext getProcessContext(String perspectiveId) {
		// The perspective id is ignored, so every perspective maps to the same entry.
		return RFTProcessContextBundle.getContext("part.scripteditor");
	}
	
	@Override
	public IProcessContext getProcessContext(IWorkbenchPart part) {
		return RFTProcessContextBundle.getContext("part.scripteditor");
	}

	@Override
	public IProcessContext getProcessContext(IWorkbenchPart part, ISelection selection) {
		// Only TextSelection instances are looked up; the part argument never affects the result.
		if (selection instanceof TextSelection) {
			ITextSelection textSel = (TextSelection)selection;
			String text = textSel.getText();
			if (text != null && text.length() > 0) {
				// The selected text, lowercased whatever the default locale, is the bundle key, so
				// keys must be stored in lowercase.
				return RFTProcessContextBundle.getContext(text.toLowerCase(Locale.ENGLISH));
			}
		}
		// Null signals no context for non-text, null or empty selections.
		return null;
	}
}
