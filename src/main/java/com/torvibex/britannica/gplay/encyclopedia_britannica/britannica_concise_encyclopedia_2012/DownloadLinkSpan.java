/*
 * Carries a URL in a URLSpan on the download screen; getURL still returns it, but the span's own
 * click handler is replaced by an empty one.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.text.style.URLSpan;
import android.view.View;

final class DownloadLinkSpan extends URLSpan {
	final DownloadSelectedActivity activity;
	
    public DownloadLinkSpan(DownloadSelectedActivity activity, String url)
    {
        super(url);
        this.activity = activity;
    }

    // Clicks on the link are ignored
    @Override
    public final void onClick(View view)
    {
    }
}
