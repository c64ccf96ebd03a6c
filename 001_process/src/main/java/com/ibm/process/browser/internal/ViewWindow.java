package com.ibm.process.browser.internal;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.process.internal.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Utility class to help set and remove common controls
 * associated with a window view.
 */
public class ViewWindow {
	/** The view form container. */
	 ViewForm parent = null;
	 /** title bar font */
	 Font titleFont = null;

	/**
	 * Creates a new view window for the given container.
	 * @param parent The owner container.
	 */
	public ViewWindow(ViewForm parent) {
		this.parent = parent;
	}

	/**
	 * Sets the title for this window.
	 * @param control The title.
	 */
	public void setTitle(Control control) {
		// The title goes in the ViewForm's top-left slot and the tool bar in the top-right slot.
		parent.setTopLeft(control);
	}

	/**
	 * Sets a tool bar.
	 * @param control The tool bar.
	 */
	public void setToolBar(Control control) {
		parent.setTopRight(control);
	}

	/**
	 * Sets the content.
	 * @param control The content.
	 */
	public void setContent(Control control) {
		parent.setContent(control);
	}
	
	/**
	 * creates a title for view
	 * @param parent the parent composite for the window
	 * @param title the name of the folder
	 * @return created title
	 */
	public Composite createTitle(ViewForm parent, String title){
		//create a handler for title
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);
		
		//create the title
		Label label = new Label(comp, 1);
		label.setText(title);
		
		//set the font if possible
		if ( getTitleFont() != null )
			label.setFont(getTitleFont());
		
		//set the layout
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | 
											 GridData.VERTICAL_ALIGN_CENTER);
		label.setLayoutData(data);
		
		return comp;
	}
	
	/**
	 * gets the title font
	 * @return the system title font (using title font preference 
	 * 		   attribute) or null if no font could be created
	 */
	public Font getTitleFont(){
		// The font is created once and cached, and later calls reuse it.
		if (titleFont != null)
			return titleFont;
		
		
		
		try{			
	        IPreferenceStore store = JFacePreferences.getPreferenceStore();
	        
	        //get the title font
	        String windowTitleFont = NavigatorResources.windowTitleFont;
	        
	        //get the font details
	        String textFont = store.getString(windowTitleFont);
	        
	        
	        //get the default font name
	        StringTokenizer st = new StringTokenizer(textFont, "|");
	        // The preference value is split on "|". The first token is skipped, the second is the
	        // font name and the third is the height. With fewer than two tokens,
	        // NoSuchElementException reaches the outer catch and null is returned.
	        st.nextToken();
	        String fontName = st.nextToken();
	        
	        //get the font size, falling back to 10
	        float fontSize = 10;
	        try{
		        // A missing third token throws NoSuchElementException, which the outer catch
		        // handles. The fallback of 10 applies only to a token that is not a number. For
		        // example, "x|Arial|9.5" gives Arial, height 10 after rounding.
		        fontSize = Float.parseFloat(st.nextToken());
	        }
	        catch(NumberFormatException nfe){
	        }
	        
	        //set the title font
	        titleFont = new Font( parent.getDisplay(), fontName, Math.round(fontSize), SWT.BOLD);		
	        
	        return titleFont;
		}
		catch(Exception ex){
			// Nothing is cached on failure, so every later call tries again and logs again.
			Logger.logError(NavigatorResources.ErrorLogMessage_6, ex);
			return null;
		}
	}
	
	/**
	 * disposes of the font created for the tittle
	 */
	public void dispose(){
		if ( titleFont != null && !titleFont.isDisposed() )
			titleFont.dispose();
	}
	
}
