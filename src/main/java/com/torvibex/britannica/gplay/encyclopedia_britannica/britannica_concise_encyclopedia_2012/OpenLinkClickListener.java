/*
 * A click handler that starts an ACTION_VIEW intent on the market URI that Utils builds for
 * hostActivity.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class OpenLinkClickListener implements View.OnClickListener {
    final AboutActivity activity;
    final Activity hostActivity;

    OpenLinkClickListener(final AboutActivity activity, final Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onClick(final View v) {
        // The intent is started from AboutActivity, while the URI is built from hostActivity;
        // these two may be different activities.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Utils.getMarketUri(hostActivity)));
    }
}
