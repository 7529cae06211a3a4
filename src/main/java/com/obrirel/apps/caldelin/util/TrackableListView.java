/*
 * Works out the scroll direction of a pull-to-refresh list from each scroll report. It installs
 * its own scroll listener once in the constructors and keeps the caller's listener in a field
 * rather than letting it replace that one. Each report first feeds the direction check and then
 * goes to the caller. The direction check compares the first visible row and its top with the
 * values saved from the previous report.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import eu.erikw.PullToRefreshListView;

/**
 * A pull-to-refresh list that also tells whether the user scrolls up or down (by the first
 * visible item and its top), beside the ordinary scroll listener.
 */
public class TrackableListView extends PullToRefreshListView {

    public interface OnDetectScrollListener {
        void onUpScrolling(AbsListView view, int firstVisibleItem);

        void onDownScrolling(AbsListView view, int firstVisibleItem);
    }

    private OnDetectScrollListener onDetectScrollListener;
    private OnScrollListener onScrollListener;
    /**
     * Both start at 0 and are updated only while a direction listener is set.
     */
    private int oldTop;
    private int oldFirstVisibleItem;

    public TrackableListView(Context context) {
        super(context);
        init();
    }

    public TrackableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrackableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Set through super, since the override below only stores the caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onDetectScrollListener != null) {
                    onDetectedListScroll(view, firstVisibleItem);
                }
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * If the first item is unchanged, its top decides: a top going from -40 to -20 means the
     * content moved down, which is reported as up scrolling, and an unchanged top reports nothing.
     * Otherwise a lower first item means up and a higher one means down; for example, 3 to 5
     * reports down scrolling.
     */
    private void onDetectedListScroll(AbsListView view, int firstVisibleItem) {
        View child = view.getChildAt(0);
        // With no child rows the top counts as 0.
        int top = child == null ? 0 : child.getTop();
        if (firstVisibleItem == oldFirstVisibleItem) {
            if (top > oldTop) {
                onDetectScrollListener.onUpScrolling(view, firstVisibleItem);
            } else if (top < oldTop) {
                onDetectScrollListener.onDownScrolling(view, firstVisibleItem);
            }
        } else if (firstVisibleItem < oldFirstVisibleItem) {
            onDetectScrollListener.onUpScrolling(view, firstVisibleItem);
        } else {
            onDetectScrollListener.onDownScrolling(view, firstVisibleItem);
        }
        oldTop = top;
        oldFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        onDetectScrollListener = listener;
    }
}
