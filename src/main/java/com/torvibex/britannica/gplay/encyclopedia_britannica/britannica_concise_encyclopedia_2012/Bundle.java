/*
 * Holds the engine objects opened for one bundle and indexes its dictionaries. The constructor
 * builds the main Dictionary from the decoder, using the morphology base when morphology is given,
 * and registers it and its optional pair both by id and by name. getCurrentDictionary looks up the
 * decoder's current dictionary id. close shuts down each part that is not null and catches
 * resource errors one by one, so a failing part is logged and the others still close.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.sldBundle;
import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldExceptionResource;

import java.util.HashMap;

public class Bundle { 

	private sldDecoder decoder;
	private sldBundle bundle;

	private HashMap dictionariesById;
	private HashMap dictionariesByName;
	private Morphology morphology;
	private ThisDayEngine thisDayEngine;
	private NativeSearch nativeSearch;
	private ImageBase imageBase;

	public Bundle(sldDecoder decoder, sldBundle bundle, Morphology morphology, ThisDayEngine thisDayEngine, NativeSearch nativeSearch, ImageBase imageBase) {
		this.decoder = decoder;
		this.bundle = bundle;
		this.morphology = morphology;
		this.thisDayEngine = thisDayEngine;
		this.nativeSearch = nativeSearch;
		this.imageBase = imageBase;

		dictionariesById = new HashMap();
		dictionariesByName = new HashMap();
		
		{
			// A null morphology passes a null base to the dictionary.
			Dictionary dictionary = new Dictionary(decoder, morphology != null ? morphology.getBase() : null);
			dictionariesById.put(dictionary.dictId, dictionary);
			// The name key is the toString of getName. A second dictionary with the same name
			// replaces the first in this map only.
			dictionariesByName.put(dictionary.getName().toString(), dictionary);

			// A pair is optional; with no pair, only the main dictionary is indexed.
			Dictionary secondary = dictionary.getPair();
			if (secondary != null) {
				dictionariesById.put(secondary.dictId, secondary);
				dictionariesByName.put(secondary.getName().toString(), secondary);
			}
		}
	}

	public final Dictionary getCurrentDictionary() {
		// Returns null when the decoder reports an id other than the main or paired dictionary's.
		return getDictionary(decoder.getInfo().getDictID());
	}

	public final Dictionary getDictionary(int id) {
		// The id is boxed to an Integer to match the boxed dictId keys. Unknown ids give null.
		return (Dictionary)dictionariesById.get(id);
	}

	public final ThisDayEngine getThisDayEngine() {
		return thisDayEngine;
	}

	public final NativeSearch getNativeSearch() {
		return nativeSearch;
	}

	public final ImageBase getImageBase() {
		return imageBase;
	}

	/**
	 * Closes in a fixed order: bundle, decoder, morphology, this-day engine, native search, image
	 * base.
	 */
	public final void close() {
		if (bundle != null) {
			try {
				bundle.close();
			}
			catch (sldExceptionResource e) {
				e.printStackTrace();
			}
		}
		if (decoder != null) {
			try {
				decoder.close();
			}
			catch (sldExceptionResource e) {
				e.printStackTrace();
			}
		}

		if (morphology != null) {
			morphology.release();
		}
		if (thisDayEngine != null) {
			try {
				thisDayEngine.close();
			}
			catch (sldExceptionResource e) {
				e.printStackTrace();
			}
		}
		if (nativeSearch != null) {
			try {
				nativeSearch.closeBases();
			}
			catch (sldExceptionResource e) {
				e.printStackTrace();
			}
		}
		if (imageBase != null) {
			try {
				imageBase.close();
			}
			catch (sldExceptionResource e) {
				e.printStackTrace();
			}
		}
	}
}
