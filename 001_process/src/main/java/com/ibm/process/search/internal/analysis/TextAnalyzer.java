package com.ibm.process.search.internal.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * <code>TextAnalyzer</code> analyzes the text contained in the <code>Reader</code>.
 * The <code>TextAnalyzer</code> breaks the text into words and makes the words lower case.
 * The <code>TextAnalyzer</code> removes the ending apostrophe and the ending 's'.
 *
 */
public class TextAnalyzer extends Analyzer{
    /* (non-Javadoc)
     * @see org.apache.lucene.analysis.Analyzer#tokenStream(java.lang.String, java.io.Reader)
     */
    public final TokenStream tokenStream(String fieldName, Reader reader){
        // The tokenizer reads the whole reader in its constructor, and the filter wraps it, so
        // every token passes through the filter before the caller sees it.
        TokenStream result = new TextTokenizer(reader);
        result = new TextFilter(result);
        return result;
    }
}
