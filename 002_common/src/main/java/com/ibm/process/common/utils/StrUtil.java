package com.ibm.process.common.utils;

import java.util.List;

/**
 * String helpers.
 */
public class StrUtil {

	/**
	 * Returns the strings of the list as an array, in the list's order.
	 */
	public static String[] convertListToStrArray(List list) {
		return (String[]) list.toArray(new String[list.size()]);
	}
}
