/*
 * Reads resources from a .prc asset through a DataInputStream, scanning the entry table again on
 * every lookup. open() marks the stream start over the whole available length, skips 76 bytes and
 * reads the entry count; getResource() resets to that mark, walks entries of hash, id and offset,
 * and takes a match's size from the next entry's offset or, for the last entry, from the data end.
 * open must succeed first, as getResource throws 515 otherwise.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.HexUtils;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldResource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class sldPRCBundle implements sldPRC {
	private Context context;
	private boolean opened = false;

	private int entryCount;
	private DataInputStream dataStream;
	private String fileName;
	private InputStream rawStream;
	private int dataEnd;

	public sldPRCBundle(Context context) {
		this.context = context;
	}

	/**
	 * Loops because skip may move fewer bytes than asked; returns false once a call skips none and
	 * true when n bytes are passed.
	 */
	private static boolean skipFully(InputStream inputStream, long n) throws IOException {
		long skipped = 0;
		do {
			long skippedNow = inputStream.skip(n - skipped);
			if (skippedNow == 0) {
				return false;
			}
			skipped += skippedNow;
			if (skipped >= n) {
				return true;
			}
		} while (true);
	}

	/**
	 * Reads in chunks of at most 1024 bytes until n arrive or the stream ends; true only if
	 * exactly n were read. Example: n = 2500 reads 1024, 1024, then 452.
	 */
	private static boolean readFully(byte[] buffer, InputStream inputStream, int n) throws IOException {
		int position = 0;
		do {
			int readLen = inputStream.read(buffer, position, Math.min(n - position, 1024));
			if (readLen == -1) {
				break;
			}
			position += readLen;
			if (position >= n) {
				break;
			}
		} while (true);
		return position == n;
	}

	@Override
	public void close() throws sldExceptionResource {
		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
				throw new sldExceptionResource(517);
			}
		}
	}

	@Override
	public void getResource(sldResource res, String resDirectory, int resourceID) throws sldExceptionResource {
		if (!opened) {
			throw new sldExceptionResource(515);
		}
		int prefixHash;
		int resHash;
		int resResourceID;
		int offset = 0;

		// Packs the low bytes of the first four characters big-endian, so "ABCD" becomes
		// 0x41424344.
		prefixHash = ((resDirectory.charAt(0) & 0xFF) << 24) + ((resDirectory.charAt(1) & 0xFF) << 16)
				+ ((resDirectory.charAt(2) & 0xFF) << 8) + (resDirectory.charAt(3) & 0xFF);

		try {
			int size = 0;
			// Rewinds to the mark set in open, so every lookup starts at the asset's beginning.
			dataStream.reset();
			// The 76 bytes skipped in open plus the 2-byte entry count.
			if (!skipFully(dataStream, 76 + 2))
				throw new sldExceptionResource(516);

			for (int i = 0; i < entryCount; i++) {
				resHash = HexUtils.readIntPrc(dataStream);

				resResourceID = HexUtils.readShortPrc(dataStream);
				offset = HexUtils.readIntPrc(dataStream);
				if ((resHash == prefixHash) && (resResourceID == resourceID)) {
					if (i < (entryCount - 1)) {
						// the next entry's offset ends this resource
						resHash = HexUtils.readIntPrc(dataStream);
						resResourceID = HexUtils.readShortPrc(dataStream);
						size = HexUtils.readIntPrc(dataStream) - offset;
					} else
						size = dataEnd - offset;
					dataStream.reset();
					if (!skipFully(dataStream, offset))
						throw new sldExceptionResource(516);
					if (res != null) {
						res.size = size;
						// The caller's buffer is reused unless it is missing or too small, so data
						// may be longer than size.
						if ((res.data == null) || (res.size > res.data.length)) {
							res.data = new byte[res.size];
						}
						if (!readFully(res.data, dataStream, size)) {
							throw new sldExceptionResource(516);
						}
					}
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		throw new sldExceptionResource(516);
	}

	@Override
	public void open(String dir, String dictionaryName) throws sldExceptionResource {
		fileName = dictionaryName + ".prc";
		try {
			rawStream = context.getAssets().open(fileName);
			dataStream = new DataInputStream(rawStream);
			// The available count at open is both the mark limit and the end of the last resource.
			dataEnd = dataStream.available();
			dataStream.mark(dataEnd);
			if (!skipFully(dataStream, 76)) {
				throw new sldExceptionResource(516);
			}
			entryCount = HexUtils.readShortPrc(dataStream);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new sldExceptionResource(516);
		} catch (IOException e) {
			e.printStackTrace();
			throw new sldExceptionResource(516);
		}
		opened = true;
	}

}
