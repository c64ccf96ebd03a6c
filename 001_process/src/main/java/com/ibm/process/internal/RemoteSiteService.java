/*
 * Singleton that sends actions to a remote process advisor service, whose address comes from a
 * system property, and returns the response body as one string. Search queries get the remote
 * search filter ANDed in first. The formatted search also carries a font name and size, read once
 * from the JFace preference store at construction. Each public action builds its URL and hands it
 * to getResultFromRemoteSite.
 */
package com.ibm.process.internal;

import com.ibm.process.advisor.internal.ProcessAdvisorSearchFilter;
import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.search.internal.ProcessQueryItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.JFacePreferences;

public class RemoteSiteService {
		
	/**
	 * Static fields initialise in order, so this constructor runs before baseAddress and
	 * jazzService are set; it must not use them, and they are read only when an action is called.
	 */
	public static final RemoteSiteService INSTANCE = new RemoteSiteService();

	private static String baseAddress = System.getProperty("Process.Advisor.Remote.Site.Address"); //$NON-NLS-1$
	private static String jazzService = baseAddress
	        + "/jazz/service/com.ibm.rmc.team.process.advisor.common.service.IProcessAdvisorService"; //$NON-NLS-1$
	
	private String fontName;
	private int fontSize;
	
	private RemoteSiteService() {
		initDialogFont();
	}
	
	public String doSearchAction(String query) {
		String url = buildDoSearchActionUrl(query);
		return this.getResultFromRemoteSite(url);
	}
	
	private String buildDoSearchActionUrl(String query)	{
		
		String queryStr = addSearchFilter(query);
		
		// The font name and query are URL-encoded as UTF-8, while fontSize is plain digits and
		// needs no encoding.
		return new StringBuilder(jazzService)
						    .append("?")
						    .append("action=doSearch&")
						    .append("fontName=").append(URLEncoder.encode(getFontName(), StandardCharsets.UTF_8)).append("&")
						    .append("fontSize=").append(getFontSize()).append("&")
						    .append("queryStr=").append(URLEncoder.encode(queryStr, StandardCharsets.UTF_8)).toString();
	}
	
	public String doRawSearchAction(String query) {
		String url = buildDoRawSearchActionUrl(query);
		return this.getResultFromRemoteSite(url);
	}
	
	private String buildDoRawSearchActionUrl(String query) {
				
		String queryStr = addSearchFilter(query);
		
		return new StringBuilder(jazzService)
						    .append("?")
						    .append("action=doRawSearch&")
						    .append("queryStr=").append(URLEncoder.encode(queryStr, StandardCharsets.UTF_8)).toString();
	}

	public String getGlossaryAction() {
		String url = buildGetGlossaryActionUrl();
		return this.getResultFromRemoteSite(url);
	}
	
	private String buildGetGlossaryActionUrl() {
		return new StringBuilder(jazzService).append("?").append("action=getGlossary").toString();
	}

	private String addSearchFilter(String queryStr) {
		
		String searchFilter = ProcessAdvisorSearchFilter.getRemoteSearchFilter();
		// The filter is applied only when it is non-null and non-empty; otherwise the query passes
		// through unchanged.
		if (searchFilter != null && searchFilter.length() > 0) {
			
			ProcessQueryItem query = new ProcessQueryItem(queryStr, " AND "); //$NON-NLS-1$
			query = query.AND(searchFilter);
			queryStr = query.toString();
		}
		
		return queryStr;
	}
	
	private String getResultFromRemoteSite(String urlStr) {
		StringBuffer buf = new StringBuffer();
		BufferedReader in = null;
		try {
			URL url = new URL(urlStr);
			if (urlStr.startsWith("http:"))
			{
				in = new BufferedReader(new InputStreamReader(url.openStream()));
			}
			else if (urlStr.startsWith("https:")){
				
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				
				in = new BufferedReader( new InputStreamReader(httpsConn.getInputStream()));
				
			}
			String str = null;
			// readLine strips line terminators, so a multi-line response comes back as the lines
			// joined with no separators.
			while ((str = in.readLine()) != null) {
			  buf.append(str);
			}
		}
		catch (Exception e) {
			// Any failure while connecting or reading is logged, and the text read so far is
			// returned, which may be empty.
			Logger.logError(e);
		}
		finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				// nothing more to release
			}
		}
		return buf.toString();
	}
	
	private void initDialogFont() {
		IPreferenceStore store = JFacePreferences.getPreferenceStore();
		String windowTitleFont = NavigatorResources.windowTitleFont;
		String textFont = store.getString(windowTitleFont);
		
		// The preference value is split on "|": the first token is skipped, the second is the font
		// name and the third the height, so "1|Sans|9.6|0" gives name Sans and height 9.6.
		StringTokenizer st = new StringTokenizer(textFont,"|");
		st.nextToken();
		fontName = st.nextToken();

		float fontSize;
		try {
			fontSize = Float.parseFloat(st.nextToken());
		} catch (NumberFormatException e) {
			// An unparsable height falls back to 10.
			fontSize = 10;
		}

		// Rounding turns a height of 9.6 into 10.
		this.fontSize = Math.round(fontSize);
	}
	
	private String getFontName() {
		return fontName;
	}
	
	private String getFontSize() {
		// Sizes of 10 or less are sent as 11, so a stored 10 becomes "11" while 12 stays "12".
		return Integer.toString(fontSize > 10 ? fontSize : 11);
	}
}
