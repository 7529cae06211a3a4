/*
 * Shows one row of a checkable list, made of a title and a check icon, whose visibility is set
 * either from a selection flag or directly by the caller.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.apps.caldelin.databinding.ItemCheckableBinding

class ItemCheckableViewHolder(binding: ItemCheckableBinding, titleTypeface: Typeface): RecyclerView.ViewHolder(binding.root) {

    val TAG = this::class.simpleName
    val checkIcon: ImageView = binding.checkIcon
    val title: TextView = binding.title
    val theTypeface: Typeface = titleTypeface

    /**
     * Selected rows use the bold style of the given typeface and show the icon, and the others use
     * its normal style and hide it.
     */
    fun bind(dataUsage: String, isSelected: Boolean) {
        title.text = dataUsage
        if (isSelected) {
            title.setTypeface(theTypeface, Typeface.BOLD)
            checkIcon.visibility = View.VISIBLE
        } else {
            title.setTypeface(theTypeface, Typeface.NORMAL)
            checkIcon.visibility = View.GONE
        }
    }

    // generic use, provide title text and checkicon visibility
    fun bind(itemTitle: String?, checkItemVisibility: Int) {
        title.text = itemTitle
        checkIcon.visibility = checkItemVisibility
    }

}
