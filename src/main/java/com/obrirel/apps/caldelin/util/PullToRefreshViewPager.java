/*
 * Wraps a vertical pager in the library's pull-to-refresh frame, which builds the pager itself and
 * asks when a pull may start.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The doors' vertical pager (VerticalViewPager) with pull-to-refresh: pulling down on the first
 * page calls the refresh listener.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<VerticalViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected VerticalViewPager createRefreshableView(Context context, AttributeSet attrs) {
        VerticalViewPager pager = new VerticalViewPager(context, attrs);
        pager.setId(android.R.id.list);
        return pager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The page index alone decides: a pull can start only on page 0, whatever the scroll
        // position inside that page.
        return getRefreshableView().getCurrentItem() == 0;
    }
}
