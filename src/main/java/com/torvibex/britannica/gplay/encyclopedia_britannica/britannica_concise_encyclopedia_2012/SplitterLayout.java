/*
 * Lays out a left and a right pane with a draggable handle between them, keeping the left pane at
 * least 250 px wide and leaving at least 350 px for the right one. collapse and expand hide and
 * restore the right pane and the handle, with savedWidth carrying the left width across.
 * setHorizontal and setVertical move the right pane beside or below the left one. The Splitter
 * handle resizes its target layout's left pane on horizontal drags. leftView, rightView and
 * splitter must be assigned before these methods run.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SplitterLayout extends RelativeLayout {
    Splitter splitter = null;
    View leftView = null;
    View rightView = null;
    /**
     * Left pane width in pixels to restore on expand; it starts at 250, the same value as the
     * minimum left width.
     */
    int savedWidth = 250;
    boolean collapsed = false;

    public SplitterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Repeated calls keep the width saved by the first one.
     */
    public final void collapse() {
        if (!this.collapsed) {
            ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
            this.savedWidth = leftParams.width;
            this.splitter.setVisibility(View.GONE);
            this.rightView.setVisibility(View.GONE);
            leftParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.leftView.setLayoutParams(leftParams);
            this.collapsed = true;
        }
    }

    /**
     * Unlike collapse, this runs even when the layout is not collapsed, and it always sets the
     * left width back to savedWidth.
     */
    public final void expand() {
        this.splitter.setVisibility(View.VISIBLE);
        this.rightView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
        leftParams.width = this.savedWidth;
        this.leftView.setLayoutParams(leftParams);
        this.collapsed = false;
    }

    /**
     * Tablets keep both panes, with the left width brought into its limits; phones show the left
     * pane only.
     */
    public final void refreshLayout() {
        if (Utils.tabModeEnabled) {
            onConfigurationChanged(getResources().getConfiguration());
        } else {
            collapse();
        }
    }

    /**
     * Side by side: the right pane to the right of the left one, which gets back its saved width
     * and the handle. A collapsed layout stays collapsed.
     */
    public final void setHorizontal() {
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.rightView.getLayoutParams();
        rightParams.addRule(RelativeLayout.BELOW, 0);
        rightParams.addRule(RelativeLayout.RIGHT_OF, this.leftView.getId());
        this.rightView.setLayoutParams(rightParams);
        // Only an expanded layout gets its handle and saved width back, through expand.
        if (!this.collapsed) {
            expand();
        }
    }

    /**
     * Stacked: the left pane across the whole width, the right pane below it, no handle.
     */
    public final void setVertical() {
        if (!this.collapsed) {
            ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
            // The width is saved only while the handle shows, because a stacked layout already has
            // MATCH_PARENT as its width, and saving that would lose the real width.
            if (this.splitter.getVisibility() == View.VISIBLE) {
                this.savedWidth = leftParams.width;
            }
            leftParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.leftView.setLayoutParams(leftParams);
            this.splitter.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.rightView.getLayoutParams();
            rightParams.addRule(RelativeLayout.RIGHT_OF, 0);
            rightParams.addRule(RelativeLayout.BELOW, this.leftView.getId());
            this.rightView.setLayoutParams(rightParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the screen width here, not this view's own width.
        int w = getResources().getDisplayMetrics().widthPixels;
        // Applies only while the handle is visible, that is, when the panes are side by side and
        // not collapsed.
        if (!(this.leftView == null || this.splitter.getVisibility() == View.GONE)) {
            ViewGroup.LayoutParams leftParams = this.leftView.getLayoutParams();
            // The 350 px check runs last, so it wins: on an 800 px screen a width of 500 becomes
            // 450, and on a 500 px screen a width of 100 first becomes 250 and then 150.
            if (leftParams.width < 250) {
                leftParams.width = 250;
            }
            if (w - leftParams.width < 350) {
                leftParams.width = Math.max(0, w - 350);
            }
            this.savedWidth = leftParams.width;
            this.leftView.setLayoutParams(leftParams);
        }
    }

    public static class Splitter extends View {
        boolean dragging;
        final int size = 40;
        float startX;
        final SplitterLayout owner;

        public Splitter(SplitterLayout owner, View view, View leftView) {
            super(view.getContext());
            this.owner = owner;
            this.dragging = false;
            setBackgroundResource(R.drawable.splitter);
            // The rules are RIGHT_OF and BELOW leftView; the negative margins pull the 40 px
            // handle back over that edge and upward.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 40);
            params.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
            params.addRule(RelativeLayout.BELOW, leftView.getId());
            params.leftMargin = -18;
            params.topMargin = -100;
            setLayoutParams(params);
        }

        /**
         * Drags resize nothing until setTarget has supplied a layout.
         */
        private SplitterLayout target = null;

        public final void setTarget(SplitterLayout target) {
            this.target = target;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions leave dragging as it was.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.dragging = true;
                    // startX keeps the x where the press began, in this view's coordinates, and
                    // every move measures its delta from it.
                    this.startX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    this.dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.dragging) {
                        float x = event.getX();
                        if (this.target != null) {
                            SplitterLayout layout = this.target;
                            // With startX 20 and x 50, a left width of 300 becomes 330, which is
                            // then clamped to at least 250 and to leave 350 px of the target
                            // layout's own width.
                            float delta = x - this.startX;
                            // resize the left pane, keeping both panes above their minimum widths
                            if (layout.leftView != null) {
                                ViewGroup.LayoutParams leftParams = layout.leftView.getLayoutParams();
                                leftParams.width = (int) delta + leftParams.width;
                                if (leftParams.width < 250) {
                                    leftParams.width = 250;
                                }
                                if (layout.getWidth() - leftParams.width < 350) {
                                    leftParams.width = Math.max(0, layout.getWidth() - 350);
                                }
                                layout.savedWidth = leftParams.width;
                                layout.leftView.setLayoutParams(leftParams);
                            }
                        }
                    }
                    break;
            }
            // Returning true claims the whole gesture, so this view keeps receiving the move and
            // up events that follow the down.
            return true;
        }
    }
}
