package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.util.HashMap;

/**
 * Declares callbacks for a meta string, with or without a map of its parameters.
 */
public interface IMetaHandler {

	void handleMeta(String meta);

	void handleMetaParams(String meta, HashMap metaParams);

}
