package com.obrirel.apps.caldelin.util;

/**
 * Adapter of the vertical door pagers (VerticalViewPager): a page's share of the pager is given
 * by its height (getPageHeight), which the pager lays out as the page's width before turning the
 * pages upright.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /** The share of the pager's height that the page takes; 1 by default. */
    public float getPageHeight(int position) {
        return 1f;
    }

    @Override
    public float getPageWidth(int position) {
        return getPageHeight(position);
    }
}
