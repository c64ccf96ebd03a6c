package com.ibm.process.search.ui.internal;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Creates a java.util.regex.Pattern from 
 * a search string.
 * 
 */
public class ProcessSearchPattern {
  
    private ProcessSearchPattern(){}
    
	/**
	 * Non-regex input is converted from wildcard form first. MULTILINE lets ^ and $ match at each
	 * line start and end. Invalid regex input throws PatternSyntaxException.
	 */
	public static Pattern createPattern(String pattern, boolean isCaseSensitive, boolean isRegexSearch) throws PatternSyntaxException{
	    if(!isRegexSearch)
	        pattern = toRegexPattern(pattern);
	    
	    if(!isCaseSensitive) {
	        //UNICODE_CASE makes the case-insensitive match work beyond US-ASCII
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.MULTILINE);
	    }
        return Pattern.compile(pattern, Pattern.MULTILINE);
	}
    
    /**
     * Converts wildcard text to a regex: * becomes .*, ? becomes ., and literal runs are quoted
     * with \Q and \E. For example, "a*b?" becomes "\Qa\E.*\Qb\E.".
     */
    private static String toRegexPattern(String pattern) {
        int patternLength = pattern.length();
        StringBuffer result = new StringBuffer(patternLength);
        boolean escaped = false;
        boolean quoting = false;
        for (int i = 0; i < patternLength; i++) {
            char c = pattern.charAt(i);
            switch (c) {
                case '\\' :
					if (!escaped) {
						escaped = true;
					} else {
						escaped = false;
						// The quote must close first, because "\\\\" inside \Q...\E would match
						// two backslashes instead of one.
						if (quoting) {
							result.append("\\E"); //$NON-NLS-1$
							quoting = false;
						}
						result.append("\\\\"); //$NON-NLS-1$
					}
                    break;
                case '*' :
                    if (!escaped && quoting) {
                        result.append("\\E"); //$NON-NLS-1$
                        quoting = false;
                    }
                    // an escaped asterisk is a literal one
                    result.append(escaped ? (quoting ? "*" : "\\*") : ".*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    escaped = false;
                    break;
                case '?' :
                    if (!escaped && quoting) {
                        result.append("\\E"); //$NON-NLS-1$
                        quoting = false;
                    }
                    // an escaped question mark is a literal one
                    result.append(escaped ? (quoting ? "?" : "\\?") : "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    escaped = false;
                    break;
                default: 
                    if (!quoting) { 
                        result.append("\\Q"); //$NON-NLS-1$
                        quoting= true;
                    }
                    // A backslash before an ordinary character is kept as a literal backslash,
                    // written outside the quote so that "\E" cannot end it.
                    if (escaped && c != '*' && c != '?' && c != '\\')
                        result.append("\\E\\\\\\Q"); //$NON-NLS-1$
                    result.append(c);
                    escaped= c == '\\';
                    break;
            }
        }
        // Closes any open quote. A trailing lone backslash only sets escaped and is never written.
        if (quoting)
            result.append("\\E"); //$NON-NLS-1$

        return result.toString();
    }
    
}
