/*
 * How a body is compressed. CompressManager treats none, and null, as plain UTF-8.
 */
package com.galnovex.uap.sns.protocol.parser;

public enum CompressStrategy {
	none, zip, gzip
}
