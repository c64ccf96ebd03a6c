package com.ibm.process.search;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.config.internal.ConfigResources;
import com.ibm.process.internal.ErrorDialog;
import com.ibm.process.internal.HTMLParser;
import com.ibm.process.internal.Logger;
import com.ibm.process.search.internal.SearchResources;
import com.ibm.process.search.internal.analysis.TextAnalyzer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * ProcessSearcher searches guidance documentation in Rational Process Guidance.
 * <p>
 * Clients may instantiate <code>ProcessSearcher</code>, passing in a project configuration
 * representing the documentation corpus to be searched.  The specified project
 * configuration will be configured to index search hits in the guidance documentation.
 * To search Rational Process Guidance the client should call the search(String queryStr) 
 * method and pass in the search terms.
 * <p>
 * This class is not intended to be subclassed by clients.
 */
public class ProcessSearcher  {

    private static final String DOC_URL_FIELD = "url"; //$NON-NLS-1$
    private static final String DOC_TITLE_FIELD = "title"; //$NON-NLS-1$
    private static final String DOC_CONTENT_FIELD = "content"; //$NON-NLS-1$
    private static final String ELEMENT_TYPE_FIELD = "element_type"; //$NON-NLS-1$
    private static final String FILE_TYPE_FIELD = "filetype"; //$NON-NLS-1$
    private static final String UMA_ELEMENT_TYPE_FIELD = "uma.type"; //$NON-NLS-1$
    private static final String ROLE_FIELD = "role"; //$NON-NLS-1$

    private static String ERROR_TITLE = SearchResources.error_title;
    private static String ERROR_MSG = SearchResources.searchError;

    private static boolean debug = ProcessPlugin.isDebug();
    /**
     * Stored meta values are compared with these lists by exact, case-sensitive string match.
     */
    private static List SEARCHEABLE_UMA_ELEMENTS = new ArrayList();
    private static List NONSEARCHEABLE_RPW_ELEMENTS;
    private static List RPW_GUIDANCE;

    static {
        SEARCHEABLE_UMA_ELEMENTS.add("activity"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("artifact"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("checklist"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("concept"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("deliverable"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("estimate"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("estimatingmetric"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("estimationconsiderations"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("example"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("guideline"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("outcome"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("practice"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("report"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("reusableasset"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("roadmap"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("role"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("supportingmaterial"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("task"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("template"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("termdefinition"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("toolmentor"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("whitepaper"); //$NON-NLS-1$
        SEARCHEABLE_UMA_ELEMENTS.add("workproduct"); //$NON-NLS-1$

        NONSEARCHEABLE_RPW_ELEMENTS = new ArrayList();
        NONSEARCHEABLE_RPW_ELEMENTS.add("roledescriptor"); //$NON-NLS-1$
        NONSEARCHEABLE_RPW_ELEMENTS.add("summary"); //$NON-NLS-1$
        NONSEARCHEABLE_RPW_ELEMENTS.add("taskdescriptor"); //$NON-NLS-1$
        NONSEARCHEABLE_RPW_ELEMENTS.add("workproductdescriptor"); //$NON-NLS-1$

        RPW_GUIDANCE = new ArrayList();
        RPW_GUIDANCE.add("concept"); //$NON-NLS-1$
        RPW_GUIDANCE.add("checkpoint"); //$NON-NLS-1$
        RPW_GUIDANCE.add("guideline"); //$NON-NLS-1$
        RPW_GUIDANCE.add("template"); //$NON-NLS-1$
        RPW_GUIDANCE.add("example"); //$NON-NLS-1$
    }

    private ProcessConfiguration config;
    private String docDir = null;
    private String indexDir = null;
    private Properties roleMap = new Properties();
    private List dirsToSkip = new ArrayList();

    /**
     * Construct a ProcessSearcher, using the specified project configuration
     * representing the guidance documentation corpus to be searched.
     * @param config project configuration
     */
    public ProcessSearcher(ProcessConfiguration config) {
        if (debug) System.out.println("ProcessSearcher.constructor: enter, config=" + config); //$NON-NLS-1$
        this.config= config;
        // On an invalid configuration docDir and indexDir stay null. search then returns null,
        // index returns OK without doing anything, and indexExists returns false.
        if (!config.isValid()) {
            displayErrorDialog(config.getPath());
            if (debug) System.out.println("ProcessSearcher.constructor: exit with error"); //$NON-NLS-1$
            return;
        }
        docDir= config.getContentPath();
        // Each configuration gets its own index folder, keyed by its hash code under the process
        // home directory: home + hash + separator + "search".
        indexDir= ProcessPlugin.getProcessHomeDir()+config.getHashCode()+File.separator+"search"; //$NON-NLS-1$
        setDirs(docDir,indexDir);
        // Skip entries are compared by exact string with File.getAbsolutePath() results. They only
        // match when docDir is absolute and ends with a separator.
        dirsToSkip.add(docDir + "applet"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "css"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "ext_help"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "icons"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "images"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "index"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "logs"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "manuals"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "noapplet"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "pages_not_installed"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "process"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "scripts"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "stylesheets"); //$NON-NLS-1$
        dirsToSkip.add(docDir + "xml"); //$NON-NLS-1$

        if (debug) System.out.println("ProcessSearcher.constructor: exit, docDir="+docDir+", indexDir="+indexDir); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get the configuration for this searcher
     * @return configuration
     */
    public ProcessConfiguration getConfiguration() {
        return config;
    }


    private void setDirs(String docDir, String indexDir) {
        // A null or empty value leaves both fields unchanged.
        if (docDir == null || docDir.length() <= 0) return;
        if (indexDir == null || indexDir.length() <= 0) return;
        this.docDir= docDir;
        this.indexDir= indexDir;
    }

    /**
     * Search the Rational Process Guidance documentation corpus and return a list of
     * guidance hits that match the search query.
     * @param queryStr query 
     * @return a list of guidance hits matching the search query
     * @see ProcessQuery#getQueryString()
     */
    public ProcessGuidanceHit[] search(String queryStr) {
        if (debug) System.out.println("ProcessSearcher.search: enter, queryStr=" + queryStr); //$NON-NLS-1$
        // Callers must handle null, which is returned here and on any failure below. It is
        // distinct from an empty array, which means no hits.
        if (docDir == null || indexDir == null) {
            return null;
        }
        Searcher searcher = null;
        try {
            searcher = new IndexSearcher(indexDir);
            // Terms without a field prefix search the content field. Strings from ProcessQuery
            // give every term an explicit field.
            Query query = QueryParser.parse(queryStr, DOC_CONTENT_FIELD, new TextAnalyzer());
            Hits luceneHits= searcher.search(query);
            ProcessGuidanceHit[] hits= new ProcessGuidanceHit[luceneHits.length()];
            for (int i= 0; i < hits.length; i++) {
                Document doc= luceneHits.doc(i);
                hits[i]= new ProcessGuidanceHit();
                // A field missing from the stored document comes back as null on the hit.
                hits[i].setUrl(doc.get(DOC_URL_FIELD));
                hits[i].setTitle(doc.get(DOC_TITLE_FIELD));
                hits[i].setElementType(doc.get(ELEMENT_TYPE_FIELD));
                hits[i].setFileType(doc.get(FILE_TYPE_FIELD));
                hits[i].setUMAElementType(doc.get(UMA_ELEMENT_TYPE_FIELD));
            }
            searcher.close();
            return hits;
        }
        catch (Exception e) {
            String msg = SearchResources.searchError;
            Logger.logError(msg, e);
            try {
                if (searcher != null) searcher.close();
            } catch (IOException e1) {
                // the failure is already logged
            }
            if (debug) {
                System.out.println(msg);
                e.printStackTrace();
            }
        }
        if (debug) System.out.println("ProcessSearcher.search: exit"); //$NON-NLS-1$
        return null;
    }

    /**
     * Search the Rational Process Guidance documentation corpus and return a list of
     * guidance hits that match the search query.
     * @param query query 
     * @return a list of guidance hits matching the search query
     * @see ProcessQuery
     */
    public ProcessGuidanceHit[] search(ProcessQuery query) {
        return search(query.getQueryString());
    }


    /**
     * Determine if an index exists or not.
     * @return true if the index exists for the current configuration, false otherwise
     */
    public boolean indexExists() {
        if (indexDir == null) {
            return false;
        }
        File dir= new File(indexDir);
        File[] indexes= dir.listFiles();
        if (indexes == null || indexes.length == 0) {
            return false;
        }
        else {
            // An index counts as stale when the index directory is older than the configuration's
            // date-time, so content changed after indexing forces a rebuild.
            if (!config.isValid() || (dir.lastModified() < config.getDateTime())) {
                return false;
            }
            else {
                return true;
            }
        }
    }


    /**
     * Index the content associated with the current configuration, if the index
     * does not already exist.  If reindexing is necessary then the old index is
     * replaced by the new index.
     * @return status
     */
    public IStatus index(boolean forceReindex) {
        return index(null, forceReindex);
    }

    /**
     * Index the content associated with the current configuration, if the index
     * does not already exist.  If reindexing is necessary then the old index is
     * replaced by the new index.  This is equivalent to index(false);
     * @return status
     * @see #index(boolean)
     * @see #index(IProgressMonitor, boolean)
     */
    public IStatus index() {
        return index(null, false);
    }

    /**
     * Indexes the content associated with the current configuration, if the index
     * does not already exist.  If reindexing is necessary then the old index is
     * replaced by the new index.
     * <p>
     * The progress monitor will be updated as each document is indexed.  The total work
     * units is equal to the number of documents that require indexing.
     * <p>
     * The return status will be one of the following:
     * <ul>
     * <li> Status.OK_STATUS - operation completed successfully or index already exists
     * <li> Status.CANCEL_STATUS - operation was canceled
     * <li> error status - an error occurred during indexing
     * </ul>
     * @param pm progress monitor
     * @param forceReindex whether or not to force reindexing, even if the index exists
     * @return status
     */
    public IStatus index(IProgressMonitor pm, boolean forceReindex) {
        // Locks on the plugin's shared configuration object, so only one index build runs at a
        // time across all searchers, including ones writing the same index directory.
        synchronized(ProcessPlugin.getConfig()) {
            if (debug) System.out.println("ProcessSearcher.index: enter"); //$NON-NLS-1$
            if (docDir == null || indexDir == null) {
                return Status.OK_STATUS;
            }
            if (!forceReindex && indexExists()) {
                return Status.OK_STATUS;
            }
            if (pm != null) {
                // The total is the number of html, htm and txt files outside the skipped
                // directories, and indexDocs reports one unit per such file.
                pm.beginTask(SearchResources.indexing_config_text, getTotalDocsToIndex(docDir));
            }
            IndexWriter writer= null;
            try {
                long startTime= System.currentTimeMillis();
                // The old index is removed before the writer is created with create=true, so the
                // rebuild starts empty.
                deleteIndex();
                new File(indexDir).mkdirs();
                writer= new IndexWriter(indexDir, new TextAnalyzer(), true);
                // Raises the per-field term limit to one million, so long documents are indexed
                // past the default cutoff.
                writer.maxFieldLength= 1000000;
                // On cancel the partly built index is closed and then deleted, so indexExists
                // never reports it as current.
                if (indexDocs(new File(docDir), writer, pm) == Status.CANCEL_STATUS) {
                    writer.close();
                    deleteIndex();
                    if (debug) System.out.println("ProcessSearcher.index: exit with user abort"); //$NON-NLS-1$
                    return Status.CANCEL_STATUS;
                }
                writer.optimize();
                writer.close();
                if (debug) {
                    long endTime= System.currentTimeMillis();
                    System.out.println("ProcessSearcher.index: generated search index in "+(endTime-startTime)+" ms"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            catch (Exception e) {
                String msg = SearchResources.indexError;
                Logger.logError(msg, e);
                // The writer is closed, so that its lock does not block the next build.
                try {
                    if (writer != null) writer.close();
                } catch (IOException e1) {
                    // the failure is already logged
                }
                if (debug) {
                    System.out.println(msg);
                    e.printStackTrace();
                }
                // The error status carries the exception with an empty message. The indexError
                // text goes to the log.
                return new Status(Status.ERROR, ProcessPlugin.getDefault().getId(), 0, "", e); //$NON-NLS-1$
            }
            finally {
                // Runs on success, cancel and error alike. It pairs with beginTask, which is only
                // reached after the early returns.
                if (pm != null) {
                    pm.done();
                }
            }
            if (debug) System.out.println("ProcessSearcher.index: exit"); //$NON-NLS-1$
            return Status.OK_STATUS;
        }
    }

    public void deleteIndex() {
        if (indexDir == null) {
            return;
        }
        FileUtil.delete(new File(indexDir));
    }


    /*
     * Gets the total number of html and text docs residing under the specified path
     */
    public int getTotalDocsToIndex(String path) {
        int count= 0;
        File dir= new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return count;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String dirName = file.getAbsolutePath();
            if (dirsToSkip.contains(dirName)) {
                continue;
            }
            else {
                if (isHtmlOrTextDocs(files[i])) {
                    count++;
                }
                else if (files[i].isDirectory()){
                    count+= getTotalDocsToIndex(files[i].getAbsolutePath());
                }
            }
        }
        return count;
    }

    private static boolean isHtmlOrTextDocs(File file) {
        if (!file.getPath().endsWith(".html") && !file.getPath().endsWith(".htm") && !file.getPath().endsWith(".txt")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Excludes a file when its parent directory's path is a prefix of docDir. With docDir
     * "/guide/", the file "/guide/index.htm" has the parent "/guide" and is excluded, while
     * "/guide/tasks/a.htm" is indexed.
     */
    private boolean shouldBeExcluded(File file) {
        String path= file.getParentFile().getAbsolutePath();
        if (docDir.startsWith(path)) {
            return true;
        }
        return false;
    }

    private IStatus indexDocs(File file, IndexWriter writer, IProgressMonitor pm) throws Exception {
        String dirName = file.getAbsolutePath();
        if (dirsToSkip.contains(dirName)) {
            return Status.OK_STATUS;
        }
        if (file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                if (indexDocs(new File(file, files[i]), writer, pm) == Status.CANCEL_STATUS) {
                    return Status.CANCEL_STATUS;
                }
            }
        } 
        else if (isHtmlOrTextDocs(file)) {
            // Progress and cancellation are handled before the exclusion and document checks.
            // Every file counted by getTotalDocsToIndex therefore advances the monitor exactly
            // once, even if it is not indexed.
            if (pm != null) {
                pm.subTask(NLS.bind(ConfigResources.unpacking_file, file.getName()));
                pm.worked(1);
                if (pm.isCanceled()) {
                    return Status.CANCEL_STATUS;
                }
            }
            if (shouldBeExcluded(file)) {
                return Status.OK_STATUS;
            }
            Document doc= getDocument(file);
            if (doc != null) {
                writer.addDocument(doc);
            }
        }
        return Status.OK_STATUS;
    }


    /**
     * The role file is loaded on first use. If loading fails, localized names are returned
     * unchanged.
     */
    private String reverseRoleString(String localizedRoleString) {
        if (roleMap.size() == 0) {
            String rolePropertiesFile = ProcessPlugin.getDefault().getInstallPath()+"roles.properties"; //$NON-NLS-1$
            try {
                FileInputStream in = new FileInputStream(rolePropertiesFile);
                try {
                    roleMap.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // without the mapping the localized name is used as is
            }
        }
        // Keys are looked up in lower case, so the properties file must use lower-case keys.
        String reversedRoleString = roleMap.getProperty(localizedRoleString.toLowerCase());
        return (reversedRoleString == null) ? localizedRoleString : reversedRoleString;
    }




    /*
     * Builds the Lucene document for the given file, or returns null if the
     * file should not be indexed.
     */
    private Document getDocument(File file) {

        Document doc= new Document();
        String url= (file.getPath()).replace(File.separatorChar, '/');
        doc.add(Field.UnIndexed(DOC_URL_FIELD, url));
        try {
            // Shift-JIS configurations let the parser open the file itself; every other
            // configuration is decoded as UTF-8.
            HTMLParser parser= config.isShiftJISEncoded() ? 
                    new HTMLParser(file):
                        new HTMLParser(new InputStreamReader(new FileInputStream(file), "UTF-8")); //$NON-NLS-1$
            Reader reader= parser.getReader();
            if (reader == null)
                return null;
            doc.add(Field.Text(DOC_CONTENT_FIELD, parser.getReader()));
            String title= parser.getTitle();
            // A document with no title is not indexed at all.
            if (title != null && title.length() > 0) {
                // Non-breaking spaces are turned into plain spaces so the title tokenizes and
                // displays like ordinary text.
                title = title.replaceAll("\\xa0", " "); //$NON-NLS-1$ //$NON-NLS-2$
                doc.add(Field.Text(DOC_TITLE_FIELD, title));
            }
            else
                return null;
            Properties prop= parser.getMetaTags();
            Enumeration names= prop.propertyNames();
            while (names.hasMoreElements()) {
                String tagName= (String)names.nextElement();
                if (tagName == null) {
                    continue;
                }
                if (tagName.equals(ROLE_FIELD)) {
                    String roleName= prop.getProperty(tagName);
                    // For UMA-tagged content the role is looked up in the configuration's role
                    // table. An unknown role gives null, so no role field is added here and the
                    // "na" default below applies.
                    if (config.isUMATagged()) {
                        roleName= (String)(config.getRoles()).get(roleName);
                    }
                    else {
                        roleName= reverseRoleString(roleName);
                    }
                    if (roleName != null) {
                        doc.add(Field.Text(tagName, roleName));
                    }
                    continue;
                }
                String tagValue= prop.getProperty(tagName);
                if (tagValue != null) {
                    doc.add(Field.Text(tagName, tagValue));
                }
            }
            // Defaults and type filtering apply only to meta-tagged configurations. Other
            // documents keep exactly the meta tags they carry.
            if (config.isMetaTagged()) {
                if (doc.getField(ROLE_FIELD) == null) {
                    doc.add(Field.Text(ROLE_FIELD, "na")); //$NON-NLS-1$
                }
                if (config.isUMATagged()) {
                    Field umaTypeField= doc.getField(UMA_ELEMENT_TYPE_FIELD);
                    // A missing UMA type becomes general_content. A type outside
                    // SEARCHEABLE_UMA_ELEMENTS drops the document.
                    if (umaTypeField == null) {
                        doc.add(Field.Text(UMA_ELEMENT_TYPE_FIELD, "general_content")); //$NON-NLS-1$
                    }
                    else if (!SEARCHEABLE_UMA_ELEMENTS.contains(umaTypeField.stringValue())) {
                        return null;
                    }
                }
                else {
                    Field elementTypeField= doc.getField(ELEMENT_TYPE_FIELD);
                    // Without an element type, the file type decides. Documents with neither are
                    // dropped, RPW guidance file types are copied as they stand, and any other
                    // file type becomes general_content.
                    if (elementTypeField == null) {
                        Field fileTypeField= doc.getField(FILE_TYPE_FIELD);
                        if (fileTypeField == null) {
                            return null;
                        }
                        String fileType= fileTypeField.stringValue();
                        if (RPW_GUIDANCE.contains(fileType)) {
                            doc.add(Field.Text(ELEMENT_TYPE_FIELD, fileType));
                        }
                        else {
                            doc.add(Field.Text(ELEMENT_TYPE_FIELD, "general_content")); //$NON-NLS-1$
                        }
                    }
                    else {
                        String elementType= elementTypeField.stringValue();
                        if (elementType != null) {
                            // Descriptor and summary pages are left out of the index. "other" is
                            // recorded as general_content, so it is grouped with untyped content.
                            if (NONSEARCHEABLE_RPW_ELEMENTS.contains(elementType)) {
                                return null;
                            }
                            else if (elementType.equals("other")) { //$NON-NLS-1$
                                doc.removeField(ELEMENT_TYPE_FIELD);
                                doc.add(Field.Text(ELEMENT_TYPE_FIELD, "general_content")); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or parsing drops only this file, and indexing of the rest
            // continues.
            doc= null;
            if (debug) {
                e.printStackTrace();
            }
        }

        return doc;
    }


    private void displayErrorDialog(String configPath) {
        String reason= NLS.bind(ConfigResources.invalid_config_error_reason,new Object[] {configPath});
        ErrorDialog.displayError(ERROR_TITLE, ERROR_MSG, reason);
    }
}
