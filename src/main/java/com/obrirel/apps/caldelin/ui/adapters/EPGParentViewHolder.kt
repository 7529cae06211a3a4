/*
 * Holds the nested horizontal list found by id; the !! throws at creation if the layout lacks
 * rv_child.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.apps.caldelin.R

class EPGParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
    val rv_child: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_child)!!
}
