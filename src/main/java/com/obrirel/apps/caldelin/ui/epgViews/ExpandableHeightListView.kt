/*
 * A ListView that, when mExpanded is set, measures itself tall enough to show every row instead of
 * scrolling, and writes that height into its layout params. With mFullScreen also set, the height
 * is raised to at least the screen height left after the action bar, the status bar and a 110-unit
 * bottom box. Both flags are public vars read on each measure, so callers set them before layout;
 * with mExpanded false the list measures normally.
 */
package com.obrirel.apps.caldelin.ui.epgViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin._settings.DeviceSettings

class ExpandableHeightListView : ListView {

    private val TAG = javaClass.simpleName

    var mExpanded = false
    var mFullScreen = false
    /**
     * Set only by the constructors; onMeasure uses the view's own context instead.
     */
    var mContext: Context?

    constructor(context: Context) : super(context) {
        Logging.d(TAG, "ExpandableHeightListView: init")
        mContext = context
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        Logging.d(TAG, "ExpandableHeightListView: init")
        mContext = context
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        Logging.d(TAG, "ExpandableHeightListView: init")
        mContext = context
    }

    fun isExpanded(): Boolean = mExpanded

    fun isFullscreen(): Boolean = mFullScreen

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded()) {

            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            val expandSpec = MeasureSpec.makeMeasureSpec(
                MEASURED_SIZE_MASK,
                MeasureSpec.AT_MOST
            )
            // An AT_MOST spec at the largest size lets ListView measure all its rows, so
            // measuredHeight becomes their total height.
            super.onMeasure(widthMeasureSpec, expandSpec)

            if (isFullscreen()) {
                val params = layoutParams

                // fullscreen height minus action bar, status bar and bottom info box height
                val maxHeight = (DeviceSettings.getDeviceHeight(context)
                        - DeviceSettings.getActionBarHeight(context)
                        - DeviceSettings.getStatusBarHeight(context)
                        - DeviceSettings.getDevicePixels(context, 110))

                val neededHeight: Int = measuredHeight
                // The larger value wins: e.g. room 1500 and rows needing 900 gives 1500, while
                // rows needing 2000 gives 2000.
                params.height = if (maxHeight > neededHeight) maxHeight else neededHeight

                setMeasuredDimension(measuredWidth, params.height)
            } else {
                val params = layoutParams
                // super already set the measured size; storing it in params fixes the height the
                // parent sees on later layout passes.
                params.height = measuredHeight
            }

        } else {
            // Use the original height spec.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
