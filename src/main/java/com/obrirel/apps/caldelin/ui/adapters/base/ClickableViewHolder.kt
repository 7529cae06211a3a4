/*
 * Lets adapter subclasses attach a click listener to a row's whole item view, so a tap anywhere on
 * the row fires it.
 */
package com.obrirel.apps.caldelin.ui.adapters.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class ClickableViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {

    /**
     * Allows OnClickListeners for ViewHolders
     */
    open fun setOnClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
