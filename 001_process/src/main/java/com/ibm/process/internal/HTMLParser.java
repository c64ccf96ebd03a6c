/*
 * Subclass of the Lucene demo HTML parser that forwards its three constructors and its meta-tag,
 * reader, title and summary accessors straight to the superclass. It adds no parsing logic and
 * keeps no state of its own.
 */
package com.ibm.process.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Each method returns exactly what the superclass returns, so nulls and exceptions pass through
 * unchanged.
 */
public class HTMLParser extends org.apache.lucene.demo.html.HTMLParser{
    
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
