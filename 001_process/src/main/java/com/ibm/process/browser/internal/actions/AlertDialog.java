/*
 * Opens modal yes/no dialogs with the yes and no button labels from NavigatorResources. Each
 * method briefly swaps the static default dialog image for a shared icon, then restores it. Each
 * returns the pressed button's index, 0 for yes and 1 for no, and a result of -1 also counts as
 * no.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.internal.ImageUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class AlertDialog {

	/**
	 * Matches the index of the no button in each buttons array, so a dismissed dialog reads the
	 * same as pressing no.
	 */
	private static final int NO = 1;
	
	/**
	 * opens a question dialog
	 */
	public static int openQuestion(Shell parent, String title, String question) {
		// The default image is static and shared by every dialog, so it is saved here and restored
		// once the blocking open returns.
		Image oldImage = MessageDialog.getDefaultImage();
		String buttons[] = {NavigatorResources.yesButton_text, NavigatorResources.noButton_text};
		MessageDialog theDlg = new MessageDialog(	parent, 
													title, 
													null,
													question,
													MessageDialog.QUESTION,
													buttons, 0);
		MessageDialog.setDefaultImage(ImageUtil.getSharedImage("RUP.gif"));
		// Blocking makes open return only after the user answers, so result holds the pressed
		// button's index.
		theDlg.setBlockOnOpen(true);
		int result = theDlg.open();
		MessageDialog.setDefaultImage(oldImage);
		// In case of user interruption
		if (result == -1)
			return NO;
		return result;
	}

	/**
	 * opens a confirmation dialog
	 */
	public static int openYesNoConfirm(Shell parent, String title, String message) {
		// Same flow as openQuestion, but it uses the warning dialog kind instead of the question
		// kind.
		Image oldImage = MessageDialog.getDefaultImage();
		String buttons[] = {NavigatorResources.yesButton_text, NavigatorResources.noButton_text};
		MessageDialog theDlg = new MessageDialog(	parent, 
													title,
													null,
													message,
													MessageDialog.WARNING,
													buttons, 0);
		MessageDialog.setDefaultImage(ImageUtil.getSharedImage("RUP.gif"));
		theDlg.setBlockOnOpen(true);
		int result = theDlg.open();
		MessageDialog.setDefaultImage(oldImage);
		// In case of user interruption
		if (result == -1)
			return NO;
		return result;
	}

}
