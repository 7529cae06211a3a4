/*
 * Drives the outer list of guide rows, each holding its own horizontal child list. Every bind
 * builds a fresh EPGChildAdapter and EPGLayoutManager from that row's comingUpItems and the shared
 * startTime, so startTime must be set before rows bind. Card clicks from every row pass through
 * one selection state, which keeps at most one card in the grid selected. Each click is then
 * reported with the row's RecyclerView and position.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBEPGRowItem
import com.google.android.material.card.MaterialCardView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ui.epgViews.EPGLayoutManager
import com.obrirel.apps.caldelin.utils.LayoutUtils
import java.util.Date

class EPGParentAdapter(private val context: Context?) : RecyclerView.Adapter<EPGParentViewHolder>(), RvOnClickListener {

    var rowList: List<CNBEPGRowItem>? = null
    private val TAG: String? = EPGParentAdapter::class.simpleName
    var selectedItem : MaterialCardView? = null
    var onClickListener: RvOnClickListener? = null
    var startTime: Date? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPGParentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_container, parent, false)
        return EPGParentViewHolder(view)
    }

    override fun onBindViewHolder(holder: EPGParentViewHolder, position: Int) {
        val adapter = EPGChildAdapter(context)
        val item = rowList?.get(position)
        // Copies into a new list so the child adapter never holds the row's own list; a null row
        // or list gives an empty row.
        val comingUpList = mutableListOf<Any>()
        item?.comingUpItems?.let { comingUpList.addAll(it) }
        adapter.childList = comingUpList
        adapter.startTime = startTime
        holder.rv_child.layoutManager = EPGLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rv_child.adapter = adapter
        context?.let { LayoutUtils.changeViewHeight(holder.rv_child, it, 55) }
        // A click on the already selected card is ignored. Any other clicked view must be a
        // MaterialCardView or the cast throws. The reported position is the one captured at this
        // bind.
        adapter.onClickListener = View.OnClickListener { view ->
            if (view == selectedItem)
                return@OnClickListener

            selectItem(view as MaterialCardView)
            onClickListener?.onClick(holder.rv_child, position)
        }
    }

    override fun getItemCount(): Int {
        return rowList?.size ?: 0
    }

    override fun onClick(view: View?, position: Int) {
        onClickListener?.onClick(view, position)
    }

    /**
     * Clears the old card's selected state before marking the new one.
     */
    fun selectItem(item: MaterialCardView) {
        if (item == selectedItem)
            return

        selectedItem?.isSelected = false
        selectedItem = item
        selectedItem?.isSelected = true
    }
}
