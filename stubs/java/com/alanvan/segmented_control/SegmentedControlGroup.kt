// Stand-in for the segmented-control library's group (com.alanvan.segmented_control, not served by
// the registry): a row of SegmentedControlButtons; tapping one selects it and reports its index.
package com.alanvan.segmented_control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class SegmentedControlGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onSelectedOptionChange: ((Int) -> Unit)? = null

    var selectedOptionIndex = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setOnSelectedOptionChangeCallback(callback: (Int) -> Unit) {
        onSelectedOptionChange = callback
    }

    fun setSelectedIndex(index: Int, animated: Boolean = false) {
        select(index, notify = false)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is SegmentedControlButton) {
            child.setOnClickListener { select(indexOfButton(child), notify = true) }
            child.isSelected = indexOfButton(child) == selectedOptionIndex
        }
    }

    private fun indexOfButton(button: SegmentedControlButton): Int {
        var i = 0
        for (c in 0 until childCount) {
            val child = getChildAt(c)
            if (child === button) return i
            if (child is SegmentedControlButton) i++
        }
        return -1
    }

    private fun select(index: Int, notify: Boolean) {
        if (index < 0) return
        var i = 0
        for (c in 0 until childCount) {
            val child = getChildAt(c)
            if (child is SegmentedControlButton) {
                child.isSelected = i == index
                i++
            }
        }
        val changed = index != selectedOptionIndex
        selectedOptionIndex = index
        if (notify && changed) onSelectedOptionChange?.invoke(index)
    }
}
