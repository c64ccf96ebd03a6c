/*
 * Finds the page reported by the current page locator in the tree of the selected process view
 * tab, then selects its item, or shows an info dialog naming the view when nothing matches. locate
 * runs find inside a progress dialog, and find runs on the UI thread through syncExec. find
 * reduces the page path to a form relative to the config directory. findNodeInTree uses
 * findBookmark on the bookmark model to choose which top-level item is worth searching, and search
 * then walks the widget items. The viewer field is set by findNodeInTree and read by search, so
 * search depends on findNodeInTree running first.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.CurrentPageLocator;
import com.ibm.process.browser.internal.NavigationView;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.InfoDialog;
import com.ibm.process.internal.Logger;
import com.rational.rpw.processview.Bookmark;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class WhereAmI {

	/**
	 * Read once when the class loads; it only controls the timing output in locate.
	 */
	private static boolean debug = ProcessPlugin.isDebug();
	private ProcessBrowser processBrowser;
	private NavigationView navPane;
	private Shell parent = null;
	private ProcessTreeExplorer rupTreeExplorer;
	private TreeViewer viewer;

	/**
	 * navPane and rupTreeExplorer are set only when a browser is given.
	 */
	public WhereAmI(Shell parent, ProcessBrowser processBrowser) {

		this.processBrowser = processBrowser;
		this.parent = parent;
		if (processBrowser != null) {
			navPane = processBrowser.getNavigationView();
			rupTreeExplorer = navPane.getRUPTreeExplorer();
		}

	}


	/**
	 * Locates the current page in the selected process view tree.
	 */
	public void locate() {

		//run the search on the UI thread, and wait for it
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
					// The progress dialog runs this on a worker thread, but find touches SWT
					// widgets, so the work is handed to the display thread. syncExec blocks the
					// worker until find returns.
					Display.getDefault().syncExec(new Runnable(){
						public void run() {
							Date startDate = new Date();
							long startTime = startDate.getTime();
							find();					
							Date endDate = new Date();
							long endTime = endDate.getTime();
							// Elapsed time in milliseconds, printed only in debug mode.
							long diff = endTime - startTime;
							if (debug) {
								System.out.println(startDate);
								System.out.println(endDate);
								System.out.println("Diff - " + diff);
							}
						}
					});
			}
		};
		
		runWithProgress(runnable);

	}

	
	
	/**
	 * Runs an IRunnableWithProgress with a progress dialog showing
	 */
	private void runWithProgress(IRunnableWithProgress runnable) {

		ProgressMonitorDialog monitorDlg =
			new ProgressMonitorDialog(parent);

		// Collects runtime failures from the runnable so they can be reported after the dialog
		// closes, rather than escaping from the worker thread.
		final MultiStatus status =
			new MultiStatus(
				ProcessPlugin.getDefault().getId(),
				0,
				NavigatorResources.error_details,
				null);
		// 		Create an operation that runs the real runnable and collects
		// 		any runtime errors into the status.
		final IRunnableWithProgress operation = new IRunnableWithProgress() {

			public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
					// Progress is reported against a task of two units, one of which is marked
					// before the runnable starts.
					monitor.beginTask("", 2);
					monitor.worked(1);
					try {
						runnable.run(monitor);
						monitor.worked(2);
					} catch (RuntimeException e) {
						// The full stack trace becomes the status message, so the error dialog
						// shows where the failure happened.
						StringWriter strWriter = new StringWriter();
						e.printStackTrace(new PrintWriter(strWriter));
						String msg = strWriter.toString();
						status.add(
							new Status(
								Status.ERROR,
								ProcessPlugin.getDefault().getId(),
								0,
								msg,
								e));
					} finally {
						monitor.done();
					}
			}
		};
		// 	Run the compound operation.
		try {
			// The first argument forks the operation onto a separate thread, and false makes the
			// dialog non-cancelable.
			monitorDlg.run(true, false, operation);

			// The status is non-OK only when a child was added, meaning the runnable threw a
			// RuntimeException.
			if (!status.isOK()) { // if error's occurred, display them

				ProcessPlugin
					.getDefault()
					.getMsgDialog()
					.displayError(
					NavigatorResources.error_title,
					NavigatorResources.error_details,
					status);
			}

		} catch (Exception exception) {
			// Checked exceptions from run, and any failure while showing the error dialog, are
			// logged instead of shown.
			ProcessPlugin.getDefault().getLogger().logError(exception);
		}

	}
	
	public void find() {
	
		CurrentPageLocator currentPageLocator = ProcessPlugin.getCurrentPageLocator();
		String fileName = currentPageLocator.getFileName();
		// With no current page the method returns quietly and shows no warning.
		if (fileName == null) {
			return;
		}
		
		fileName = parse(fileName); 
		findNodeInTree(fileName);
		
		
	}
	/**
	 * For example, with a config dir of C:\rup on Windows, file:/C:/rup/process/a%20b.htm#top
	 * loses #top, gets backslashes and a space, and is cut to \process\a b.htm. Only %20 is
	 * decoded.
	 */
	private String parse(String filePath) {
		String rupBaseDir = processBrowser.getConfigDir();
		int index = filePath.indexOf("#");
		if( index != -1)
		  filePath = filePath.substring(0,index);
		filePath = filePath.replace('/',File.separatorChar);
		filePath = filePath.replaceAll("%20", " ");
		// When the config dir does not occur in the path, the path is returned with only the
		// anchor, separator and space changes.
		index = filePath.indexOf(rupBaseDir);
		if (index != -1)
			filePath = filePath.substring(index + rupBaseDir.length(),filePath.length());
		return filePath;		
		
	}
	private void findNodeInTree(String fileName) {
		
		 boolean found = false;
		 TabItem tabItem = getSelectedTabItem();	
		 String tabName = tabItem.getText(); 
	     HashMap viewerHashMap = rupTreeExplorer.getViewerHashMap();
	     viewer = (TreeViewer) viewerHashMap.get(tabName);
	     
		 // Records the tab in the explorer's expanded-tab list when it is not already there.
		 if (!rupTreeExplorer.isExpanded(tabName)) 
			rupTreeExplorer.expandedTabItems.add(tabName);		 	
	
		 Tree tree = (Tree)tabItem.getControl();
		 TreeItem[] treeItem = tree.getItems();
		 
		 for (int i=0; i < treeItem.length; i++) {
			
			TreeParent treeParentNode = (TreeParent)treeItem[i].getData();
			if (treeParentNode != null) {
				// The bookmark model is checked first, so only top-level items whose bookmark
				// subtree names the file are walked item by item.
				Bookmark foundBookmark = findBookmark(treeParentNode.getBookmark(), fileName);
				if (foundBookmark != null) {
					// When search fails for this item, the loop goes on to the next top-level
					// item.
					found = search(treeItem[i], fileName);
					if (found) {
						break;
					}
				}
			}
		 }
		 if (!found) {
			showWarning(tabItem.getText());
		}		
	} 
	
	/**
	 * Depth-first walk in pre-order, so the first matching item found wins, whether it is a parent
	 * or a child. It returns true after selecting that item in the current tab's tree.
	 */
	private boolean search(TreeItem treeItem, String fileName) {
		
		boolean found = false;
		String bookMarkFile = null;
		Bookmark bookmark = null;
		
		TreeParent treeParentNode = (TreeParent)treeItem.getData();
		if (treeParentNode == null) return false;

		bookmark = treeParentNode.getBookmark();	
		bookMarkFile = bookmark.getFileName();
		if (bookMarkFile != null)
			bookMarkFile = bookMarkFile.replace('\\',File.separatorChar);
		
		// Expanding makes the viewer create the child items, so the count and children are read
		// while expanded before the node is collapsed again.
		viewer.setExpandedState(treeParentNode, true);	
		int itemCount = treeItem.getItemCount();
		TreeItem[] childTreeItem = treeItem.getItems();
		viewer.setExpandedState(treeParentNode, false);
		// The test is containment, not equality, so a bookmark file of process\a.htm matches the
		// path \process\a.htm.
		if (bookMarkFile != null && fileName.indexOf(bookMarkFile) > -1)  {
			TabItem tabItem = getSelectedTabItem();	
			Tree tree = (Tree)tabItem.getControl();		
			tree.setSelection(new TreeItem[]{treeItem});
			Logger.logInfo(NavigatorResources.ErrorLogMessage_13);
			return true;
		} else if (itemCount == 0)  {
			return false;
		} else {
			for (int i=0; i<itemCount; i++) {
				found = search(childTreeItem[i], fileName);
				if (found) return found;
			}
			return false;
		}

	}
	
	private TabItem getSelectedTabItem() {
		
		TabFolder tabFolder = navPane.getProcessViewsTabFolder();
		int tabItemIndex = tabFolder.getSelectionIndex();
		return tabFolder.getItem(tabItemIndex);
	}
	private void showWarning(String viewName) {
			
			
		String title= NavigatorResources.pageLocationDialog_title;
		Object[] viewObject = new Object[] {viewName};
		// The view name is passed as argument 0 of the localized message template.
		String message = MessageFormat.format(NavigatorResources.pageLocationDialog_text, viewObject);
		
		InfoDialog.displayInfo(title, message);
		
	}
	

	/**
	 * Searches the bookmark model in pre-order and returns the first bookmark whose file name,
	 * with backslashes converted, occurs in filename, or null when none does. Each direct child is
	 * tested before the method recurses into it.
	 */
	private Bookmark findBookmark(
		Bookmark bookmarkToFind,
		String filename) {

		String name = bookmarkToFind.getFileName();		
	 	if (name != null && filename.indexOf(name.replace('\\',File.separatorChar)) > -1) return bookmarkToFind;
	
		for (int i=0; i < bookmarkToFind.getChildCount(); i++) {
			Bookmark childBookmark =
				(Bookmark) bookmarkToFind.getChildAt(i);
			String childFilename = childBookmark.getFileName();
			
			if (childFilename != null && filename.indexOf(childFilename.replace('\\',File.separatorChar)) > -1) return childBookmark;
				
			Bookmark foundBookmark = findBookmark(childBookmark, filename);
			if (foundBookmark != null)
				return foundBookmark;			
		}
		return null;
	}
	
	
}
