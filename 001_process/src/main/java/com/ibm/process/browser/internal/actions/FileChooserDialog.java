/*
 * Wraps an SWT FileDialog with a fixed list of 11 file filters and remembers the last chosen file
 * across all instances. The constructor installs the filters with "*.*" first and preselects the
 * remembered file. setFilterPath can then move one filter to the front. display opens the dialog
 * and records the choice, and getLibraryPath then returns it, adding the front filter's extension
 * to a name without a dot.
 */
package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.internal.NavigatorResources;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * FileChooserDialog uses a FileDialog and provides the ability to filter
 * the results based on the search path passed to it.
 *
 */
public class FileChooserDialog {

  private FileDialog fileDialog;
	private String theSelectedFile;
  /**
   * Static, so a path chosen in one dialog is offered as the start file by every later instance.
   */
  private static String lastSelectedFile;

	private ProcessFileFilter allFilter = new ProcessFileFilter("*.*", NavigatorResources.allFileFilter_text);
	private ProcessFileFilter htmFilter = new ProcessFileFilter("*.htm", NavigatorResources.htmFileFilter_text);
	private ProcessFileFilter htmlFilter = new ProcessFileFilter("*.html", NavigatorResources.htmlFileFilter_text);
	private ProcessFileFilter gifFilter = new ProcessFileFilter("*.gif", NavigatorResources.gifFileFilter_text);
	private ProcessFileFilter jpgFilter = new ProcessFileFilter("*.jpg", NavigatorResources.jpgFileFilter_text);
	private ProcessFileFilter jpegFilter = new ProcessFileFilter("*.jpeg", NavigatorResources.jpegFileFilter_text);
	private ProcessFileFilter areaMapFilter = new ProcessFileFilter("*.area_map", NavigatorResources.areaMapFileFilter_text);
	private ProcessFileFilter executableFilter = new ProcessFileFilter("*.exe", NavigatorResources.exeFileFilter_text);
	private ProcessFileFilter configurationUnitFilter = new ProcessFileFilter("*.cfu", NavigatorResources.cfuFileFilter_text);
	private ProcessFileFilter textFilter = new ProcessFileFilter("*.txt", NavigatorResources.txtFileFilter_text);
  private ProcessFileFilter layoutFilter = new ProcessFileFilter("*.layout", NavigatorResources.layoutFileFilter_text);
  
	/**
	 * Selectors for setFilterPath; each one maps to a single filter, for example HTML_ONLY to
	 * "*.htm" and JPEG_ONLY to "*.jpeg".
	 */
	public static final int HTML_ONLY = 0;
	public static final int GIF_ONLY = 1;
	public static final int AREA_MAP_ONLY = 2;
	public static final int EXECUTABLE_ONLY = 3;
	public static final int CONFIGURATION_ONLY = 4;
	public static final int ALL_FILES = 5;
	public static final int TEXT_FILES = 6;
	public static final int JPEG_ONLY = 7;
  public static final int LAYOUT_ONLY = 8;
	

	/**
	 * Construsts a FileChooserDialog object, which is a wrapper for the FileDialog.
	 *
	 * @param parent The parent shell
	 * @param title The dialog title
	 * @param type The style of the FileDialog
	 *
	 */
	public FileChooserDialog(Shell parent, String title, int type) {
		fileDialog = new FileDialog(parent, type);
		fileDialog.setText(title);
		setFilterExtensions();
    if (lastSelectedFile != null) {
      fileDialog.setFileName(lastSelectedFile);
    }
  }


	public boolean display() {
		// FileDialog.open returns null on cancel, which leaves both the instance and the cached
		// selection untouched.
		String selectedFile = fileDialog.open();
		if (selectedFile == null) {
      return false;
    }
  	
    theSelectedFile = selectedFile;
    lastSelectedFile = selectedFile;
		return true;
	}

  /**
   * The cached last selection wins over fileName unless overrideCachedValue is true or nothing has
   * been chosen yet.
   */
  public void setInitialFile(String fileName, boolean overrideCachedValue) {
    if (overrideCachedValue || lastSelectedFile == null) {
      fileDialog.setFileName(fileName);
    } else {
      fileDialog.setFileName(lastSelectedFile);
    }
  }
  public String getLibraryPath() {
		// Valid only after display returned true, since theSelectedFile is null before that. A
		// name without a dot gets the extension of the filter at position 0. For example, "report"
		// with "*.htm" first becomes "report.htm"; with "*.*" first it stays "report".
		if (theSelectedFile.indexOf(".") == -1) {//if no extension is given

			String[] filterExtensions = fileDialog.getFilterExtensions();
			String theFilter = filterExtensions[0];
			int position = theFilter.indexOf(".");
			if (position != -1 && !theFilter.equals(allFilter.getExtension()))
			{
				String ending = theFilter.substring(position);
				theSelectedFile = theSelectedFile + ending;
			}
		}
	  return theSelectedFile;
  }

	
	/**
	 * Sets the filter path based on the searchPath constant passed in.
	 *
	 */
	public void setFilterPath(int path) {

		// Values outside the declared constants fall to the default branch and leave the filter
		// order as it is.
		switch(path)
		{
			case HTML_ONLY:
				setCurrentlyShowingFilter(htmFilter.getExtension());
				break;
			case GIF_ONLY:
				setCurrentlyShowingFilter(gifFilter.getExtension());
				break;
			case AREA_MAP_ONLY:
				setCurrentlyShowingFilter(areaMapFilter.getExtension());
				break;
			case EXECUTABLE_ONLY:
				setCurrentlyShowingFilter(executableFilter.getExtension());
				break;
			case CONFIGURATION_ONLY:
				setCurrentlyShowingFilter(configurationUnitFilter.getExtension());
				break;
			case ALL_FILES:
				setCurrentlyShowingFilter(allFilter.getExtension());
				break;
			case TEXT_FILES:
				setCurrentlyShowingFilter(textFilter.getExtension());
				break;
			case JPEG_ONLY:
				setCurrentlyShowingFilter(jpegFilter.getExtension());
				break;
      case LAYOUT_ONLY:
        setCurrentlyShowingFilter(layoutFilter.getExtension());
        break;
			default: 
			    break;
		}
	}

	private void setCurrentlyShowingFilter(String filterExtension) {

		// Stays -1 when the extension is absent, and the method then returns without reordering;
		// if an extension occurred twice, the last match would be used.
		int arrayPosition = -1;
		String []filterExtensions = fileDialog.getFilterExtensions();
		String []extensionNames = fileDialog.getFilterNames();

		for (int i=0; i < filterExtensions.length; i++) {
			if (filterExtension.equals(filterExtensions[i]))
				arrayPosition = i;
		}
		
		if (arrayPosition == -1)
			return;

		// Position 0 is swapped with the match in both arrays, so each name stays paired with its
		// extension. For example, GIF_ONLY finds "*.gif" at 3, which then trades places with "*.*"
		// at 0.
		String temp = filterExtensions[0];
		filterExtensions[0] = filterExtensions[arrayPosition];
		filterExtensions[arrayPosition] = temp;

		temp = extensionNames[0];
		extensionNames[0] = extensionNames[arrayPosition];
		extensionNames[arrayPosition] = temp;
	}

	
	
	
	/**
	 * Index order sets the default filter shown: "*.*" at 0, and getLibraryPath checks position 0
	 * against it.
	 */
	private void setFilterExtensions() {
		String[] filterExtensions = new String[11];
		String[] extensionNames = new String[11];
		
		filterExtensions[0] = allFilter.getExtension();
		extensionNames[0] = allFilter.getName();
		
		filterExtensions[1] = htmlFilter.getExtension();
		extensionNames[1] = htmlFilter.getName();
		
		filterExtensions[2] = htmFilter.getExtension();
		extensionNames[2] = htmFilter.getName();
		
		filterExtensions[3] = gifFilter.getExtension();
		extensionNames[3] = gifFilter.getName();
		
		filterExtensions[4] = jpgFilter.getExtension();
		extensionNames[4] = jpgFilter.getName();
		
		filterExtensions[5] = jpegFilter.getExtension();
		extensionNames[5] = jpegFilter.getName();
		
		filterExtensions[6] = areaMapFilter.getExtension();
		extensionNames[6] = areaMapFilter.getName();
		
		filterExtensions[7] = executableFilter.getExtension();
		extensionNames[7] = executableFilter.getName();
		
		filterExtensions[8] = configurationUnitFilter.getExtension();
		extensionNames[8] = configurationUnitFilter.getName();
		
		filterExtensions[9] = textFilter.getExtension();
		extensionNames[9] = textFilter.getName();
    
    filterExtensions[10] = layoutFilter.getExtension();
    extensionNames[10] = layoutFilter.getName();
		
		fileDialog.setFilterNames(extensionNames);
		fileDialog.setFilterExtensions(filterExtensions);
	}


	/**
	 * Holds one pattern and its display name; the pattern is the value compared in
	 * setCurrentlyShowingFilter.
	 */
	private class ProcessFileFilter {

		private String theExtension;
		private String theName;

		public ProcessFileFilter(String extension, String name) {
			theExtension = extension;
			theName = name;
		}

		public String getExtension() {
			return theExtension;
		}

		public String getName() {
			return theName;
		}

	}

  /**
   * Standalone demo that opens a plain FileDialog with four fixed filters; it does not use this
   * class.
   */
  public static void main(String[] args) {
    FileDialog fileDialog = new FileDialog(new Shell());

    String[] filterExtensions = {"*.*", "*.htm", "*.gif", "*.jpg"};
    String[] extensionNames = {"All Files", "HTML Files", "GIF Files", "JPEG Files"};
    fileDialog.setFilterNames(extensionNames);
    fileDialog.setFilterExtensions(filterExtensions);
    fileDialog.setFilterPath("*.htm");
    fileDialog.open();
  }

}
