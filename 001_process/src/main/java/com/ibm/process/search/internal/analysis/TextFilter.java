package com.ibm.process.search.internal.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Passes on the words of the token stream only. The word breaker of TextTokenizer also returns
 * the runs of punctuation and white space between the words; a token without any letter or digit
 * is dropped.
 */
public final class TextFilter extends TokenFilter{

	public TextFilter(TokenStream input){
		super(input);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.lucene.analysis.TokenStream#next()
	 */
	public final Token next() throws IOException{
		for (Token token = input.next(); token != null; token = input.next()){
			String text = token.termText();
			for (int i = 0; i < text.length(); i++){
				if (Character.isLetterOrDigit(text.charAt(i)))
					return token;
			}
		}
		return null;
	}
}
