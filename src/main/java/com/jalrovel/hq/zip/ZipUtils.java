package com.jalrovel.hq.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipUtils {

	/**
	 * Inflates a zlib stream. Bytes after the end of the stream are ignored (callers may pass a
	 * whole receive buffer); a stream cut short gives what was inflated so far.
	 */
	public static byte[] unZLib(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// The initial size is only a guess; the stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[8192];
		try {
			// needsInput means the data ended before the stream end. A stream that needs a preset
			// dictionary also stops here, with what was inflated so far.
			while (!inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary()) {
				int n = inflater.inflate(buf);
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
