/*
 * Lists icon grid items as checkable rows in a RecyclerView, with at most one selection held and
 * matched by label. A row click toggles that selection, redraws every row through
 * notifyDataSetChanged, and reports the new selection to the click listener. When the selection is
 * cleared, it reports an empty renderable item instead.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.obrirel.apps.caldelin.databinding.CheckableItemBinding
import com.obrirel.apps.caldelin.ui.viewholders.CheckableItemViewHolder
import com.obrirel.apps.caldelin.utils.Fonts

class LocalMarketSettingsAdapter(private val list: List<CNBIconGridItem>, private var selectedItem: CNBIconGridItem? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onClickListener: ItemOnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CheckableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CheckableItemViewHolder(binding, Fonts.getProximaNovaReg(parent.context))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // The text shown is promoTitle, or an empty string when it is null.
        val prefixedLabel = item.promoTitle ?: ""

        (holder as? CheckableItemViewHolder)?.bind(prefixedLabel, item.label == selectedItem?.label)

        holder.itemView.setOnClickListener {
            // If "A" is selected, clicking "A" clears the selection and clicking "B" selects "B".
            // Matching is by label, so items that share a label show as checked together.
            selectedItem = if (item.label == selectedItem?.label) null else item
            notifyDataSetChanged()

            // call click listener
            onClickListener?.onClick(it, position, selectedItem ?: CNBRenderableItem())
        }
    }
}
