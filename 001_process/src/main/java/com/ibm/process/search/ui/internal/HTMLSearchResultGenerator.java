/*
 * Turns an array of search hits into an HTML page. generate writes an XML document whose root
 * SearchResult element carries stylesheet, script, icon and font attributes, and addSearchHit adds
 * one SearchHit element per hit with image, url, title, type and position attributes. The XML is
 * then transformed through templates/search_result.xsl. The constructor must run first, because it
 * fixes the template folder and URL, loads the XSL parameters and reads the dialog font that every
 * later generate call reuses. A null input or any exception from the transform yields EMPTY_HTML.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.common.utils.XMLUtil;
import com.ibm.process.common.xml.XSLTProcessor;
import com.ibm.process.internal.Logger;
import com.ibm.process.search.ProcessGuidanceHit;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.swt.graphics.Image;

public class HTMLSearchResultGenerator {
    /**
     * Read once when the class loads, so a later change to the plugin debug flag does not reach
     * this class.
     */
    private static boolean debug = ProcessPlugin.isDebug();
    private String templatesFolder;
	private String templatesURL;
    private SearchResultLabelProvider labelProvider;
    /**
     * Stays null when Resources.properties cannot be read, and the transform then receives null
     * parameters.
     */
    private Properties xslParams = null;
    private String fontName;
    /**
     * Rounded point size from initDialogFont; getFontSize raises any value of 10 or less to 11
     * before it is written out.
     */
    private int fontSize;
    public final static String EMPTY_HTML = "<html></html>"; //$NON-NLS-1$
    
    public HTMLSearchResultGenerator() {
        // The install path is concatenated directly, so it has to end with a separator for
        // "templates/" to land inside it.
        this.templatesFolder = ProcessPlugin.getDefault().getInstallPath()+"templates/"; //$NON-NLS-1$
        this.templatesURL = XMLUtil.escape("file://"+templatesFolder); //$NON-NLS-1$
        this.labelProvider = new SearchResultLabelProvider();
        init();
        initDialogFont();
    }
    
	protected void init(){
		try {
			// These properties become the parameter set passed to every XSL transform.
			xslParams = ProcessPlugin.getDefault().getProperties("templates/Resources.properties"); //$NON-NLS-1$
		} catch (IOException e) {
			this.xslParams = null;
		}
	}
	
    /**
     * Generates the HTML list that shows the search 
     * results.
     */
    public String generate(ProcessGuidanceHit[] hitEntries) {
        // A null array returns EMPTY_HTML without a transform, but an empty array is still
        // transformed with a root element that has no SearchHit children.
        if (hitEntries == null) return EMPTY_HTML;
        
        StringBuffer searchResultXML = new StringBuffer();

        searchResultXML.append("<SearchResult") //$NON-NLS-1$
            .append(" css=\"").append(templatesURL+"search_result.css").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" js=\"").append(templatesURL+"search_result.js").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" plus=\"").append(templatesURL+"plus.gif").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" minus=\"").append(templatesURL+"minus.gif").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
		    .append(" fontname=\"").append(getFontName()).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
		    .append(" fontsize=\"").append(getFontSize()).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
		    .append(">"); //$NON-NLS-1$
        
        // SearchHit elements are appended in array order.
        for (int i=0; i < hitEntries.length; i++) {
            addSearchHit(hitEntries[i], searchResultXML);
        }
        searchResultXML.append("</SearchResult>"); //$NON-NLS-1$

        // Any exception from the transform is logged and returns EMPTY_HTML.
        try {
            StringWriter result = new StringWriter();
            // The stylesheet is located through the folder path, not the escaped URL.
            XSLTProcessor.transform(templatesFolder+"search_result.xsl", searchResultXML.toString(), xslParams, result); //$NON-NLS-1$
            return result.toString();
        }
        catch (Exception e) {
            Logger.logError(SearchUIResources.searchResultPage_error , e);
            return EMPTY_HTML;
        }
    }
    
    /**
     * Generates the HTML list that shows the search 
     * results.
     */
    public String generate(Object[] hitEntries) {
        if (hitEntries == null) return EMPTY_HTML;
        
        StringBuffer searchResultXML = new StringBuffer();
        
        searchResultXML.append("<SearchResult") //$NON-NLS-1$
	        .append(" css=\"").append(templatesURL+"search_result.css").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
	        .append(" js=\"").append(templatesURL+"search_result.js").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
	        .append(" plus=\"").append(templatesURL+"plus.gif").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
	        .append(" minus=\"").append(templatesURL+"minus.gif").append("\"") //$NON-NLS-1$ //$NON-NLS-2$
		    .append(" fontname=\"").append(getFontName()).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
		    .append(" fontsize=\"").append(getFontSize()).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
	        .append(">"); //$NON-NLS-1$
        
        for (int i=0; i < hitEntries.length; i++) {
            // Entries of any other type are skipped, so an array with no ProcessGuidanceHit
            // produces the same output as an empty array.
            if (hitEntries[i] instanceof ProcessGuidanceHit) {
                ProcessGuidanceHit entry = (ProcessGuidanceHit)hitEntries[i];
                addSearchHit(entry, searchResultXML);
            }
        }
        searchResultXML.append("</SearchResult>"); //$NON-NLS-1$
        
        try {
            StringWriter result = new StringWriter();
            XSLTProcessor.transform(templatesFolder+"search_result.xsl", searchResultXML.toString(), xslParams, result); //$NON-NLS-1$
            return result.toString();
        }
        catch (Exception e) {
            // Like the typed overload, this one logs the failure before returning EMPTY_HTML.
            Logger.logError(SearchUIResources.searchResultPage_error , e);
            if (debug) e.printStackTrace();
            return EMPTY_HTML;
        }
    }
    
    /**
     * Appends one self-closing SearchHit element to xmlBuf. Each attribute is added only when its
     * source value is non-null. The type and position attributes are derived from the element
     * type, and from the title when no type is available.
     */
    private void addSearchHit(ProcessGuidanceHit entry, StringBuffer xmlBuf) {

        xmlBuf.append("<SearchHit"); //$NON-NLS-1$
        Image image = labelProvider.getImage(entry);
        // The image attribute is written only when SearchUIImages returns a URL for the label
        // provider's image.
        String imageURL = SearchUIImages.getImageURL(image);
        if (imageURL != null)
            xmlBuf.append(" image=\"").append(imageURL).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        String url = entry.getUrl();
        if (url != null) {
	        // url and title pass through XMLUtil.escape before going into a double-quoted
	        // attribute.
	        url = XMLUtil.escape(url);
            xmlBuf.append(" url=\"").append(url).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
		String title = entry.getTitle();
		if (title!=null) {
			title = XMLUtil.escape(title);
	        xmlBuf.append(" title=\"").append(title).append("\""); //$NON-NLS-1$ //$NON-NLS-2$			
		}
		// umaType records whether the type came from getUMAElementType; it changes the type
		// written for "artifact" and the position written for an activity.
		boolean umaType = false;
        String elementType = entry.getUMAElementType();
        if (elementType == null) {
            elementType = entry.getElementType();
        }
        else {
            umaType = true;
        }
        if (elementType != null) {
			elementType = XMLUtil.escape(elementType);
            // These comparisons run on the escaped value and are case-sensitive, while the third
            // branch ignores case. Examples: a non-UMA "artifact" becomes type rpw_artifact,
            // "CapabilityPattern" becomes general_content, and "workproduct" falls through to
            // guidance.
            if (elementType.equals("tool_mentor") || elementType.equals("toolmentor") || elementType.equals("deliverable") || elementType.equals("outcome") || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
                elementType.equals("task") || elementType.equals("role") || elementType.equals("activity") || elementType.equals("general_content") || elementType.equals("workflow_detail")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                xmlBuf.append(" type=\"").append(elementType).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
            else if (elementType.equals("artifact")) //$NON-NLS-1$
                xmlBuf.append(" type=\"").append(umaType?elementType:"rpw_artifact").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.equalsIgnoreCase("capabilitypattern") || elementType.equalsIgnoreCase("customcategory") || elementType.equalsIgnoreCase("iteration") || elementType.equalsIgnoreCase("deliveryprocess")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                xmlBuf.append(" type=\"").append("general_content").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else
                xmlBuf.append(" type=\"").append("guidance").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // Position matches lowercase substrings and the first match wins. For example,
            // "tool_mentor" and "toolmentor" both get 1, an UMA "activity" gets 8 while a non-UMA
            // one gets 3, and a type that matches none of the substrings gets 7.
            if (elementType.toLowerCase().indexOf("tool") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("1").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        else if (elementType.toLowerCase().indexOf("artifact") > -1) //$NON-NLS-1$
	            xmlBuf.append(" position=\"").append("2").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("deliverable") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("2").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("outcome") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("2").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("workproduct") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("2").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("task") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("3").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("role") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("4").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("guideline") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("5").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("activity") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append(umaType?"8":"3").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("workflow_detail") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("8").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (elementType.toLowerCase().indexOf("general_content") > -1) //$NON-NLS-1$
                xmlBuf.append(" position=\"").append("9").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else
                xmlBuf.append(" position=\"").append("7").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        else 
        if (title!=null) {
            // A hit with no element type but with a title gets type other_rpw and position 1; a
            // hit with neither gets no type or position at all.
            xmlBuf.append(" type=\"").append("other_rpw").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            xmlBuf.append(" position=\"").append("1").append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        xmlBuf.append("/>"); //$NON-NLS-1$
    }    
    
	/**
	 * Splits the window-title font preference at "|". The first token is ignored, the second is
	 * the font name and the third is the size, parsed as a float and rounded, with 10 used when
	 * parsing fails. For example, "1|Sans|9.75|0" gives the name Sans and the size 10. A value
	 * with fewer than three tokens makes nextToken throw NoSuchElementException out of the
	 * constructor.
	 */
	private void initDialogFont() {
		IPreferenceStore store = JFacePreferences.getPreferenceStore();
		String windowTitleFont = NavigatorResources.windowTitleFont;
		String textFont = store.getString(windowTitleFont);
		StringTokenizer st = new StringTokenizer(textFont, "|");//$NON-NLS-1$
		st.nextToken();
		fontName = st.nextToken();
		float fontSize;
		try {
			fontSize = Float.parseFloat(st.nextToken());
		} catch (NumberFormatException e) {
			fontSize = 10;
		}
		this.fontSize = Math.round(fontSize);		
	}

	private String getFontName() {
		return fontName;
	}

	private String getFontSize() {
		// For example, a stored size of 9 or 10 is returned as "11", and 12 is returned as "12".
		return Integer.toString((fontSize > 10) ? fontSize : 11);
	}
    
}
