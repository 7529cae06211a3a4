/*
 * Makes a list measure to the full height of its rows, so that an enclosing scroll view does the
 * scrolling instead of the list. When not expanded, it measures like any ListView. When expanded,
 * it measures with an unbounded-size hint and writes the result into its layout params. Full
 * screen also sets a minimum height taken from the screen size.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView inside a scrolling parent: when expanded it is as tall as all its rows; full screen,
 * it is at least as tall as the screen below the action bar and status bar (less 110 dp).
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;
    private boolean fullscreen = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isExpanded()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // An AT_MOST spec with the largest size a spec can carry lets ListView measure every row,
        // so the measured height is the sum of the rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (isFullscreen()) {
            Context context = getContext();
            int maxHeight = ConfigUtils.getDeviceHeight(context) - ConfigUtils.getActionBarHeight(context)
                    - ConfigUtils.getStatusBarHeight(context) - ConfigUtils.getDevicePixels(context, 110);
            // For example, a 1920 px screen less 168, 72 and 330 px leaves 1350, so rows measuring
            // 900 px still get 1350.
            params.height = Math.max(maxHeight, getMeasuredHeight());
            setMeasuredDimension(getMeasuredWidth(), params.height);
        } else {
            params.height = getMeasuredHeight();
        }
    }
}
