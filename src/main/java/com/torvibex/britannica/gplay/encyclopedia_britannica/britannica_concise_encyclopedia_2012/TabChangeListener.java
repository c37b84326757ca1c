/*
 * Reacts to tab switches in MainTabActivity by choosing the splitter orientation and, in tab mode,
 * refreshing the titles. Horizontal is used for the phone interface, for the normal tab, and for
 * the article tab once isLayoutReady is set. Any other tab in tab mode turns vertical. In tab mode
 * the listener then reads the id_compound_text of the current view in both the top and bottom tab
 * hosts and passes both texts to setTitles.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabActivity activity;

    TabChangeListener(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(final String tabId) {
        final SplitterLayout splitterLayout = activity.splitterLayout;
        // change orientation to vertical on each tab except normal and article
        final boolean useDefaultLayout =
                !Utils.tabModeEnabled ||// phone interface
                        // or the 'normal' tab
                        (activity.getString(R.string.TAB_ID_NORMAL).equals(tabId)
                                // or the article tab once the layout is ready
                                || (activity.getString
                                (R.string.TAB_ID_ARTICLE).equals(tabId)
                                &&
                                (MainTabActivity.isLayoutReady)));
        if (useDefaultLayout) {
            splitterLayout.setHorizontal();
        } else {
            splitterLayout.setVertical();
        }

        // The title update needs both tab hosts to have a current view that holds
        // id_compound_text. Outside tab mode this step is skipped.
        if (Utils.tabModeEnabled) {
            final TabHost topHost = (TabHost) activity.findViewById(android.R.id.tabhost);
            final TabHost bottomHost = (TabHost) activity.findViewById(R.id.content_tabhost);

            final View currentTopTab = topHost.getCurrentView();
            final View currentBottomTab = bottomHost.getCurrentView();
            final TextView topTxt = (TextView) currentTopTab.findViewById(R.id.id_compound_text);
            final TextView bottomTxt =
                    (TextView) currentBottomTab.findViewById(R.id.id_compound_text);
            activity.setTitles(topTxt.getText(), bottomTxt.getText());
        }
    }
}
