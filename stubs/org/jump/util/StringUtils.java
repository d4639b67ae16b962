package org.jump.util;

/**
 * Stand-in for the JUMP connection library's string helper.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
}
