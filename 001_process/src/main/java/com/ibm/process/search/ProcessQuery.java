package com.ibm.process.search;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ProcessQuery is a Lucene query used to search Rational Process Guidance.
 */
public class ProcessQuery {

    static final String CATEGORY_CONTENT= "content"; //$NON-NLS-1$
    static final String CATEGORY_SUMMARY= "summary"; //$NON-NLS-1$
    static final String CATEGORY_TITLE= "title"; //$NON-NLS-1$
    static final String CATEGORY_ROLE= "role"; //$NON-NLS-1$
    static final String CATEGORY_STAGE= "stage"; //$NON-NLS-1$
    static final String CATEGORY_DOC_TYPE= "type"; //$NON-NLS-1$
    static final String CATEGORY_VERSION= "version"; //$NON-NLS-1$
    static final String CATEGORY_DOC_FORMAT= "format"; //$NON-NLS-1$
    static final String CATEGORY_EXTENSION= "extension"; //$NON-NLS-1$

    /**
     * Maps each category name to its term, so a category holds one term and a second setter call
     * for it replaces the first. A null term throws NullPointerException, because Hashtable
     * rejects null values.
     */
    private Hashtable query= new Hashtable();

    public ProcessQuery() {
    } //constructor


    /**
     * Gets the query string for this query. 
     * @return query string
     */
    public String getQueryString() {
        // Joins one clause per category with AND in the order the table yields its keys, which
        // need not be the order of the setter calls. For example "title:(plan) AND role:(analyst)
        // ", always with a trailing space. With no terms set the result is an empty string.
        StringBuffer query_string=new StringBuffer();
        Enumeration e= query.keys();
        while (e.hasMoreElements()) {
            String key= (String)e.nextElement();
            // The parentheses make the field apply to every word of a multi-word term, so later
            // words do not fall back to the default content field.
            query_string.append(key + ":("+query.get(key)+") "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            if (e.hasMoreElements()) {
                query_string.append("AND "); //$NON-NLS-1$
            }
        }
        return query_string.toString();
    }

    private void setTerm(String term, String crit) {
        query.put(crit,term);
    }


    /**
     * Set the summary query, which searches against the summary metadata content.
     * This will allow you to find words within the summary of the content.
     * @param term query search word(s)
     */
    public void setSummaryQuery(String term) { setTerm(term,CATEGORY_SUMMARY); }

    /**
     * Set the title query, which searches against the title metadata content. 
     * This will allow you to find words within the title of the content.
     * @param term query search word(s)
     */
    public void setTitleQuery(String term) { setTerm(term,CATEGORY_TITLE); }

    /**
     * Set the content query, which searches the content of guidance. This will
     * allow you to find words in the bodies of documents.
     * @param term query search word(s)
     */
    public void setContentQuery(String term) { setTerm(term,CATEGORY_CONTENT); }

    /**
     * Set the role.  This can be used to distinguish documents whose 
     * task or role is being performed by different roles.
     * @param term query search word(s)
     */
    public void setRole(String term) { setTerm(term,CATEGORY_ROLE); }

    /**
     * Set the stage.  This can be used to distinguish documents based
     * on context within tasks which include multiple stages.
     * @param term query search word(s)
     */
    public void setStage(String term) { setTerm(term,CATEGORY_STAGE); }

    /**
     * Set the document type
     * @param term query search word(s)
     */
    public void setDocType(String term) { setTerm(term,CATEGORY_DOC_TYPE); }

    /**
     * Set the version
     * @param term query search word(s)
     */
    public void setVersion(String term) { setTerm(term,CATEGORY_VERSION); }

    /**
     * Set the document format
     * @param term query search word(s)
     */
    public void setDocFormat(String term) { setTerm(term,CATEGORY_DOC_FORMAT); }

    /**
     * Set the document extension
     * @param ext true if document has an extension, false otherwise
     */
    public void setDocExtension(boolean ext) { 
    	// The flag is stored as the words "yes" or "no", so it matches the extension field as
    	// plain text.
    	if (ext) setTerm("yes",CATEGORY_EXTENSION); //$NON-NLS-1$
    	else
    	setTerm("no",CATEGORY_EXTENSION); //$NON-NLS-1$
    }
}
