// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

import java.io.DataInput;
import java.io.IOException;

/** Big-endian readers for the container tables. */
public final class HexUtils {
	private HexUtils() {
	}

	/** Unsigned 16-bit value. */
	public static int readShortPrc(DataInput in) throws IOException {
		return in.readUnsignedShort();
	}

	public static int readIntPrc(DataInput in) throws IOException {
		return in.readInt();
	}

	public static int readUnsignedShort(byte[] buf, int off) {
		return ((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF);
	}
}
