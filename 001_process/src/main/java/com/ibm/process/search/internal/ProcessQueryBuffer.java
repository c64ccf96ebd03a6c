package com.ibm.process.search.internal;

import com.ibm.icu.util.StringTokenizer;

/**
 * This class wraps a stringBuffer used for adding search segments.
 * It is put into its own class so that methods that
 * receive the buffer as a parameter can be sure it is setup and
 * used correctly.
 * Construct and format a query string from one or more individual segments.
 * The operator argument will be used for the segment positioned immediately
 * after the previous segment.
 */
public class ProcessQueryBuffer implements IProcessQueryOperators{

	/**
	 * composed query string
	 */
	private StringBuffer queryResult = new StringBuffer();
	
	/**
	 * Boolean operator (or an empty separator after a parenthesis) still to be
	 * placed in front of the next search word or segment added to the buffer
	 */
	private String extra_operator = null;
	
	/**
	 * the query string collected so far in this ProcessQueryBuffer
	 * @return composed query string
	 */
	public String toString(){
		return queryResult.toString();
	}
	/**
	 * Add a new search segment to the query buffer, separated from the previous segment by the
	 * default space separator.
	 * @param parsedInput
	 * @return this object
	 */
	public ProcessQueryBuffer addSegment(String parsedInput){
		return addSegment(parsedInput, " ");
	}
	
	/**
	 * Add a new search segment to the query buffer, separated from any previous segments by
	 * the specified operator, or by a pending operator if one is waiting.
	 * @param parsedInput
	 * @param operator Separator for this segment from other segments. No separator
	 * is added if null.
	 * @return this object
	 */
	public ProcessQueryBuffer addSegment(String parsedInput, 
								   String operator) {
		if (parsedInput == null || parsedInput.trim().length() == 0) 
			return this;
		// A separator is written only between segments, never before the first one. A pending
		// operator takes precedence over the given one and is used up here.
		if ( this.queryResult.length() > 0 ) {
			if (extra_operator == null) {
				if (operator != null)
					this.queryResult.append(operator);
			}
		    else {
				this.queryResult.append(extra_operator);
				extra_operator = null;
			}
		    		
		}
		this.queryResult.append(parsedInput);
		return this;
	}
	
	/**
	 * Adds a slice of the input string to the query result buffer,
	 * formatting it if any of it matches the three Boolean
	 * operators (OR, AND, NOT). The input is split on spaces and
	 * parentheses.
	 * <p> 
	 * Each word in it is
	 * classified as either a Boolean operator, or a search word,
	 * and they are formatted as follows:
	 * <ul><li> Boolean operators are normalized to upper case surrounded by spaces
	 * <li> consecutive search words are separated by the default operator
	 * <li> of consecutive Boolean operators only the last one is kept
	 * <li> no separator is added after an opening parenthesis or before a closing one
	 * <li> if the defaultOperator is null, empty, or the input contains a
	 * quotation mark, a space is used as the default operator
	 *</ul>
	 * @param input The input text that needs to be formatted
	 * @param defaultOperator Separates consecutive search words that have no
	 * explicit operator between them.
	 * @return this object
	 */
	public ProcessQueryBuffer formatString(String input, String defaultOperator){
		String toAdd;
	
		if (defaultOperator == null || defaultOperator.equals("") || input.indexOf("\"") >= 0)
			defaultOperator = " ";
	
		// Delimiters are returned as tokens so that parentheses are seen. Space tokens are skipped
		// just below.
		StringTokenizer tokens = new StringTokenizer(input, " ()", true);
		
		while (tokens.hasMoreElements()) {
			toAdd = tokens.nextToken();
			if (toAdd.trim().equals("")) continue;
			if (extra_operator == null) {
			   // With nothing pending, an operator becomes pending, and a word or parenthesis is
			   // written at once. An operator before any word is written with its spaces, for
			   // example "AND cat" gives " AND cat", which the caller strips afterwards.
			   extra_operator = this.fixOperator(toAdd);
			   if (extra_operator == null) {
					if (toAdd.equals("(")) {
						// no separator is used after an opening parenthesis
						extra_operator = "";
					
					}
					// after a closing one, the next word takes the default operator
					else if (queryResult.length() > 0 && !toAdd.equals(")")) {
						// With " AND " as the default operator, "(cat dog)" gives "(cat AND dog)":
						// nothing follows "(", "dog" gets the default operator, and ")" is
						// appended directly.
						queryResult.append(defaultOperator);
					}
					queryResult.append(toAdd);
			   }
			   continue;		   
			}
			else {
				// After an operator, a second operator replaces it, so only the last one is kept.
				// For example, "cat AND OR dog" gives "cat OR dog".
				String nextOperator = fixOperator(toAdd);
				if (nextOperator == null) {
			    // a search word follows the pending operator
				
					queryResult.append(extra_operator + toAdd);
					
					// An opening parenthesis after an operator leaves an empty separator pending,
					// so the next word follows it without a gap.
					if (toAdd.equals("(")) {
						// no separator is used after an opening parenthesis
						extra_operator = "";
						continue;
					}
					extra_operator = null;
				}
			   else extra_operator = nextOperator;
			   
			}
			
		}
		// An operator at the end of the slice stays pending and is placed before the next segment
		// added to this buffer. An operator still pending when nothing else is added is never
		// written.
		return this;
	}
	
	/**
	 * returns the well-formed Boolean operator for a string of characters
	 * that match it (in any case), or null if it's not an operator
	 * @param word
	 * @return The Boolean operator in upper case (surrounded w/space),
	 * 	or null if there wasn't one.
	 */
	private String fixOperator(String word){
		if (word==null) return null;
		// Tokens are trimmed before matching, so a token with surrounding spaces is still
		// recognized. The constant returned keeps its padding.
		word = word.trim();
		if (word.length() == 0) return null;
		if(word.equalsIgnoreCase(AND_OPERATOR.trim()) )
			return AND_OPERATOR;
		else if(word.equalsIgnoreCase(OR_OPERATOR.trim()) )
			return OR_OPERATOR;
		else if(word.equalsIgnoreCase(NOT_OPERATOR.trim()) )
			return NOT_OPERATOR;
		return null;
	}
	
}
