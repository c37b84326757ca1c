/*
 * Reads resources from a .prc file on disk by random access. open() reads the entry table once:
 * after 76 bytes come the entry count and entries of prefix hash, id and start offset; runs of
 * equal hashes form groups kept in prefixes and groupStarts, and each size is the gap to the next
 * start, or to the file end for the last. getResource() hashes the directory, scans only the ids
 * of groups with that hash, seeks to the start and reads the size.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.HexUtils;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class sldPRCFile implements sldPRC {
	private boolean opened = false;

	private int resourceIds[];
	private int entryCount;

	/**
	 * Parallel with groupStarts: prefixes[g] is a group's hash and groupStarts[g] the index of its
	 * first entry in resourceIds, starts and resourceSizes.
	 */
	private int prefixes[];
	private int groupStarts[];
	private int starts[];
	private int fileLength;
	private RandomAccessFile file;
	private String filename;
	private long fileSeekPosition;
	private int resourceSizes[];
	private File fileD;

	/**
	 * Moves the pointer by seeking, so it reports true even past the end of the file.
	 */
	private boolean skipBytes(long n) throws IOException {
		long sp;
		sp = file.getFilePointer();
		file.seek(sp + n);
		return true;
	}

	@Override
	public void close() throws sldExceptionResource {
		try {
			if (file != null)
				file.close();
		} catch (IOException ee) {
			throw new sldExceptionResource(517);
		}
	}

	@Override
	public void getResource(sldResource res, String resDirectory, int resourceID) throws sldExceptionResource {
		if (!opened) {
			throw new sldExceptionResource(515);
		}

		int startIndx;
		int endIndx;
		int prefixHash;

		prefixHash = ((resDirectory.charAt(0) & 0xFF) << 24) + ((resDirectory.charAt(1) & 0xFF) << 16)
				+ ((resDirectory.charAt(2) & 0xFF) << 8) + (resDirectory.charAt(3) & 0xFF);

		try {

			for (int i = 0; i < prefixes.length; i++) {

				if (prefixes[i] == prefixHash) {
					startIndx = groupStarts[i];
					// A group ends where the next begins. Example: hashes A, A, B give prefixes
					// [A, B] and groupStarts [0, 2], so A covers entries 0 and 1 and B, the last,
					// runs to the end.
					if (i < prefixes.length - 1)
						endIndx = groupStarts[i + 1];
					else
						endIndx = starts.length;
					for (int j = startIndx; j < endIndx; j++) {
						if (resourceIds[j] == resourceID) {
							// Offsets in starts count from fileSeekPosition, the pointer recorded
							// right after opening.
							file.seek(fileSeekPosition);
							skipBytes(starts[j]);
							if (res != null) {
								res.size = resourceSizes[j];
								if ((res.data == null) || (res.size > res.data.length)) {
									res.data = new byte[res.size];
								}
								file.readFully(res.data, 0, resourceSizes[j]);
							}
							return;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		throw new sldExceptionResource(516);
	}

	@Override
	public void open(String dir, String dictionaryName) throws sldExceptionResource {
		String d = dir;
		if (!d.endsWith("/"))
			d += "/";
		filename = d + dictionaryName + ".prc";
		fileD = new File(filename);
		try {
			file = new RandomAccessFile(fileD, "r");
			// The length is cast to int, so offsets and sizes are handled as 32-bit values.
			fileLength = (int) file.length();
			fileSeekPosition = file.getFilePointer();
			skipBytes(76);
			entryCount = HexUtils.readShortPrc(file);
			resourceIds = new int[entryCount];
			starts = new int[entryCount];
			resourceSizes = new int[entryCount];
			ArrayList<Integer> hashPtrs = new ArrayList<Integer>(10);
			ArrayList<Integer> hashVals = new ArrayList<Integer>(10);
			int prefix = -1;
			for (int i = 0; i < entryCount; i++) {
				int key = HexUtils.readIntPrc(file);
				// entries are grouped by prefix hash; remember where each group begins
				if (i == 0 || (key != prefix)) {
					hashVals.add(new Integer(key));
					hashPtrs.add(Integer.valueOf(i));
					prefix = key;
				}
				resourceIds[i] = HexUtils.readShortPrc(file);

				starts[i] = HexUtils.readIntPrc(file);
				if (i > 0) {
					// A size is this start minus the previous one: starts 100 and 250 give the
					// earlier resource 150 bytes.
					resourceSizes[i - 1] = starts[i] - starts[i - 1];
				}
			}
			// The final resource runs to the end of the file.
			resourceSizes[entryCount - 1] = fileLength - starts[entryCount - 1];

			prefixes = new int[hashVals.size()];
			groupStarts = new int[hashVals.size()];
			for (int i = 0; i < prefixes.length; ++i) {
				prefixes[i] = hashVals.get(i).intValue();
				groupStarts[i] = hashPtrs.get(i).intValue();
			}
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
