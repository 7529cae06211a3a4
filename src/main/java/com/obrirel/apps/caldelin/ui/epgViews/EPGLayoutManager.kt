package com.obrirel.apps.caldelin.ui.epgViews

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager of the programme guide rows. Moving the focus past the first or last card
 * of a row keeps it in the row instead of letting it jump to a neighbouring row.
 */
class EPGLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val position = getPosition(focused)
        val atStart = position == 0
        val atEnd = position == itemCount - 1
        val backward = if (orientation == RecyclerView.HORIZONTAL) View.FOCUS_LEFT else View.FOCUS_UP
        val forward = if (orientation == RecyclerView.HORIZONTAL) View.FOCUS_RIGHT else View.FOCUS_DOWN
        if ((atStart && direction == backward) || (atEnd && direction == forward)) {
            return focused
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
