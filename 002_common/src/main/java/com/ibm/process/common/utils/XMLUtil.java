package com.ibm.process.common.utils;

/**
 * XML helpers.
 */
public class XMLUtil {

	/**
	 * Escapes the characters that are special in XML text and attribute values.
	 */
	public static String escape(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break; //$NON-NLS-1$
			case '<': buf.append("&lt;"); break; //$NON-NLS-1$
			case '>': buf.append("&gt;"); break; //$NON-NLS-1$
			case '"': buf.append("&quot;"); break; //$NON-NLS-1$
			case '\'': buf.append("&apos;"); break; //$NON-NLS-1$
			default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
