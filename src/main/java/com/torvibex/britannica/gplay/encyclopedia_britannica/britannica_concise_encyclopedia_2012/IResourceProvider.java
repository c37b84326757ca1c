package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import java.io.InputStream;

/**
 * Supplies the content type of the resources and opens streams for resource URIs.
 */
public interface IResourceProvider {

	public String getContentType();

	public InputStream openResource(String uri);

}
