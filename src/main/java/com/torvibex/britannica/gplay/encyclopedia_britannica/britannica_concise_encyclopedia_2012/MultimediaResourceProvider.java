/*
 * Serves media stored inside the dictionary: a URI is split into a four-character directory prefix
 * and a hex resource id, which go to the engine when it supports multimedia; otherwise, or on a
 * lookup failure, null is returned.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.IMultimediaDictionary;
import com.slovoed.engine.sldExceptionResource;

import java.io.InputStream;

/**
 * Класс для извлечения встроенных в словарь медиа-ресурсов.
 */
final class MultimediaResourceProvider implements IResourceProvider {
	final Dictionary dictionary;

	MultimediaResourceProvider(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	@Override
	public InputStream openResource(String uri) {
		if (dictionary.dictionary instanceof IMultimediaDictionary) {
			try {
				// Example: "ABCD001A" gives directory "ABCD" and id 0x1A, which is 26.
				return ((IMultimediaDictionary) dictionary.dictionary).getResourceInputStream(uri.substring(0, 4),
						Integer.parseInt(uri.substring(4), 16));
			} catch (sldExceptionResource e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String getContentType() {
		return "image/jpg";
	}
}
