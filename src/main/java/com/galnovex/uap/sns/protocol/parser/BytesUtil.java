/*
 * Compares two byte arrays over a leading length.
 */
package com.galnovex.uap.sns.protocol.parser;

public class BytesUtil {

	public static boolean arrayPartEquals(byte[] data, byte[] prefix, int len) {
		// An array shorter than len gives false, not an exception; a len of 0 gives true.
		if (data.length < len || prefix.length < len) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (data[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}
}
