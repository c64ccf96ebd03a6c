package com.ibm.process.search.internal;

import com.ibm.icu.util.StringTokenizer;

/**
 * Helper class for process search functionality. 
 * deals with formatting raw search input strings and 
 * combining two (or more) search strings using a Boolean operator (AND, OR, or NOT)
 */
public class ProcessQueryBuilder implements IProcessQueryOperators {

	/**
	 * Appends (ANDs) the second string to the first using the AND operator.
	 * Returns the combined string. In other words,
	 * andString("cat", "dog") returns "cat AND dog".
	 * If one of the strings is null or an empty string, the other, trimmed
	 * string is returned to the caller. If both string are null or empty
	 * an empty string is returned. This method tries to be intelligent about whether
	 * the input strings contain multiple search element and encloses them
	 * in parentheses before combining if necessary.
	 * @param first The first string.
	 * @param second The string to be appended by AND operator to the first
	 * @return The combined string or an empty string if all input params are null
	 * 			or empty.
	 */
	public static String andString(String first, String second){
		return makeCompoundString(first, second, AND_OPERATOR);
	}
	/**
	 * Appends (ORs) the second string to the first using the OR operator.
	 * Returns the combined string. In other words,
	 * orString("cat", "dog") returns "cat OR dog".
	 * If one of the strings is null or an empty string, the other, trimmed
	 * string is returned to the caller. If both string are null or empty
	 * an empty string is returned. This method tries to be intelligent about whether
	 * the input strings contain multiple search element and encloses them
	 * in parentheses before combining if necessary. 
	 * @param first The first string.
	 * @param second The string to be appended by or operator to the first
	 * @return The combined string or an empty string if all input params are null
	 * 			or empty.
	 */
	public static String orString(String first, String second){
		return makeCompoundString(first, second, OR_OPERATOR);
	}
	/**
	 * Inverts the value of the input parameter by placing a logical NOT
	 * operator before the incoming string. In other words,
	 * notString("cat") returns " NOT cat".
	 * If the string passed is null or empty, an empty
	 * string is returned to the caller. This method tries to be intelligent 
	 * about whether the input string is a multiple search element and encloses 
	 * it in parentheses before combining if necessary.
	 * @param input
	 * @return The new string with logical negation, or an empty string if the
	 * input is null or empty.
	 */
	public static String notString(String input){
		// Only null or zero length gives "". Whitespace-only input gives the bare " NOT ", because
		// the input is trimmed after the length check.
		if (input == null || input.length()==0) return "";
		StringBuffer buffer= new StringBuffer();
		buffer.append(NOT_OPERATOR);
		input = input.trim();
		// If it has more than one element, use parentheses
		if (input.indexOf(" ") > 0 && !isEnclosed(input))
			buffer.append("( ").append(input).append(" )");
		else buffer.append(input);
		
		return buffer.toString();
	}
	
	/**
	 * Append 2 strings together, possibly enclosed in parentheses,
	 * with the specified Boolean operator
	 * @param first
	 * @param second
	 * @param operator
	 * @return a new string.
	 */
	private static String makeCompoundString(String first, String second, String operator) {
		if (first == null) first = "";
		if (second == null) second = "";
		first = first.trim();
		second = second.trim();
		// When one operand is empty after trimming, the other comes back as is, with no operator
		// and no parentheses.
		if (first.length() == 0) return second;
		if (second.length() == 0) return first;
		// An operand containing a space is wrapped unless one pair of parentheses already encloses
		// it whole. For example, andString("a b", "c") gives "( a b ) AND c".
		StringBuffer buffer= new StringBuffer();
		
		// If it has more than one element, use parentheses
		if (first.indexOf(" ") > 0 && !isEnclosed(first))
			buffer.append("( ").append(first).append(" )");
		else buffer.append(first);
		buffer.append(operator);
		// If it has more than one element, use parentheses
		if (second.indexOf(" ") > 0  && !isEnclosed(second) )
			buffer.append("( ").append(second).append(" )");
		else buffer.append(second);
	
		return buffer.toString();
	}
	
	/**
	 * Whether the parenthesis that opens the input closes at its end, as in "(a b)" and not in
	 * "(a) OR (b)".
	 */
	private static boolean isEnclosed(String input) {
		int depth = 0;
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) == '(')
				depth++;
			else if (depth == 0)
				return false;
			else if (input.charAt(i) == ')' && --depth == 0)
				return i == input.length() - 1;
		}
		return false;
	}
	
	/**
	 * removes outer operators to prevent illegal query. Removes
	 * operators from front and back of the string, in that order.
	 * @param result
	 * @return the string without leading and trailing operators
	 */
	private static String removeExtraOperators(String result){
		// Each operator is removed at most once at each end, in the order AND, OR, NOT. For
		// example, " AND cat OR " becomes "cat".
		if (result.startsWith(AND_OPERATOR))
			result = result.substring(AND_OPERATOR.length());
		if (result.endsWith(AND_OPERATOR))
			result = result.substring(0,result.length() - AND_OPERATOR.length());
	
		if (result.startsWith(OR_OPERATOR))
			result = result.substring(OR_OPERATOR.length());
		if (result.endsWith(OR_OPERATOR))
			result = result.substring(0,result.length() - OR_OPERATOR.length());
	
		if (result.startsWith(NOT_OPERATOR))
			result = result.substring(NOT_OPERATOR.length());
		if (result.endsWith(NOT_OPERATOR))
			result = result.substring(0,result.length() - NOT_OPERATOR.length());
		return result;
	}
	
	/**
	 * Encloses every space-separated word containing a hyphen in quotes,
	 * unless it already starts with a quote, so that hyphenated words are
	 * kept as a single search word.
	 * @param input the String containing the words that need to be quoted if
	 * they are hyphenated, and not within quotes already.
	 * @return The total string with gaurds against hyphen-breaks.
	 */
	private static String fixHyphens(String input){
		// Input without a hyphen comes back untouched. Otherwise the words are rejoined with
		// single spaces, so "e-mail  list" becomes "\"e-mail\" list".
		if (input.indexOf('-') > -1){
			StringTokenizer spaceTokenizer = new StringTokenizer(input);
			StringBuffer wordBuffer = new StringBuffer();
			while (spaceTokenizer.hasMoreTokens()){
				String word = spaceTokenizer.nextToken();
				// A word that already starts with a quote is left alone, so quoted phrases are not
				// quoted twice.
				if ( ( -1 != word.indexOf('-') ) && (!word.startsWith("\"")) ){
					wordBuffer.append("\"");
					wordBuffer.append(word);
					wordBuffer.append("\"");

				}
				else wordBuffer.append(word);
				if (spaceTokenizer.hasMoreTokens()) wordBuffer.append(" ");
			}
			input = wordBuffer.toString();
		}
		return input;
	}
	/**
	 * Combines one or more meaningful segments of search input,
	 * using a default operator previded by the calling method.
	 * Quoted parts of the input are kept as single segments.
	 * @param input The raw search input from which one or more
	 * search segments are to be created or combined
	 * @param defaultOperator The default operator used between
	 * search segments that have no explicit operator between them.
	 * @param encloseWithParentheses If true, and if the returned string
	 * would be multiple segments, then the string is also enclosed
	 * in parentheses.
	 * @return The combined query string, combining search segments with 
	 * the operator passed to this method, or an empty string if input is null.
	 */
	public static String formatSimpleSearchString(
		String input, 
		String defaultOperator,
		boolean encloseWithParentheses){
		
		if (input== null) return "";
		// quote hyphenated words so they are not split
		input = fixHyphens(input);
			
		ProcessQueryBuffer together = new ProcessQueryBuffer();
		// Each quoted pair is added whole as one segment, and the text before it is formatted word
		// by word. With " AND ", the input a "b c" d gives a AND "b c" AND d.
		int firstQuote = input.indexOf("\"");
		if (firstQuote > -1) {
			int secondQuote = input.indexOf("\"", firstQuote + 1);
		
			while (secondQuote > -1) {
				together.formatString(input.substring(0, firstQuote),defaultOperator)
						 .addSegment(input.substring(firstQuote, secondQuote + 1),defaultOperator);
				input = input.substring(secondQuote + 1);
				
				firstQuote = input.indexOf("\"");
			
				// Once no quote remains, firstQuote is -1, the search from 0 finds none either,
				// and the loop ends. A single unmatched quote is left in the text for
				// formatString.
				secondQuote = input.indexOf("\"", firstQuote + 1);
			  }
		  }
		if (input.length() > 0) together.formatString(input, defaultOperator);
	  // An operator typed in front of the first word, as in "AND cat", is stripped here, giving
	  // "cat".
	  String result = removeExtraOperators(together.toString());
		// Wrapping happens only when the result contains a space. For example, "cat dog" with " OR
		// " gives "(cat OR dog) ", with a trailing space.
		if (encloseWithParentheses && result.indexOf(" ") > 0)
			return "(" + result + ") ";
		else return result;
	
	
	}
}
