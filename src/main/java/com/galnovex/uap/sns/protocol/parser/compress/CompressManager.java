/*
 * Turns a packet body into UTF-8 text, inflating it first when the strategy is gzip or zip.
 */
package com.galnovex.uap.sns.protocol.parser.compress;

import com.galnovex.uap.sns.protocol.parser.CompressStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public class CompressManager {

	/**
	 * A zip body holds the text in its first entry.
	 */
	public String deCompress(CompressStrategy strategy, byte[] bytes) {
		// None and null both skip decompression, so the bytes are read as UTF-8 directly.
		if (strategy == null || strategy == CompressStrategy.none) {
			return new String(bytes, StandardCharsets.UTF_8);
		}
		try {
			InputStream in;
			if (strategy == CompressStrategy.gzip) {
				in = new GZIPInputStream(new ByteArrayInputStream(bytes));
			} else {
				// Only the first entry is read, because ZipInputStream.read returns -1 at the end
				// of the current entry, so later entries are ignored.
				ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes));
				if (zin.getNextEntry() == null) {
					throw new IllegalArgumentException("empty zip body");
				}
				in = zin;
			}
			// Try-with-resources closes the inflating stream whichever branch created it.
			try (InputStream is = in) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// IO failures, such as bytes that are not valid gzip, surface as
			// IllegalArgumentException naming the strategy, with the cause kept.
			throw new IllegalArgumentException("cannot " + strategy + " decompress body", e);
		}
	}
}
