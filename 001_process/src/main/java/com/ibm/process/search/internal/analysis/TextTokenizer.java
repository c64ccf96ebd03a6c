package com.ibm.process.search.internal.analysis;

import com.ibm.icu.text.BreakIterator;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

/**
 * This class takes in the text content of the reader and breaks the text into lower case words.
 */
public final class TextTokenizer extends Tokenizer{
	/**
	 * Only the read chunk size; the text as a whole is not limited to this length.
	 */
	private static final int BUFFER_SIZE = 4096;
	private String text;	
	private BreakIterator iterator;
	/**
	 * 
	 * @param reader is the reader containing the text to be tokenized.
	 */
	public TextTokenizer(Reader reader){
		super(reader);		
		StringBuffer textBuffer = new StringBuffer(BUFFER_SIZE);
		char[] buffer = new char[BUFFER_SIZE];		
		try{
			// The loop stops when read returns 0 or -1, and the whole text is held in memory.
			for (int charsRead; (charsRead=reader.read(buffer,0,BUFFER_SIZE))>0;){
				textBuffer.append(buffer,0,charsRead);				
			}
			text = textBuffer.toString();
			iterator = BreakIterator.getWordInstance();
			iterator.setText(text);
		}catch(IOException e){
			// Any text read before the failure is dropped, and next() then returns null at once,
			// giving an empty stream.
			iterator = null;
		}		
	}	
	/*
	 * (non-Javadoc)
	 * @see org.apache.lucene.analysis.TokenStream#next()
	 */
	public final Token next() throws IOException{
		int start;
		int end;
		String tokentText;
		if (iterator!=null){
			do{			
				start = iterator.current();
				end = iterator.next();
				if (end == BreakIterator.DONE)				
					return null;			
				else{
					tokentText = text.substring(start,end).toLowerCase();				
				}
			}while (tokentText.equals(" "));
			// Strips a possessive, for example "john's" becomes "john".
			if (tokentText.endsWith("'s"))//$NON-NLS-1$
				tokentText = tokentText.substring(0,tokentText.length()-2);			
			// Offsets give the token's position in the source text.
			return new Token(tokentText,start,start+tokentText.length());			
		}else
			return null;
	}

}
