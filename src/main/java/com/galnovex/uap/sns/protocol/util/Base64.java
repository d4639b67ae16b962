/*
 * Base64 decoding built on java.util.Base64.
 */
package com.galnovex.uap.sns.protocol.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

	public static byte[] decode(String text) throws UnsupportedEncodingException {
		try {
			return java.util.Base64.getDecoder().decode(text.getBytes("US-ASCII"));
		} catch (IllegalArgumentException e) {
			// Malformed input is reported as UnsupportedEncodingException with the JDK message
			// appended; a null text throws NullPointerException.
			throw new UnsupportedEncodingException("not Base64: " + e.getMessage());
		}
	}
}
