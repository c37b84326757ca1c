package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Left pane, right pane and a drag splitter. The left width is kept at least 250 px while leaving
 * 350 px for the right pane.
 */
public class SplitterLayout extends RelativeLayout {
    SplitterLayout$Splitter splitter = null;
    View leftView = null;
    View rightView = null;
    int savedWidth = 250;
    boolean collapsed = false;

    public SplitterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 8 is GONE and -1 is MATCH_PARENT. Repeated calls keep the width saved by the first one.
     */
    public final void collapse() {
        if (!this.collapsed) {
            ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
            this.savedWidth = leftParams.width;
            this.splitter.setVisibility(8);
            this.rightView.setVisibility(8);
            leftParams.width = -1;
            this.leftView.setLayoutParams(leftParams);
            this.collapsed = true;
        }
    }

    /**
     * Restores the saved width whether or not the layout was collapsed.
     */
    public final void expand() {
        this.splitter.setVisibility(0);
        this.rightView.setVisibility(0);
        ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
        leftParams.width = this.savedWidth;
        this.leftView.setLayoutParams(leftParams);
        this.collapsed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int w = getResources().getDisplayMetrics().widthPixels;
        // Skipped while collapsed. Example: with w = 480 and a 200 px pane, the width becomes 250,
        // then 480 - 350 = 130, so the right-pane rule wins.
        if (!(this.leftView == null || this.splitter.getVisibility() == 8)) {
            ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
            if (leftParams.width < 250) {
                leftParams.width = 250;
            }
            if (w - leftParams.width < 350) {
                leftParams.width = w - 350;
            }
            this.savedWidth = leftParams.width;
            this.leftView.setLayoutParams(leftParams);
        }
    }
}
