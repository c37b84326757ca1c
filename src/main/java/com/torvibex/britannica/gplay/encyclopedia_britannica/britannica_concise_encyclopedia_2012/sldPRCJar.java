/*
 * Treats each resource as its own asset file. open only records the dictionary name as the asset
 * folder; getResource builds a name from the directory, the id as four upper-case hex digits and
 * ".BIN", then reads the whole asset into the resource buffer. No stream stays open between calls,
 * so close has nothing to do.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldResource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class sldPRCJar implements sldPRC {
	private Context context;
	private boolean opened = false;
	
	private String assetDir;

	
	public sldPRCJar(Context context) {
		this.context = context;
	}

	@Override
	public void close() {
		// nothing to do
	}

	@Override
	public void getResource(sldResource resource, String resourceDirectory, int resourceID) throws sldExceptionResource {
		if (!opened) {
			throw new sldExceptionResource(515);
		}
		String assetName = resourceDirectory;
		// append the resource id as four upper-case hex digits
		for (int i = 16; i != 0;) {
			// Example: id 26 with directory "ABCD" gives "ABCD001A.BIN"; bits above the low 16 are
			// dropped.
			int digit = (resourceID >> (i -= 4)) & 0xF;
			char digCh;
			if (digit < 10)
				digCh = (char) (digit + 0x30);
			else
				digCh = (char) (digit - 10 + 0x41);
			assetName += digCh;
		}
		assetName += ".BIN";
		InputStream inStr = null;
		try {
			inStr = context.getAssets().open(assetDir + assetName);
			if (inStr == null) {
				if (resource != null)
					resource.size = 0;
				throw new sldExceptionResource(516);
			}
			if (resource == null)
				return;

			// The buffer is reused unless it is missing or smaller than the asset.
			if ((resource.data == null) || (inStr.available() > resource.data.length)) {
				resource.data = new byte[inStr.available()];
			}
			// The size comes from available() and is read over as many calls as the stream needs;
			// an early end of the stream throws 514.
			resource.size = inStr.available();
			new DataInputStream(inStr).readFully(resource.data, 0, resource.size);
		} catch (IOException e) {
			// Any open or read failure, including a missing asset, is reported as 514.
			throw new sldExceptionResource(514);
		} finally {
			try {
				if (inStr != null)
					inStr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void open(String dir, String dictionaryName) {
		assetDir = dictionaryName + "/";
		opened = true;
	}

}
