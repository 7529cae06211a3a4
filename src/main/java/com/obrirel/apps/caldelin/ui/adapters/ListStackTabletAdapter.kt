/*
 * Shows a list of component items as columns in an Android list widget. The first time a row is
 * drawn, getView inflates a column binding and stores its view holder in the view's tag. Later
 * calls on a recycled view fetch that holder from the tag and bind the new item to it. getCount
 * and getItem both read the same constructor list.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.obrirel.apps.caldelin.databinding.ListStackColumnBinding
import com.obrirel.apps.caldelin.ui.viewholders.ListStackTabletColumnViewHolder

class ListStackTabletAdapter(
    private val mContext: Context,
    private val mAllListStackComponents: List<CNBComponentItem>)
    : ArrayAdapter<CNBComponentItem>(mContext, 0, mAllListStackComponents) {

    private val TAG = ListStackTabletAdapter::class.simpleName

    var onClickListener: ItemOnClickListener? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var element: View? = convertView
        if (mAllListStackComponents.size > 0) {

            val item = mAllListStackComponents[position]

            val viewHolder: ListStackTabletColumnViewHolder?
            if (element == null) {

                val binding = ListStackColumnBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false)

                viewHolder = ListStackTabletColumnViewHolder(binding)
                viewHolder.bind(item)

                element = binding.root
                element.setTag(viewHolder)
            } else {
                // A recycled view's tag holds the holder stored when the view was first inflated,
                // so rebinding only swaps in the item for this position.
                viewHolder = element.tag as ListStackTabletColumnViewHolder?
                viewHolder?.bind(item)
            }

            // This runs for new and recycled rows alike, so a listener assigned later reaches a
            // row only the next time getView binds it.
            viewHolder?.onClickListener = onClickListener
        }
        return element!!
    }

    override fun getCount(): Int {
        return mAllListStackComponents.size
    }

    override fun getItem(position: Int): CNBComponentItem {
        return mAllListStackComponents[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }
}
