package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;
import com.rational.rpw.processview.BookmarkLibrary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Saves the currently selected process view under a new name.
 */
public class SaveAs {

    private Shell parent;
    private ProcessBrowser processBrowser;
    private NavigationView navPane;
    private ProcessTreeExplorer rupTreeExplorer;

    /*
     * a boolean value which will be true, in case the name entered for the new
     * bookmark matches one of the old name
     */
    private boolean overrideFlag = false;

    /**
     * Constructor.
     * @param parent the shell used as a parent of the dialog.
     * @param processBrowser - Process Browser class
     */
    public SaveAs(Shell parent, ProcessBrowser processBrowser) {
        this.parent = parent;
        this.processBrowser = processBrowser;
        if (processBrowser != null) {
            navPane = processBrowser.getNavigationView();
            rupTreeExplorer = navPane.getRUPTreeExplorer();
        }
    }

    public void save() {
        // The UserInputDialog constructor replaces the static default image of all JFace windows,
        // so it is saved here and restored right after the dialog closes.
        Image oldImage = InputDialog.getDefaultImage();
        UserInputDialog inputDialog =
            new UserInputDialog(parent, NavigatorResources.saveViewAsDialog_title,
                    NavigatorResources.saveViewAsDialog_text,
                    NavigatorResources.defaultProcessView_title);
        inputDialog.show();
        InputDialog.setDefaultImage(oldImage);

        String title = inputDialog.getValue();
        // Cancel saves nothing; an empty name after OK gives an error.
        if (inputDialog.getReturnCode() != InputDialog.OK)
            return;
        if (title == null || title.equals("")) {
            ErrorDialog.displayError(NavigatorResources.saveViewAsDialog_title,
                    NavigatorResources.ErrorLogMessage_34);
            return;
        }

        String userBookmarkFolder = processBrowser.getUserBookmarkDir();

        // If the bookmark name and file exist in the applet directory then show
        // an error and return.
        if (BookmarkLibrary.isBookmarkExist(title,
                processBrowser.getAppletDir())) {
            ErrorDialog.displayError(
                    NavigatorResources.saveViewErrorDialog_title,
                    NavigatorResources.invalidViewName_message);
            return;
        }

        if (BookmarkLibrary.isBookmarkExist(title, userBookmarkFolder)) {
            // the bookmark exists already, ask whether to overwrite it
            Object[] titleObject = new String[] { title };
            String message = NLS.bind(
                    NavigatorResources.overwriteView_message, titleObject);

            int response = AlertDialog.openYesNoConfirm(parent,
                    NavigatorResources.saveViewAsDialog_title, message);

            // A response of 1 or 2 abandons the save. Any other response goes on to overwrite.
            if (response == 1 || response == 2) {
                return;
            }
            // remove the old display tree
            overrideFlag = true;
        }

        saveNewTree(title, userBookmarkFolder);
    } // end method


    /**
     * Save the new tree
     * @param name The bookmark name
     * @param directory The directory path
     */
    private void saveNewTree(String name, String directory) {

        // Requires a selected tab. SWT returns -1 from getSelectionIndex when none is selected,
        // and getItem(-1) throws.
        TabItem tabItem = getSelectedTabItem();
        Tree tree = (Tree) tabItem.getControl();
        TreeItem[] treeItem = tree.getItems();
        if (treeItem.length < 1)
            return;
        // The first root item carries a TreeParent. The saved bookmark is the parent of that
        // node's bookmark, not the root node's own bookmark.
        TreeParent treeParent = (TreeParent) treeItem[0].getData();
        Bookmark bookmark = treeParent.getBookmark();
        bookmark = (Bookmark) bookmark.getParent();

        if (bookmark == null) {
            ErrorDialog.displayError(
                    NavigatorResources.saveViewErrorDialog_title,
                    NavigatorResources.saveViewError_message);
            return;
        }

        // clone the parent bookmark under the new name
        Bookmark newBookmark = (Bookmark) bookmark.clone();
        newBookmark.setPresentationName(name);

        try {
            // A failed write shows an error but does not return. The findBookmarks check below
            // decides whether a tab is shown.
            BookmarkLibrary.writeBookmark(newBookmark, name, directory);
        } catch (Exception e) {
            ErrorDialog.displayError(
                    NavigatorResources.saveViewErrorDialog_title,
                    NavigatorResources.saveViewError_message, e);
        }

        try {
            // A tab is only removed or created if the bookmark can be found under the new name.
            Vector bookmarks = BookmarkLibrary.findBookmarks(name, directory);
            if (bookmarks.isEmpty())
                return;
            // The old tab must go before the new one is created. Otherwise setFocusInTab, which
            // selects the first match, would select the old tab.
            if (overrideFlag)
                removeOldDisplayTree(name);

            displayBookmark(newBookmark, directory, 1);
        } catch (FileNotFoundException e) {
            Logger.logError(
                    com.ibm.process.browser.internal.NavigatorResources.ErrorLogMessage_11, e);
        } catch (IOException e) {
            Logger.logError(
                    com.ibm.process.browser.internal.NavigatorResources.ErrorLogMessage_11, e);
        } catch (ClassNotFoundException e) {
            Logger.logError(
                    com.ibm.process.browser.internal.NavigatorResources.ErrorLogMessage_11, e);
        }

    }


    /*
     * Remove old display tree with the given name. If not present
     * return.
     */
    private void removeOldDisplayTree(String name) {

        TabFolder tabFolder = navPane.getProcessViewsTabFolder();
        TabItem[] tabItem = tabFolder.getItems();
        
        for(int i = 0; i < tabItem.length; i++) {
          // Matches the tab text exactly, whereas setFocusInTab ignores case.
          if(tabItem[i].getText().equals(name)){
              HashMap hashedViewer = rupTreeExplorer.getViewerHashMap();
              // A viewer is expected under every tab name; its label provider is disposed before
              // the tab itself.
              TreeViewer viewer = (TreeViewer) hashedViewer.get(name);
              viewer.getLabelProvider().dispose();
              rupTreeExplorer.removeViewerFromHashMap(name);                 
              
              /*
               * Dispose images associated with this tab item.
               */
              HashMap hash = rupTreeExplorer.getTabItemImages();
              String key = tabItem[i].getText();
              // Tab images are keyed by tab text. Each image is disposed and unmapped so the map
              // never holds a disposed image.
              Image image = (Image)hash.get(key);
              if(image != null) {
                  image.dispose();
                  hash.remove(key);
              }                        
              tabItem[i].dispose();
              // Only the first tab with this name is removed.
              break;
          }          
       } // close for
    } // end method

    private void displayBookmark(Bookmark bookmark, String baseDir, int rupType) {
        TabFolder tabFolder = navPane.getProcessViewsTabFolder();
        rupTreeExplorer.createBookmarkDisplay(bookmark, tabFolder, baseDir, 1, false);
        setFocusInTab(bookmark);
    } // end method

    /**
     * This method is used to set the focus on the newly added view.
     */
    private void setFocusInTab(Bookmark bookmark) {
        String tabName = bookmark.getPresentationName();
        TabFolder tabFolder = navPane.getProcessViewsTabFolder();
        TabItem[] tabItem = tabFolder.getItems();
        for(int i = 0; i < tabItem.length; i++) {
            // Case-insensitive, and the first match wins.
            if (tabItem[i].getText().equalsIgnoreCase(tabName)) {
                tabFolder.setSelection(new TabItem[] { tabItem[i] });
                break;
            }
         } 
         // This runs whether or not a matching tab was found.
         navPane.setToolBarButtonState(1);              
    } // end method

    /**
     * This method is used to find the tab that is highlighted currently.
     */
    private TabItem getSelectedTabItem() {
        TabFolder tabFolder = navPane.getProcessViewsTabFolder();
        int tabItemIndex = tabFolder.getSelectionIndex();
        // Same precondition as in saveNewTree: a tab must be selected.
        return tabFolder.getItem(tabItemIndex);
    } // end method    
}
