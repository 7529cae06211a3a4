/*
 * A ScrollView whose constructors all switch off overscroll effects, and which passes each scroll
 * position change to at most one registered listener. Nothing scrolls by itself, so the listener
 * is called only when the framework reports a scroll change.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollViewForTopBottomAnimation extends ScrollView {


    public CustomScrollViewForTopBottomAnimation(Context context) {
        super(context, null, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public CustomScrollViewForTopBottomAnimation(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public CustomScrollViewForTopBottomAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private ScrollViewListener scrollViewListener;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass call runs first, so the view has already taken its new position when the
        // listener sees it.
        super.onScrollChanged(l, t, oldl, oldt);
        // A listener is optional; with none set, scrolling behaves like a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is held, so each call replaces the last one; passing null stops the
     * callbacks.
     */
    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        /**
         * Receives the new and old scroll offsets in pixels, with the view itself so one listener
         * can serve several views.
         */
        void onScrollChanged(CustomScrollViewForTopBottomAnimation scrollView,
                             int x, int y, int oldx, int oldy);
    }

    public interface OnEndScrollListener{
        void onEndScroll();
    }
}
