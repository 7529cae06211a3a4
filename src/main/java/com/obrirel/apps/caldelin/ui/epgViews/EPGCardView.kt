package com.obrirel.apps.caldelin.ui.epgViews

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.card.MaterialCardView

/**
 * Card of the programme guide. It shows its focus by raising itself, so a focused card stands
 * out of the grid (remote and keyboard navigation).
 */
class EPGCardView : MaterialCardView {

    private var restingElevation = 0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        isFocusable = true
        restingElevation = cardElevation
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        cardElevation = if (gainFocus) restingElevation + FOCUS_ELEVATION_DP * resources.displayMetrics.density
        else restingElevation
    }

    companion object {
        private const val FOCUS_ELEVATION_DP = 6f
    }
}
