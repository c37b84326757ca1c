/*
 * Shows one article in a WebView and routes taps on its links. onCreate registers the screen with
 * GlobalResource, sets up the WebView and then reads the intent, which asks GlobalResource to look
 * up a word or show a stored item. showTranslation stores the worker's HTML under the object lock.
 * LinkClient hands every navigation to openLink, which dispatches by scheme. When a page finishes,
 * pageLoaded scrolls to a label remembered from a link. The options menu, or a panel button in tab
 * mode, adds the current item to the favorites.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URLDecoder;

/**
 * The article screen. The article is rendered on a worker thread (WordLookupTask); its HTML comes
 * back through setTranslationText/showTranslation and is shown on message 14, while message 13
 * shows the busy sign. Taps in the article arrive as the links the Translation wrote.
 */
public class TranslateActivity extends Activity {
	/**
	 * Id of the favorites action, used both for the menu item and the panel button.
	 */
	private static final int ADD_FAVORITE_ID = 1;

	// base of the article pages; relative links such as "Info" resolve against it
	static final String BASE_URL = "fake:/translation";

	private GlobalResource globalResource;
	private Title title;
	WebView webView;
	private ProgressBar progressBar;
	/**
	 * Written by the worker thread and read on the main thread, so both accessors synchronize on
	 * the activity.
	 */
	private String translationText;
	// anchor to scroll to once the next page has loaded
	String pendingLabel;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 14:
				progressBar.setVisibility(View.GONE);
				showText();
				break;
			// Any other message goes to Handler's default handling.
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate);

		title = new Title(this);
		title.init();
		title.setText(R.string.title_article);

		globalResource = ((BritannicaApplication) getApplicationContext()).getResourceFor(this);
		// The rendering reports to the registered screen, so this must come before any lookup.
		globalResource.setTranslateActivity(this);

		progressBar = (ProgressBar) findViewById(R.id.translate_progress);
		webView = (WebView) findViewById(R.id.translate_web_view);
		// The links of an article are JavaScript (onClick and go()).
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LinkClient());

		// Tablets have no menu key: the panel button acts as the options menu item.
		MenuPanel menu = (MenuPanel) findViewById(R.id.menu);
		if (Utils.tabModeEnabled) {
			menu.addButton(getResources().getDrawable(R.drawable.brit_tab_favorites),
					new MenuItemClickListener(menu, this, ADD_FAVORITE_ID));
		}

		readIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A new intent re-registers the screen before its lookup, in the same order as onCreate.
		globalResource.setTranslateActivity(this);
		readIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume, so later lookups report to this screen.
		globalResource.setTranslateActivity(this);
	}

	/**
	 * Type 100 looks the word up by its text and index, type 101 shows the item itself.
	 */
	private void readIntent(Intent intent) {
		// A missing "type" reads as 0, and such an intent starts nothing.
		switch (intent.getIntExtra("type", 0)) {
		case 100:
			// A missing dictId reads as 0 and a missing wordId as -1.
			globalResource.sendWordIdMessage(intent.getStringExtra("word"),
					intent.getIntExtra("dictId", 0), intent.getIntExtra("wordId", -1));
			break;
		case 101:
			GlobalResource.showWordItem(globalResource, (WordItem) intent.getSerializableExtra("item"));
			break;
		default:
			break;
		}
	}

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Called on the worker thread; the text is shown on message 14.
	 */
	public final synchronized void setTranslationText(String text) {
		this.translationText = text;
	}

	private synchronized String getTranslationText() {
		return translationText;
	}

	/**
	 * Called on the worker thread with a finished page.
	 */
	public final void showTranslation(String text) {
		setTranslationText(text);
		handler.removeMessages(13);
		handler.sendEmptyMessage(14);
	}

	final void showText() {
		String text = getTranslationText();
		// Nothing is loaded if no text has been set yet.
		if (text == null) {
			return;
		}
		WordItem item = ClientState.getCurrentWordItem();
		if (item != null && item.getText() != null) {
			// The caption follows the current item and keeps its old text when there is no item or
			// it has no text.
			title.setText(NavigationState.getPart(item.getText(), true));
		}
		// Loaded against BASE_URL, so relative links resolve under "fake:/" and same-page anchors
		// begin with BASE_URL, which openLink leaves to the WebView.
		webView.loadDataWithBaseURL(BASE_URL, text, "text/html", "UTF-8", null);
	}

	/**
	 * Handles a link of the article; returns false for the links the WebView follows itself (an
	 * anchor of the same page).
	 */
	final boolean openLink(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Checked before the scheme: "fake:/translation#sec2" returns false and the WebView
		// scrolls by itself.
		if (url.startsWith(BASE_URL)) {
			return false;
		}
		if ("dict".equals(scheme)) {
			// dict:/<dictId>?lang=<type>#<word>
			globalResource.sendLookupMessage(uri.getFragment(), Integer.parseInt(uri.getPath().substring(1)), false);
		} else if ("link".equals(scheme) || "info".equals(scheme)) {
			// link:/<dictId>?label=<label>#<target>; the target is encoded twice
			int dictId = Integer.parseInt(uri.getPath().substring(1));
			String label = uri.getQueryParameter("label");
			// getFragment decodes once and URLDecoder a second time: "New%2520York" becomes
			// "New%20York", then "New York".
			String target = URLDecoder.decode(uri.getFragment());
			if ("info".equals(scheme)) {
				Dictionary dict = globalResource.engine.getDictionary(dictId);
				int index = dict.findInfoIndex(target);
				// An info target that is not found is ignored.
				if (index != -1) {
					globalResource.rememberItem(dict.createInfoItem(index));
				}
			} else {
				// The label is stored before the lookup so that pageLoaded can scroll to it once
				// the new page finishes.
				pendingLabel = label;
				globalResource.sendLookupMessage(target, dictId, false);
			}
		} else if ("table".equals(scheme)) {
			showFullScreen("table", uri.getPath().substring(1));
		} else if ("image".equals(scheme)) {
			// the picture itself is served over http by the ResourceServer
			showFullScreen("img", "http" + url.substring("image".length()));
		} else if (url.startsWith("http://Registration/")) {
			DialogUtils.showInputDialog(this);
		} else if (url.startsWith("fake:/Info")) {
			startActivity(new Intent(this, AboutActivity.class));
		} else {
			WindowBuy.openLink(this, url);
		}
		// Every case above returns true, so the WebView loads none of these URLs itself.
		return true;
	}

	private void showFullScreen(String tag, String url) {
		Intent intent = new Intent(this, WebImage.class);
		intent.putExtra("tag", tag);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	final void pageLoaded(WebView view) {
		// The label is cleared before use, so it applies to one page only.
		if (pendingLabel != null) {
			String label = pendingLabel;
			pendingLabel = null;
			// For the label "sec2" this runs window.location.hash='sec2', which jumps to that
			// anchor.
			view.loadUrl("javascript:window.location.hash='" + label + "';");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In tab mode the panel button takes this item's place, so no menu item is added.
		if (!Utils.tabModeEnabled)
			menu.add(Menu.NONE, ADD_FAVORITE_ID, Menu.NONE, R.string.add_to_favorites);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ADD_FAVORITE_ID) {
			addToFavorites();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adds the shown article to the favorites and saves them.
	 */
	final void addToFavorites() {
		WordItem item = ClientState.getCurrentWordItem();
		if (item != null) {
			globalResource.getFavorites().add(item);
			// Saved at once, so the new favorite outlives the process.
			globalResource.savePreferences();
			Utils.showToast(this, getString(R.string.added_to_favorites));
		}
	}

	private class LinkClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return openLink(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoaded(view);
		}
	}
}
