package com.ibm.process.search.ui.internal;

import com.ibm.process.internal.Logger;
import com.ibm.process.internal.RemoteSiteService;
import com.ibm.process.search.ProcessGuidanceHit;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.text.Match;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Search query object that submits the query string to the remote search service and stores 
 * the search result.
 * 
 */
public class ProcessRemoteSearchQuery implements ISearchQuery
{
    private String query;
    private ProcessSearchResult searchResult;

    /**
     * ProcessRemoteSearchQuery constructor.
     * @param query query string to submit to remote RPW server
     */
    public ProcessRemoteSearchQuery(String query) 
	{
        this.query = query;
    }
    
    /**
     * Always returns true.
     * 
     * @see org.eclipse.search.ui.ISearchQuery#canRerun()
     * 
     * @return always returns true
     */
    public boolean canRerun()
    {
        return true;
    }
    
    /**
     * Always returns true.
     * 
     * @see org.eclipse.search.ui.ISearchQuery#canRunInBackground()
     * 
     * @return always returns true
     */
    public boolean canRunInBackground()
    {
        return true;
    }
    
    /**
     * Gets the text that should be used to describe this search in the status bar.
     * 
     * @see org.eclipse.search.ui.ISearchQuery#getLabel()
     * 
     * @return the search query label resource string.
     */
    public String getLabel()
    {
        return SearchUIResources.searchQuery_text;
    }
    
    /**
     * Returns the search result that is associated with this query.
     * 
     * @see org.eclipse.search.ui.ISearchQuery#getSearchResult()
     * 
     * @return search result, possibly with the result of the search
     */
    public ISearchResult getSearchResult()
    {
        // Created on the first call and reused afterwards, so every run of this query fills the
        // same result object.
        if ( searchResult == null )
            searchResult = new ProcessSearchResult( this );
        
        return searchResult;        
    }
    
    /**
     * Executes the query and replaces the contents of the search result with the hits.
     * 
     * @see org.eclipse.search.ui.ISearchQuery#run(IProgressMonitor)
     * 
     * @param monitor progress monitor for the search
     * 
     * @return returns Status.OK_STATUS
     */
    public IStatus run(IProgressMonitor monitor) throws OperationCanceledException
    {
        // Expects getSearchResult() to have been called first, since searchResult is only created
        // there.
        String result = RemoteSiteService.INSTANCE.doRawSearchAction( query );
        ProcessGuidanceHit[] searchHits = convertToHits( result );
        
        // Old hits are cleared before adding, so a rerun replaces the results rather than
        // appending to them.
        searchResult.removeAll();
		// Each hit becomes a Match with unit Match.UNIT_LINE, offset 1 and length 1. The hit
		// object itself is the match element.
		for( ProcessGuidanceHit hit : searchHits )
		    searchResult.addMatch( new Match( hit, Match.UNIT_LINE, 1, 1 ) );
            
        return Status.OK_STATUS;
    }

    /**
     * Returns the query string.
     * 
     * @return the query string
     */
    public String getQuery()
	{
    	return query;
	}
    
    
    
    // Parses the SearchHit elements of the remote search response into hits.
    private ProcessGuidanceHit[] convertToHits( String xml )
	{
    	List<ProcessGuidanceHit> result = new  ArrayList<ProcessGuidanceHit>();
		try
		{
			// setFeature throws if the parser lacks one of these features. That case, a parse
			// error and a null response all end in the catch with no hits.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the remote response
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			factory.setExpandEntityReferences( false );

			Document doc = factory.newDocumentBuilder()
					.parse( new InputSource( new StringReader( xml ) ) );
			NodeList nodes = doc.getElementsByTagName( "SearchHit" );
			for( int i = 0; i < nodes.getLength(); i++ )
	        {
	            Element ele = (Element) nodes.item( i );
	            ProcessGuidanceHit hit = new ProcessGuidanceHit();
	            // getAttribute returns an empty string, not null, for a missing attribute, so
	            // every field is set.
	            hit.setUrl( ele.getAttribute( "url" ) );
	            hit.setTitle( ele.getAttribute( "title" ) );
	            hit.setElementType( ele.getAttribute( "elementType" ) );
	            hit.setFileType( ele.getAttribute( "fileType" ) );
	            hit.setUMAElementType(ele.getAttribute("umaType"));
	            result.add(hit);
	        }
		}
		catch (Exception e)
		{
			Logger.logError( e );
		}
		// Never null. After a failure, the array holds whatever hits were gathered before it,
		// usually none.
		return result.toArray(new ProcessGuidanceHit[result.size()]);
	}
}
