/*
 * Extends WebView so that each scroll change is passed on to a single optional listener after the
 * base class has handled it. The host sets the listener by assigning it, which replaces any
 * earlier one. While no listener is set, scroll changes are not forwarded.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebView : WebView {
    interface OnScrollChangeListener {
        fun onScrollChanged(
            currentHorizontalScroll: Int,
            currentVerticalScroll: Int,
            oldHorizontalScroll: Int,
            oldcurrentVerticalScroll: Int
        )
    }

    var onScrollChangedCallback: OnScrollChangeListener? = null

    /**
     * Each constructor requires a non-null context; a null one throws before the WebView is built.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    )

    override fun onScrollChanged(
        currentHorizontalScroll: Int,
        currentVerticalScroll: Int,
        oldHorizontalScroll: Int,
        oldcurrentVerticalScroll: Int
    ) {
        super.onScrollChanged(
            currentHorizontalScroll,
            currentVerticalScroll,
            oldHorizontalScroll,
            oldcurrentVerticalScroll
        )
        // This runs after super, so the base WebView handling always comes first; nothing is
        // forwarded while the callback is null.
        if (onScrollChangedCallback != null) onScrollChangedCallback!!.onScrollChanged(
            currentHorizontalScroll,
            currentVerticalScroll,
            oldHorizontalScroll,
            oldcurrentVerticalScroll
        )
    }
}
