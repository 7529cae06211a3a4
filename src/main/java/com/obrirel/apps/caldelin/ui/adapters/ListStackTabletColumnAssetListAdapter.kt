/*
 * Shows renderable items as single headline rows in an Android list. New rows get a freshly
 * inflated item binding, and recycled rows rebind the HeadlineViewHolder kept in the view tag.
 * Each getView call installs a click handler that passes the row view and item to the adapter's
 * onClickListener, with the position always given as 0. The nested holder sets the headline font
 * and chooses which title to show.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.obrirel.apps.caldelin.databinding.ListStackColumnAssetsListItemBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.utils.Fonts

class ListStackTabletColumnAssetListAdapter(private val mContext: Context,
                                            private val listStackColumnAssets: List<CNBRenderableItem>)
    : ArrayAdapter<CNBRenderableItem>(mContext, 0, listStackColumnAssets) {

    val TAG = ListStackTabletColumnAssetListAdapter::class.simpleName

    var onClickListener: ItemOnClickListener? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var element: View? = convertView
        if (listStackColumnAssets.size > 0) {

            val item = listStackColumnAssets[position]

            val viewHolder: HeadlineViewHolder
            if (element == null) {
                val binding = ListStackColumnAssetsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                viewHolder = HeadlineViewHolder(mContext, binding)
                viewHolder.bind(item)

                element = binding.root
                element.setTag(viewHolder)
            } else {
                // The cast does not allow null, so a recycled view must be one this adapter
                // inflated and tagged.
                viewHolder = element.tag as HeadlineViewHolder
                viewHolder.bind(item)
            }

            // The lambda captures this call's item and row view, so a recycled row reports the
            // item it now shows. onClickListener is read only at click time, so a listener
            // assigned later applies without rebinding.
            viewHolder.setOnClickListener { view ->
                onClickListener?.onClick(element, 0, item)
            }

        }
        return element!!
    }

    override fun getCount(): Int {
        return listStackColumnAssets.size
    }

    override fun getItem(position: Int): CNBRenderableItem {
        return listStackColumnAssets[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Keeps one row's headline view together with the context needed to load its font on each
     * bind.
     */
    class HeadlineViewHolder(parentContext: Context, binding: ListStackColumnAssetsListItemBinding) : ClickableViewHolder(binding.root) {

        private val context: Context

        private val headline: TextView

        init {
            this.context = parentContext
            this.headline = binding.listStatckColumnAssetsListItemHeadline
        }

        fun bind(asset: CNBRenderableItem) {

            headline.typeface = Fonts.getProximaNovaBold(context)

            // A non-empty promo title wins. For example, a promoTitle of "Sale" shows "Sale",
            // while a null or "" promoTitle falls back to itemTitle.
            if (asset.promoTitle.isNullOrEmpty()) {
                headline.text = asset.itemTitle
            } else {
                headline.text = asset.promoTitle
            }
        }
    }
}
