// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/**
 * The bundle product file: reads its header ("HEAD" 0: id text first) and answers registration
 * requests, which it always refuses since no key exists.
 */
public class sldBundle implements IProtectedResource {
	private sldPRC prc;
	private int dictId;

	public sldBundle() {
	}

	public void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC prc)
			throws sldExceptionResource, sldExceptionStr {
		prc.open(dir, name);
		this.prc = prc;
		sldResource res = new sldResource();
		prc.getResource(res, "HEAD", 0);
		try {
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(res.data, 0,
					res.size));
			dictId = Integer.parseInt(in.readUTF(), 16);
		} catch (Exception e) {
			throw new sldExceptionStr("bad bundle " + name);
		}
		if (listeners != null && listeners.length > 0 && listeners[0] != null)
			listeners[0].getRegistrationData(dictId, new int[3]);
	}

	public void close() throws sldExceptionResource {
		if (prc != null) {
			sldPRC p = prc;
			prc = null;
			p.close();
		}
	}

	public boolean registerSerialNumber(String serial, String prefix) {
		return false;
	}
}
