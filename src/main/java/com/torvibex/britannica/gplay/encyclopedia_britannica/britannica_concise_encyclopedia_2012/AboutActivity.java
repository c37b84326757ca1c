/*
 * Runs the About screen: onCreate sets up the title bar, turns on JavaScript in the web view and,
 * in tab mode only, adds a register button and an open-link button to the menu panel. Each
 * onResume sets those two buttons' visibility from the edition and registration state, then starts
 * a new AboutLoadTask. buildAboutHtml puts the page together from string resources, the package
 * version name and the registration status, and appendCenterOpen and appendCenterClose wrap each
 * section in matching tags. Results for request 100 are passed on to the tab screen.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

public class AboutActivity extends Activity {

	WebView webView;
	public boolean enabled = true;
	String homeUrl;
	private Title titleBar;
	private View registerButton;
	private View marketButton;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Android requires window features to be requested before setContentView. The title-bar
	    // spinner that setProgressVisible toggles depends on this feature.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    
	    setContentView(R.layout.about);
	    
	    titleBar = new Title(this);
	    titleBar.init();
	    titleBar.setText(R.string.label_about);
	    // Clicks on the search button are handled by the tab screen's shared static instance
	    // rather than by this activity.
	    titleBar.getSearchButton().setOnClickListener(MainTabActivity.instance);
	   
	    webView = (WebView) findViewById(R.id.aboutWebView);
	    webView.getSettings().setJavaScriptEnabled(true);
	    
	    MenuPanel menuPanel = (MenuPanel) findViewById(R.id.menuTest);
	    // Both button fields are assigned only here and only in tab mode. onResume touches them
	    // only under the same flag, so that check must stay in step with this one.
	    if(Utils.tabModeEnabled){
	    	registerButton = menuPanel.addButton(getResources().getDrawable(R.drawable.register_item_selector), new ShowDialogClickListener(this, this));
		    marketButton = menuPanel.addButton(getResources().getDrawable(R.drawable.open_link_item_selector), new OpenLinkClickListener(this, this));
	    }
	}

	/**
	 * Looks up this package's own versionName. If the package cannot be found, it logs the stack
	 * trace and returns null, and that null is what gets formatted into the version line.
	 */
	final String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Builds the HTML page shown in the about web view
	static String buildAboutHtml(AboutActivity activity) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<HTML><BODY>");
		appendCenterOpen(buffer, true);
		buffer.append("<font size=4>").append(activity.getString(R.string.about_version, activity.getVersionName())).append("</font>");
		appendCenterClose(buffer, true).append("<BR>");
		appendCenterOpen(buffer, false);
		// The status line is chosen in this order: a lite edition shows the locked text in red;
		// otherwise an unregistered build that is not a Play build shows the unregistered text in
		// red; every other case, including an unregistered Play build, shows the registered text.
		if (Utils.isLiteEdition(activity)) {
			buffer.append("<font color=\"#FF0000\">").append(activity.getString(R.string.about_locked)).append("<BR><BR></font>");
		}
		else if (!ClientState.isRegistered() && !Utils.isPlayBuild(activity)) {
			buffer.append("<font color=\"#FF0000\">").append(activity.getString(R.string.about_unregistered)).append("<BR><BR></font>");
		}
		else {
			buffer.append(activity.getString(R.string.about_registered)).append("<BR><BR>");
		}
		appendCenterClose(buffer, false);
		appendCenterOpen(buffer, true);
		buffer.append(activity.getString(R.string.about_product));
		appendCenterClose(buffer, true);
		appendCenterOpen(buffer, true);
		buffer.append(activity.getString(R.string.about_copyright));
		appendCenterClose(buffer, true).append("<BR><BR>");
		appendCenterOpen(buffer, false);
		buffer.append("<b>").append(activity.getString(R.string.about_link_label)).append("</b>");
		String link = activity.getString(R.string.about_link);
		buffer.append("<a href=\"");
		if (link.startsWith("http")) {
			buffer.append(link);
		}
		else {
			buffer.append("http://").append(link);
		}
		buffer.append("\">");
		buffer.append(link);
		buffer.append("</a>");
		appendCenterClose(buffer, false).append("<BR><BR>");
		return buffer.toString();
	}
	
	/**
	 * The bold flag opens a <b> tag. Pass the same flag to appendCenterClose so the tags
	 * pair up.
	 */
	static StringBuffer appendCenterOpen(StringBuffer buffer, boolean bold) {
	    return buffer.append("<center>").append(bold ? "<b>" : "");
	}

	/**
	 * Shows or hides the indeterminate spinner requested in onCreate.
	 */
	static void setProgressVisible(AboutActivity activity, boolean visible) {
		activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, visible ? Window.PROGRESS_VISIBILITY_ON : Window.PROGRESS_VISIBILITY_OFF);
	}

	/**
	 * Closes the tags in the reverse order of appendCenterOpen. With bold true, the two calls
	 * produce "<center><b>…</b></center>".
	 */
	static StringBuffer appendCenterClose(StringBuffer buffer, boolean bold) {
	    return buffer.append(bold ? "</b>" : "").append("</center>");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Utils.tabModeEnabled){
			// Recomputed on every resume, so a registration completed in the meantime hides the
			// register button. The market button shows only in the lite edition.
			marketButton.setVisibility(Utils.isLiteEdition(this)? View.VISIBLE:View.GONE);
			registerButton.setVisibility(Utils.isRegistrationAvailable(this)&& !ClientState.isRegistered()? View.VISIBLE:View.GONE);
		}
		// A new task object is created on each resume.
		new AboutLoadTask(this).execute();
	}

	/**
	 * The key dialog opened here starts the serial check from this tab, so its answer (request 100)
	 * comes back here and goes on to the tab screen, as when the dialog is opened from there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			Utils.handleActivityResult(MainTabActivity.instance, resultCode, data);
		}
	}
}
