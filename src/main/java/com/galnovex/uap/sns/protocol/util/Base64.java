package com.galnovex.uap.sns.protocol.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

	public static byte[] decode(String text) throws UnsupportedEncodingException {
		return java.util.Base64.getDecoder().decode(text.getBytes("US-ASCII"));
	}
}
