/*
 * Uses Bouncy Castle with no key, so the packet is neither encrypted nor signed. Any OpenPGP
 * reader, like the PGPObjectFactory in ProcessPicUtilTest, gets the bytes back together with the
 * name given as type.
 */
package com.garrador.utils;

import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Wraps a picture in an OpenPGP literal-data packet.
 */
public class PgpUtil {

	/**
	 * Writes length bytes of in to out as one binary literal-data packet named by type. On an
	 * error the output stays incomplete and the trace is printed.
	 */
	public static void buildPGPFromStream(InputStream in, OutputStream out, int length, String type) {
		PGPLiteralDataGenerator generator = new PGPLiteralDataGenerator();
		// The header carries length and the current time. Closing this stream at the end of the
		// try finishes the packet, so length must equal what in yields.
		try (OutputStream literal = generator.open(out, PGPLiteralData.BINARY, type, length, new Date())) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				literal.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
