/*
 * Full-screen, zoomable web view that shows either one image or a rendered table, chosen by the
 * "tag" extra of the launching intent. For "img" the "url" extra becomes the src of an img
 * element. For "table" the "url" extra is passed to ClientState.mainTranslation.translateTable and
 * the returned HTML is shown. Both load against TranslateActivity.BASE_URL, so relative references
 * resolve as in the article view.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class WebImage extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weimage_main);

        webView = (WebView) findViewById(R.id.img);
        webView.getSettings().setBuiltInZoomControls(true);
        Intent intent = getIntent();
        if (intent != null) {
            final String tag = intent.getStringExtra("tag");
            StringBuilder sb = new StringBuilder();
            final String url = intent.getStringExtra("url");
            // The "tag" extra must be present, since a missing one throws here; any tag other than
            // these two loads an empty page.
            if (tag.equals("img")) {
                sb.append("<html>");

                sb.append("<img src=\"").append(url);
                sb.append("\">");
                sb.append("</html>");
            } else if (tag.equals("table")) {
                sb.append(ClientState.mainTranslation.translateTable(url));
            }

            webView.loadDataWithBaseURL(TranslateActivity.BASE_URL, sb.toString(), "text/html", "UTF-8", null);
        }
    }


}
