/*
 * Row view holder showing a title with a check icon, marked either by a selection flag or by an
 * explicit icon visibility.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.apps.caldelin.databinding.CheckableItemBinding

class CheckableItemViewHolder(binding: CheckableItemBinding, val theTypeface: Typeface) :
    RecyclerView.ViewHolder(binding.root) {
    val checkIcon = binding.checkIcon
    val title = binding.title

    /**
     * Selected rows get a bold title and a visible check; other rows get a normal title and the
     * check removed from the layout.
     */
    fun bind(location: String, isSelected: Boolean) {
        title.text = location
        if (isSelected) {
            title.setTypeface(theTypeface, Typeface.BOLD)
            checkIcon.visibility = View.VISIBLE
        } else {
            title.setTypeface(theTypeface, Typeface.NORMAL)
            checkIcon.visibility = View.GONE
        }
    }

    fun bind(itemTitle: String?, checkItemVisibility: Int) {
        title.text = itemTitle
        checkIcon.visibility = checkItemVisibility
    }
}
