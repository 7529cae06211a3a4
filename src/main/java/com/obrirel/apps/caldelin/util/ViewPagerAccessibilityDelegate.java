package com.obrirel.apps.caldelin.util;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Tells accessibility services which page of a pager is shown and how many there are, by the
 * positions the screen gives (getAccessiblePosition, getAccessibleCount) rather than the pager's,
 * so that pages inserted for ads are not counted.
 */
public abstract class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    private final ViewPager viewPager;

    public ViewPagerAccessibilityDelegate(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public abstract int getAccessiblePosition();

    public abstract int getAccessibleCount();

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager.class.getName());
        event.setScrollable(getAccessibleCount() > 1);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED && viewPager.getAdapter() != null) {
            event.setItemCount(getAccessibleCount());
            event.setFromIndex(getAccessiblePosition());
            event.setToIndex(getAccessiblePosition());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        info.setScrollable(getAccessibleCount() > 1);
    }
}
