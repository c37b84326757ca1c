/*
 * The application object owns one GlobalResource, created with the application, initialised in
 * onCreate and released in onTerminate. Activities reach it through getResourceFor, or through
 * getLicensedResource, which also loads the engine when needed.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.Application;

import com.torvibex.lvl.LVLChecker;

public class BritannicaApplication extends Application {

	private GlobalResource resource = new GlobalResource();

	public final GlobalResource getResource() {
		return resource;
	}

	public final GlobalResource getResourceFor(Activity context) {
		return resource.getResourceFor(context);
	}

	public final GlobalResource getLicensedResource(Activity context) {
		GlobalResource rc = getResourceFor(context);
		// If the engine is already loaded, no license check runs. Otherwise load receives true
		// only for a Play build whose license check is enabled and whom LVLChecker reports as
		// licensed. A false result from load makes this method return null.
		return rc.isEngineLoaded() || rc.load(Utils.isPlayBuild(this) && !Utils.isLicenseCheckDisabled(this) && new LVLChecker(this).isLicensed()) ? rc : null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		resource.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (resource != null)
			resource.release();
	}
}
