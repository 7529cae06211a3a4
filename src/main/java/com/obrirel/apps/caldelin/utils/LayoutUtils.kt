/*
 * Converts dp to pixels from the display density, sets a view's height in dp, and turns a feed
 * color string into a color int with a resource fallback. lastShowFirstVisibleItemPos is mutable
 * process-wide state that starts at -1 and is shared by every caller.
 */
package com.obrirel.apps.caldelin.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

object LayoutUtils {
    val TAG = this::class.simpleName

    var lastShowFirstVisibleItemPos: Int = -1

    /**
     * Converts dp to pixels
     */
    fun getPixelsFromDp(dp: Int, context: Context): Int {
        val r: Resources? = context.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            r?.displayMetrics).toInt()
        return px
    }

    /**
     * The view must already have layoutParams, for example after it has been added to a parent.
     * Assigning them back is what makes the view lay itself out again.
     */
    fun changeViewHeight(view: View, context: Context, newHeightDp: Int) {
        val params = view.layoutParams
        params.height = getPixelsFromDp(newHeightDp, context)
        view.layoutParams = params
    }

    /**
     * Both "FF0000" and "#FF0000" parse to the same color. Null, empty or unparsable text keeps
     * the color read from the defaultColor resource id.
     */
    fun getBackgroundColor(context: Context, feedColor: String?, defaultColor: Int): Int {
        var color = ContextCompat.getColor(context, defaultColor)
        if(!feedColor.isNullOrEmpty()){
            try {
                color = if(feedColor.startsWith('#')) Color.parseColor(feedColor) else Color.parseColor("#$feedColor")
            } catch (e: IllegalArgumentException) {
                Logging.d(TAG, "getBackgroundColor, wrong color code from feed: $feedColor")
            }
        }
        return color
    }
}
