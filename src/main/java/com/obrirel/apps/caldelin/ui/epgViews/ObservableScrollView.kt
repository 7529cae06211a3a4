/*
 * ScrollView that forwards every scroll change, after its own handling, to an optional listener.
 */
package com.obrirel.apps.caldelin.ui.epgViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollView that reports its scroll changes to a listener.
 */
class ObservableScrollView : ScrollView {

    interface ScrollViewListener {
        fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
    }

    var scrollViewListener: ScrollViewListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * super runs first, then the listener gets this view with the new and old offsets: scrolling
     * from y=120 to y=180 reports y=180, oldy=120. With no listener nothing is reported.
     */
    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        scrollViewListener?.onScrollChanged(this, x, y, oldx, oldy)
    }
}
