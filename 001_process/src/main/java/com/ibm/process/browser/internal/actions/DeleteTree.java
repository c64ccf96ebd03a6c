/*
 * Deletes the user bookmark shown in the selected process-view tab. It finds the bookmark by the
 * tab's text in the user bookmark folder and asks for confirmation. It then removes the bookmark
 * from the library and from the explorer's user bookmark map and modified list, and finally
 * disposes the tab and its cached image. A tab whose name matches no stored bookmark gets a "not
 * deletable" message instead.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.BookmarkLibrary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Deletion of user bookmarks. 
 * 
 */
public class DeleteTree {

	private Shell parent;
    
	private ProcessBrowser processBrowser = null;
	private NavigationView navPane = null;
	private ProcessTreeExplorer rupTreeExplorer = null;

	/**
	 * When processBrowser is null, navPane and rupTreeExplorer stay null, so delete() needs a
	 * non-null browser to work.
	 */
	public DeleteTree(Shell parent, ProcessBrowser processBrowser) {
		this.parent = parent;
        
		if (processBrowser != null) {
			this.processBrowser = processBrowser;
			navPane = this.processBrowser.getNavigationView();
			rupTreeExplorer = navPane.getRUPTreeExplorer();
		}
		

	}
	

	// delete a user bookmark notifying the user first
	public void delete() {

        String userBookmarkFolder = processBrowser.getUserBookmarkDir();
		TabItem tabItem = getSelectedTabItem();
		String name = tabItem.getText();
		Vector bookmarks = null;

		// Each lookup failure is only logged, so bookmarks stays null and the user is told the
		// view cannot be deleted.
		try {
			bookmarks = BookmarkLibrary.findBookmarks(name, userBookmarkFolder);
		} catch (FileNotFoundException e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_12, e);
		} catch (IOException e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_12, e);
		} catch (ClassNotFoundException e) {
			Logger.logError(NavigatorResources.ErrorLogMessage_12, e);
		}

		if (bookmarks == null || bookmarks.isEmpty())
		{
			showMessage(NavigatorResources.nonDeletableView_message);
			
			return;
		}

		Object[] nameObject = new Object[] { name };
		String message =
			MessageFormat.format(
				NavigatorResources.deleteViewDialog_text,
				nameObject);
		
		int response =
			AlertDialog.openYesNoConfirm(
				parent, NavigatorResources.deleteViewDialog_title, message);
		
		// Any response other than 1 or 2 goes on to delete the bookmark; those two values leave
		// everything unchanged.
		if (response == 1 || response == 2) {
			return;
		}

		// The library entry goes first, then the explorer's in-memory map and modified list, so
		// the explorer keeps no entry for a deleted name.
		BookmarkLibrary.deleteBookmark(name, userBookmarkFolder);
		rupTreeExplorer.getUserBookmarks().remove(name);
		rupTreeExplorer.removeModifiedUserBookmarks(name);
		removeBookmarkFromDisplay(tabItem);

	}

	private void removeBookmarkFromDisplay(TabItem tabItem)
	{
		// The key is read before dispose, because SWT throws on any access to a disposed widget.
		String key = tabItem.getText();
		// remove the tab item
		tabItem.dispose();

		// dispose of the image associated with the tab
		HashMap hash = rupTreeExplorer.getTabItemImages();
		Image image = (Image) hash.get(key);
		if (image != null) {
            image.dispose();
            hash.remove(key);
        }
	}

	/**
	 * An empty selection gives index -1, and getItem rejects it, so a tab must be selected.
	 */
	private TabItem getSelectedTabItem() {

		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		int tabItemIndex = tabFolder.getSelectionIndex();

		return tabFolder.getItem(tabItemIndex);
	}

	private void showMessage(String message)
	{
		ErrorDialog.displayError(NavigatorResources.deleteViewDialog_title, message);
	}

}
