package com.ibm.process.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

import org.apache.lucene.demo.html.Entities;
import org.apache.lucene.demo.html.Tags;

/**
 * Thin subclass of the Lucene demo parser; every constructor and method only delegates, so results
 * and exceptions are the parent's.
 */
public class HTMLParser extends org.apache.lucene.demo.html.HTMLParser{

    static {
        // The demo parser parses in a thread of its own, which loads these two classes from this
        // plug-in. ProcessConfiguration parses while the plug-in starts, and a class loaded then by
        // another thread waits for the start to end: they are loaded here first.
        Tags.WS_ELEMS.size();
        Entities.encode(""); //$NON-NLS-1$
    }
    
    public HTMLParser(File file) throws FileNotFoundException {
        super(file);
    }

    public HTMLParser(InputStream inStream) throws FileNotFoundException {
        super(inStream);
    }

    public HTMLParser(Reader reader) throws FileNotFoundException {
        super(reader);
        
    }
    
    public Properties getMetaTags() throws IOException, InterruptedException {
        return super.getMetaTags();
    }

    public Reader getReader() throws IOException {
        return super.getReader();
    }
    
    public String getTitle() throws IOException, InterruptedException {
        return super.getTitle();
    }
    
    public String getSummary() throws IOException, InterruptedException {
        return super.getSummary();
    }
    
}
