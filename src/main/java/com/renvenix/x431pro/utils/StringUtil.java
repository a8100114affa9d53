/*
 * Tells whether a string is null or has zero length.
 */
package com.renvenix.x431pro.utils;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
