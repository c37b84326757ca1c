package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Drag handle that resizes its target's left pane; without setTarget, moves change nothing.
 */
public class SplitterLayout$Splitter extends View {
    boolean dragging;
    final int size = 40;
    float startX;
    final SplitterLayout owner;

    public SplitterLayout$Splitter(SplitterLayout owner, View view, View leftView) {
        super(view.getContext());
        this.owner = owner;
        this.dragging = false;
        setBackgroundResource(2130837525);
        // Rules 1 and 3 are RIGHT_OF and BELOW leftView; the negative margins pull the 40 px
        // handle back over that edge and upward.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 40);
        params.addRule(1, leftView.getId());
        params.addRule(3, leftView.getId());
        params.leftMargin = -18;
        params.topMargin = -100;
        setLayoutParams(params);
    }

    private SplitterLayout target = null;

    public final void setTarget(SplitterLayout target) {
        this.target = target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions 0, 1 and 2 are down, up and move. Other actions leave dragging as it was.
        switch (event.getAction()) {
            case 0:
                this.dragging = true;
                this.startX = event.getX();
                break;
            case 1:
                this.dragging = false;
                break;
            case 2:
                if (this.dragging) {
                    float x = event.getX();
                    if (this.target != null) {
                        SplitterLayout layout = this.target;
                        float delta = x - this.startX;
                        // resize the left pane, keeping both panes above their minimum widths
                        if (layout.leftView != null) {
                            ViewGroup.LayoutParams leftParams = layout.leftView.getLayoutParams();
                            leftParams.width = (int) delta + leftParams.width;
                            if (leftParams.width < 250) {
                                leftParams.width = 250;
                            }
                            // Example: in an 800 px layout, a 500 px pane leaves 300 px, so it
                            // shrinks to 450.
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
        // Consuming every event keeps the move events coming to this view.
        return true;
    }
}
