/*
 * Shows every list stack component in one tablet grid inside a single row holder. bind hides the
 * row for an empty list; otherwise it sets a white background and attaches a new
 * ListStackTabletAdapter. Grid clicks are first tracked as "news_item" pod selections and then
 * forwarded to an ItemOnClickListener, which reaches the holder only through the overridden
 * setOnClickListener.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentListStackBinding
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.adapters.ListStackTabletAdapter
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView
import com.obrirel.apps.caldelin.ui.epgViews.ObservableScrollView

class ListStackTabletViewHolder(compBinding: ComponentListStackBinding) : ClickableViewHolder(compBinding.root) {
    private val context: Context = itemView.context
    private val scrollView: ObservableScrollView
    private val assetGrid: ExpandableHeightGridView
    /**
     * Assigned only through setOnClickListener; it stays null when that method receives a listener
     * that is not an ItemOnClickListener.
     */
    private var onClickListener: ItemOnClickListener? = null

    val TAG = this.javaClass.simpleName

    private val listStackItemClickListener = object : ItemOnClickListener {
        override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
            // Tracking runs before forwarding and happens even when no listener has been set.
            TrackingManager.sharedInstance.trackPodSelect("news_item", position, selectedItem)

            val onClickListener = this@ListStackTabletViewHolder.onClickListener
            onClickListener?.onClick(view, position, selectedItem)
        }
    }

    init {
        scrollView = compBinding.listStackTabScroll
        assetGrid = compBinding.listStackTabGrid
    }

    fun bind(allListStackComponents: List<CNBComponentItem>) {
        // An empty list hides the row and returns without replacing the grid's existing adapter.
        if (allListStackComponents.isEmpty()) {
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE
        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        bindComponentGrid(allListStackComponents)
    }

    /**
     * Displays all components in a grid
     *
     * @param allListStackComponents
     */
    private fun bindComponentGrid(allListStackComponents: List<CNBComponentItem>) {
        // Expanded mode is switched on before the adapter is attached.
        assetGrid.isExpanded = true

        val listAdapter = ListStackTabletAdapter(context, allListStackComponents)
        listAdapter.onClickListener = listStackItemClickListener
        assetGrid.adapter = listAdapter
    }

    override fun setOnClickListener(l: View.OnClickListener) {
        // Does not call the base implementation; the listener is kept only when it also implements
        // ItemOnClickListener, otherwise the stored value becomes null and grid clicks are tracked
        // but not forwarded.
        onClickListener = l as? ItemOnClickListener
    }
}
