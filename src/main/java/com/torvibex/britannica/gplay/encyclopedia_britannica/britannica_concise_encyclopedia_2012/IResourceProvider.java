package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.io.InputStream;

/**
 * Supplies a base path and opens streams for resource URIs.
 */
public interface IResourceProvider {

	public String getBasePath();

	public InputStream openResource(String uri);

}
