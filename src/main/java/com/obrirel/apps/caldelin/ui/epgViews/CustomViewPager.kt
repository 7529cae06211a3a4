/*
 * ViewPager whose pagingEnabled flag gates both touch handlers: with it false, neither handling
 * nor intercepting reaches the ViewPager, so swipes do nothing while touches still go to the
 * page's children.
 */
package com.obrirel.apps.caldelin.ui.epgViews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be turned off; pages still change through setCurrentItem.
 */
class CustomViewPager : ViewPager {

    var pagingEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // pagingEnabled is checked first, so when it is false super never sees the event.
        return pagingEnabled && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return pagingEnabled && super.onInterceptTouchEvent(ev)
    }
}
