package com.ibm.process.config;

import com.ibm.icu.util.ULocale;
import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.common.utils.I18nUtil;
import com.ibm.process.config.internal.ConfigResources;
import com.ibm.process.internal.HTMLParser;
import com.ibm.process.search.ui.internal.RoleSetSAXParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * RPW configuration abstraction.
 * 
 * 
 */
public class ProcessConfiguration {

	/* The relative path to the applet */
	private static final String APPLET_DIR = "applet" + File.separator;
	
	/* The relative path to the applet help page */
	private static final String APPLET_HELP_PAGE = "applet/help.htm";
	
	/* The relative path to the default RPW configuration page */
	private static final String DEFAULT_PAGE = "manuals/intro/getting_started_faq.htm";
	
	/* The relative path to the RPW configuration index page */
	private static final String INDEX_PAGE = "index/index.htm";
	
	/* The relative path to the RPW configuration glossary page */
	private static final String GLOSSARY_PAGE = "process/glossary.htm";
	
	/* The relative path to the root RPW configuration page */
	private static final String ROOT_PAGE = "index.htm";
	
	/* The relative path to the default node RPW configuration page */
	private static final String DEFAULT_NODE_PAGE = "node_empty_page.htm";
	
	/* The relative path to the role set file */
	private static final String ROLESET_FILE = "rolesets.xml";
	
	/* The debug flag */
	private static boolean debug = ProcessPlugin.isDebug();
	
	/* The URL */
	private URL configURL;
	
	/* The file path */
	private String configPath;
	
	/* The content URL */
	private String contentURL;
	
	/* The content path */
	private String contentPath;
	
	/* The valid flag */
	private boolean valid;
	
	/* The zipped flag */
	private boolean zipped;
	
	/* The metaTagged flag */
	private boolean metaTagged;
	
	/* The umaTagged flag */
	private boolean umaTagged;
	
	/* The shiftJISEncoded flag */
	private boolean shiftJISEncoded;
	
	/* The configuration hash code */
	private int hashCode;
	
	/* The last modification time of the config path (file or directory) */
	private long dateTime;

	/* The role set and advisor filter predicate variables */
	private Map roleSets;
	/**
	 * Maps a role set name to a map from role name to presentation name.
	 */
	private Map roleSetsRoles;
	/**
	 * Maps a lowercased presentation name to its role name, built at the end of init.
	 */
	private Map roles;
	private List defaultRoles;
	
	/********************* Install Root **********************/
	
	/* Base Directory with File seperator */
	private String baseDir;
	
	/* Localized directory with File seperator */
	private String localizedDir;		
	
	/**
	 * Constructor for ProcessConfiguration.
	 * 
	 * @param url the configuration URL.
	 */
	public ProcessConfiguration(URL url) {
		if (debug) System.out.println("ProcessConfiguration.constructor: enter, url=" + url);
		init(url);
		if (debug) System.out.println("ProcessConfiguration.constructor: exit, config=" + this);
	}
	
	/**
	 * Constructor for ProcessConfiguration.
	 * 
	 * @param path the configuration path.
	 */
	public ProcessConfiguration(String path) {
		if (debug) System.out.println("ProcessConfiguration.constructor: enter, path=" + path);
		try {
			init((new File(path)).toURL());
		}
		catch (Exception e) {
			valid = false;
		}
		if (debug) System.out.println("ProcessConfiguration.constructor: exit, config=" + this);
	}
	
	/**
	 * Initializes the configuration.
	 * 
	 * @param url the configuration URL.
	 */
	protected void init(URL url) {
		// Any exception, including a missing page, leaves valid false. Only a run that reaches the
		// end sets valid to true.
		try {
			configURL = url;
			File configFile = new File(configURL.getFile());
			// Set the path first, so that a missing configuration is named too
			configPath = configFile.getAbsolutePath();
			if (!configFile.exists()) {
				valid = false;
				return;
			}
			
			// Set the hash code, and date/time
			// The absolute path's hash names the unpack folder. For example, a hash of 12345
			// unpacks to user.home/IBM/process/12345/content/.
			hashCode = configPath.hashCode();
			hashCode = Math.abs(hashCode);
			dateTime = configFile.lastModified();
			
			// Check if configuration is zipped
			if (configPath.endsWith(".zip") && configFile.isFile()) {
				zipped = true;
				
				// 		Get content path/URL
				contentPath = System.getProperty("user.home") + File.separator + "IBM" + File.separator + "process" + File.separator + hashCode + File.separator + "content" + File.separator;
				contentURL = (new File(contentPath)).toURL().toExternalForm();
				// contentURL ends in "/" so that getPageURL can append relative page paths
				// directly.
				contentURL = FileUtil.appendSeparator(contentURL, "/");
				
				ZipFile zf = new ZipFile(configFile);
		        
		        // Parse the index page and get the meta tagging values
		        ZipEntry ze = zf.getEntry(ROOT_PAGE);
		        if (ze == null) {
		        	valid = false;
		        	zf.close();
		        	return;
		        }   
		        
				InputStream is = zf.getInputStream(ze);
				HTMLParser parser = new HTMLParser(is);				 
				setTaggingScheme(parser.getMetaTags());
				
				ze = zf.getEntry(APPLET_HELP_PAGE);
		        if (ze == null) {
		        	valid = false;
		        	zf.close();
		        	return;
		        }   
		        
				is = zf.getInputStream(ze);
				parser = new HTMLParser(is);				 
				setEncodingScheme(parser.getMetaTags());
				
				// Read in the rolesets if they exist
				ze = zf.getEntry(ROLESET_FILE);			
				// Role sets are optional. Without rolesets.xml the role maps stay null and roles
				// is not built.
				if (null != ze) {
					is = zf.getInputStream(ze);
					RoleSetSAXParser p = new RoleSetSAXParser(ProcessPlugin.getDefault().getLogger());
					p.parse(is);
					roleSets = p.getRoleSets();
					roleSetsRoles = p.getRoleSetRoleMapping();
					defaultRoles = p.getDefaultRoles();
					
					ProcessPlugin.getPreferences().setDefaultAdvisorUIRoleScopeList(this, defaultRoles);
				}
				// Close zip file
		        zf.close();		        
			}
			else {
				// Set the content path/URL
				contentPath = configURL.getFile();
				contentURL = configURL.toExternalForm();
				
				// Parse the index page and get the meta tagging values
		        HTMLParser parser = new HTMLParser(new File(contentPath, ROOT_PAGE));
		        setTaggingScheme(parser.getMetaTags());
		        
		        parser = new HTMLParser(new File(contentPath, APPLET_HELP_PAGE));
		        setEncodingScheme(parser.getMetaTags());
		        
		        // Set the role sets if they exist, using the local directory structure to look for rolesets.xml
				String roleSetFile = contentPath + File.separator + ROLESET_FILE;
				
				File f = new File(roleSetFile);
				if (f.exists()) {				
					RoleSetSAXParser p = new RoleSetSAXParser(ProcessPlugin.getDefault().getLogger());
					p.parse(roleSetFile);
					roleSets = p.getRoleSets();
					roleSetsRoles = p.getRoleSetRoleMapping();
					defaultRoles = p.getDefaultRoles();
					
					ProcessPlugin.getPreferences().setDefaultAdvisorUIRoleScopeList(this, defaultRoles);
				}
			}
			
			// Initialize the roles table
			if (roleSets != null
					&& roleSets.size() > 0) {
				
				roles = new HashMap();	
				for (Iterator i = roleSets.keySet().iterator(); i.hasNext(); ) {
					String roleSetName = (String) i.next();
					Map rolesMap = (Map) roleSetsRoles.get(roleSetName);
					if (rolesMap != null
							&& rolesMap.size() > 0) {
						for (Iterator j = rolesMap.keySet().iterator(); j.hasNext(); ) {
							String roleName = (String) j.next();
							String rolePresentationName = (String) rolesMap.get(roleName);
							// A null presentation name throws here, and the catch below then marks
							// the configuration invalid.
							rolePresentationName = rolePresentationName.toLowerCase();
							if (!roles.containsKey(rolePresentationName))
								roles.put(rolePresentationName, roleName);
						}
					}
				}
			}
		}
		catch (Exception e) {
			if (debug) e.printStackTrace();
			valid = false;
			return;
		}
		
		valid = true;
	}
	
	/**
	 * Checks if the configuration is valid.
	 * 
	 * @return true if the configuration is valid.
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Checks if the configuration can be used by the browser.  This means looking to see the content exists and has not been updated since the last time the configuration
	 * was accessed.
	 * 
	 * @return true if the configuration is can be used by the browser.
	 */
	public boolean isBrowseable() {
		// Content is usable only if both required pages exist and the content directory is no
		// older than the configuration's recorded modification time.
		if (valid) {
			File dir = new File(contentPath);
			if (!dir.exists())
				return false;
			
			File file = new File(dir, ROOT_PAGE);
			if (!file.exists())
				return false;
			
			file = new File(dir, APPLET_HELP_PAGE);
			if (!file.exists())
				return false;
				
			// For example, a configuration dated 2000 ms with content dated 1500 ms counts as
			// stale.
			if (dir.lastModified() < dateTime)
				return false;
			
			return true;
		}
		
		return false;
	}

	/**
	 * Checks if the configuration is a zipped file.
	 * 
	 * @return true if the configurationis a zipped file.
	 */
	public boolean isZipped() {
		return zipped;
	}
	
	/**
	 * Checks if the configuration is meta tagged.
	 * 
	 * @return true if the configuration is meta tagged.
	 */
	public boolean isMetaTagged() {
		return metaTagged;
	}

	/**
	 * Checks if the configuration is UMA tagged.
	 * 
	 * @return true if the configuration is UMA tagged.
	 */
	public boolean isUMATagged() {
		return umaTagged;
	}
		
	/**
	 * Checks if the configuration is an shift_jis encoded version.
	 * 
	 * @return true if the configuration is shift_jis encoded.
	 */
	public boolean isShiftJISEncoded() {
		return shiftJISEncoded;
	}
	
	/**
	 * Gets the configuration hash code.
	 * @return the configuration hash code.
	 */
	public int getHashCode() {
		return hashCode;	
	}
	
	/** 
	* Gets the date/time of the configuration.
	* @return The date time in long form.
	*/
	public long getDateTime() {
		return dateTime;
	}
	
	/**
	 * Gets the configuration URL.
	 * 
	 * @return the configuration URL.
	 */
	public URL getURL() {
		return configURL;
	}

	/**
	 * Gets the configuration full path. 
	 * 
	 * @return Returns the configuration path.
	 */
	public String getPath() {
		return configPath;
	}

	/**
	 * Gets the configuration content URL.
	 * 
	 * @return the configuration content URL.
	 */
	public String getContentURL() {
		return contentURL;
	}
	
	/**
	 * Gets the configuration content full path. 
	 * 
	 * @return Returns the configuration content path.
	 */
	public String getContentPath() {
		return contentPath;
	}

	/**
	 * Gets the full URL to the configuration content located at the given relative path.
	 * 
	 * @param relativePath the relative path to the file.
	 * 
	 * @return the full URL to the configuration content located at the given relative path.
	 */
	public String getPageURL(String relativePath) {
		return getContentURL() + relativePath;
	}

	/**
	 * Gets the full path to the configuration content located at the given relative path.
	 * 
	 * @param relativePath the relative path to the file.
	 * 
	 * @return the full path to the configuration content located at the given relative path.
	 */
	public String getPath(String relativePath) {
		return getContentPath() + relativePath;
	}

	/**
	 * Gets the application directory.
	 * 
	 * @return the application directory with trailing file separator.
	 */
	public String getAppletDir() {
		return getPath(APPLET_DIR);
	}

	/**
	 * Gets the full URL to the root page.
	 * 
	 * @return the full URL to the root page.
	 */
	public String getRootPageURL() {
		return getPageURL(ROOT_PAGE);
	}
	
	/**
	 * Gets the full URL to the default page.
	 * 
	 * @return the full URL to the default page.
	 */
	public String getDefaultPageURL() {
		return getPageURL(DEFAULT_PAGE);
	}
	
	/**
	 * Gets the full URL to the index page.
	 * 
	 * @return the full URL to the index page.
	 */
	public String getIndexPageURL() {
		return getPageURL(INDEX_PAGE);
	}
	
	/**
	 * Gets the full URL to the glossary page.
	 * 
	 * @return the full URL to the glossary page.
	 */
	public String getGlossaryPageURL() {
		return getPageURL(GLOSSARY_PAGE);
	}
	
	/**
	 * Gets the full URL to the default node page.
	 * 
	 * @return the full URL to the default node page.
	 */
	public String getDefaultNodePageURL() {
		return getPageURL(DEFAULT_NODE_PAGE);
	}

	public Map getRoleSets() {
		return roleSets;
	}

	public Map getRoleSetsRoles() {
		return roleSetsRoles;
	}

	public Map getRoleSetRoles(String key) {
		// roleSetsRoles is set only when rolesets.xml was read. Otherwise this lookup has no map
		// to query.
		return (Map) roleSetsRoles.get(key);
	}
	
	public Map getRoles() {
		return roles;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("ProcessConfiguration[");
		result.append("url=").append(configURL.toExternalForm());
		result.append(", valid=").append(valid);
		result.append(", hashCode=").append(hashCode);
		result.append(", contentURL=").append(contentURL);
		result.append(", zipped=").append(zipped);
		result.append(", metaTagged=").append(metaTagged);
		result.append(", umaTagged=").append(umaTagged);
		result.append("]");
		return result.toString();
	}

	/**
	 * Sets the meta tagging scheme for the configuration.
	 * 
	 * @param props properties with meta tag key/values 
	 */
	private void setTaggingScheme(Properties props) {		
		// Flags are only ever set to true here, never cleared. The value must be "true", ignoring
		// case.
		String prop = props.getProperty("meta_tagged");		
		if (prop != null) 
			if (Boolean.TRUE.toString().equalsIgnoreCase(prop)) 
				metaTagged = true;
					
		// Only the exact value "7.0.1", ignoring case, marks the configuration as UMA tagged.
		prop = props.getProperty("rmc");		
		if (prop != null) 
			if ("7.0.1".equalsIgnoreCase(prop))
				umaTagged = true;
	}
	
	/**
	 * Sets the encoding scheme for the configuration.
	 * 
	 * @param props properties with meta tag key/values 
	 */
	private void setEncodingScheme(Properties props) {		
		String prop = props.getProperty("content-type");		
		if (prop != null) 
			if ("shift_jis".equalsIgnoreCase(prop)) 
				shiftJISEncoded = true;					
	}
	/**
	 * Unpacks the configuration if it is zipped and does not have valid content, otherwise does nothing.
	 * 
	 * @param pm progress monitor, can be null.
	 * 
	 * @throws IOException if an I/O error occurs.
	 */
	public IStatus unpackContent(IProgressMonitor pm) throws IOException {
		// Serialized per instance so that two callers never extract into the same content
		// directory at once.
		synchronized (this) {
			
			// If in remote mode, nothing to unpack
			String value = System.getProperty("Process.Advisor.Remote.Site");
			// When this system property is "true", content is never unpacked.
			if (Boolean.TRUE.toString().equalsIgnoreCase(value))
				return Status.OK_STATUS;
					
			if (debug) System.out.println("ProcessConfiguration.unpackContent: enter");
			if (zipped && !isBrowseable()) {
				File targetDir = null;
				ZipFile zf = null;
				
				try {
					 targetDir = new File(contentPath);
					 if (targetDir.exists()) {
						File zipFile = new File(configURL.getFile());
						 // An existing extraction at least as new as the zip is kept. An older one
						 // is deleted and fully re-extracted.
						 if (zipFile.lastModified() <= targetDir.lastModified()) {
							 if (debug) System.out.println("ProcessConfiguration.unpackContent: exit");
							 return Status.OK_STATUS;
						 }
						 
						 FileUtil.delete(targetDir);
					 }
					 
					long startTime = System.currentTimeMillis();

					zf = new ZipFile(configURL.getFile());
					
					// One unit of work per zip entry, matching the single worked(1) call per loop
					// pass.
					if (pm != null) pm.beginTask(ConfigResources.unpacking_config_text, zf.size());
					for (Enumeration e = zf.entries(); e.hasMoreElements(); ) {
						ZipEntry ze = (ZipEntry) e.nextElement();
						
						// Unzip next file
						if (ze.isDirectory()) {
							// Every entry name is resolved through resolveEntryFile, so a name
							// that climbs out of contentPath aborts the unpack with an
							// IOException.
							File dir = resolveEntryFile(contentPath, ze.getName());
							dir.mkdirs();
						}
						else {
							File file = resolveEntryFile(contentPath, ze.getName());
							InputStream is = zf.getInputStream(ze);
							
							File dir = file.getParentFile();
							if (dir != null) dir.mkdirs();

							byte[] buffer = new byte[1024];
							int length = 0;

							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(file);
								// read returns -1 at end of stream. A zero-length read writes
								// nothing and the loop continues.
								while ((length = is.read(buffer)) >= 0) {
									fos.write(buffer, 0, length);
								}

								// Closing in the normal path lets a close failure propagate.
								// Clearing fos keeps the finally block from closing it a second
								// time.
								fos.close();
								fos = null;
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e1) {
										// ignore
									}
								}
							}
							
							is.close();
						}
						
						// Update progress monitor
						if (pm != null) {
							pm.subTask(NLS.bind(ConfigResources.unpacking_file, ze.getName()));
						
							// Updated worked
							pm.worked(1);
							
							// Check if user aborted
							if (pm.isCanceled()) {
								// A cancelled run removes the partial extraction so that it is not
								// taken for complete content on a later call.
								if (targetDir.exists())
									FileUtil.delete(targetDir);
								if (debug) System.out.println("ProcessConfiguration.unpackContent: exit with user abort");
								return Status.CANCEL_STATUS;
							}
						}
					}
					
					if (debug) {
						long endTime = System.currentTimeMillis();
						System.out.println("ProcessConfiguration.unpackContent: unzipped configuration in " + (endTime - startTime) + " ms");
					}
				}
				catch (IOException e) {
					// The partial extraction is removed, so that a later call unpacks again. Only
					// in debug mode is the configuration marked invalid. The exception is
					// rethrown either way.
					if (targetDir.exists())
						FileUtil.delete(targetDir);
					if (debug) {
						valid = false;
						 System.out.println("ProcessConfiguration.unpackContent: exit with error");
						 e.printStackTrace();
					} 
					throw e;
				} 
				finally {
					if (zf != null) 
						zf.close();			
				}
				
				if (debug) System.out.println("ProcessConfiguration.unpackContent: exit");
				return Status.OK_STATUS;
			}		
		
			if (debug) System.out.println("ProcessConfiguration.unpackContent: exit");
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Resolves a zip entry name against the given directory, making sure the result stays inside it.
	 */
	private static File resolveEntryFile(String basePath, String entryName) throws IOException {
		// Canonical forms resolve ".." and links before comparing. For example, base /x/content
		// with entry "../a" gives /x/a, which is rejected.
		File base = new File(basePath).getCanonicalFile();
		File target = new File(base, entryName).getCanonicalFile();
		String basePrefix = base.getPath();
		// A trailing separator keeps a sibling such as /x/content2 from passing as being inside
		// /x/content.
		if (!basePrefix.endsWith(File.separator))
			basePrefix = basePrefix + File.separator;
		if (!target.equals(base) && !target.getPath().startsWith(basePrefix))
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		return target;
	}
	
	/************************* Path (Root Dir) *********************************************/
	protected boolean parseDir(String dir) {				
		// baseDir and localizedDir are assigned before the argument is checked, so they change
		// even when false is returned.
		baseDir = FileUtil.appendSeparator(dir);		
		localizedDir = baseDir;

		if(dir == null || dir.length() <= 0)
			return false;
		
		File path = new File(dir);
		
		// If the directory has no locale extension, look for a localized directory
		if (!hasLocaleExtension(path)) {					
			// With no locale suffix, the path localized for the default locale is tried first, and
			// the base directory is the fallback.
			localizedDir = I18nUtil.getLocalizedResourcePath(dir, ULocale.getDefault());				
			localizedDir = FileUtil.appendSeparator(localizedDir);
		}				

		// Check if this is a valid RUP configuration.  Check for the existence of the index.htm file.
		File localizedPath = new File(localizedDir);
		if (isValidRUPConfiguration(localizedPath)) 
			return true;
		else if (isValidRUPConfiguration(path)) {
			// Fall back to the base directory
			localizedDir = baseDir;			
			return true;			
		}
		
		return false;
	}
	
	private boolean hasLocaleExtension(File dir) {
		String dirName = dir.getName();
		
		// If no base extension then not a locale extension
		int extensionIndex = dirName.indexOf('.');		
		// Only the first dot counts. For example, "rup.en_US" gives extension "en_US", language
		// "en" and country "US".
		if(extensionIndex<0) return false;
		
		// Get the extension and locale flags
		String extension = dirName.substring(extensionIndex + 1);
		String language = "";
		String country = "";
		
		// Parse the extension look for the language code and country code
		int countryIndex = extension.indexOf("_");		
		if(countryIndex<0) language = extension;			
		else {
			language = extension.substring(0, countryIndex);
			country = extension.substring(countryIndex + 1);
		}
			
		// Check if the language and country pair is a valid locale
		ULocale testLocale = new ULocale(language, country);
		// The suffix counts as a locale only if it equals one of the available ULocale instances.
		ULocale[] locales = ULocale.getAvailableLocales();
		for(int i=0; i < locales.length; i++)
			if(testLocale.equals(locales[i]))
				return true;
			
		return false;
	}
	
	private boolean isValidRUPConfiguration(File path) {			
		// Check for valid directory
		if(!path.exists() || !path.isDirectory()) 
			return false;
		
		// Check for valid root page
		File[] files = path.listFiles();
		// The root page is matched ignoring case, unlike the exact-name lookups used in init.
		for(int i=0; i < files.length; i++){
			String name = files[i].getName();
			if(name.compareToIgnoreCase("index.htm") == 0)
				return true;
		}
		
		return false;
	}	
}
