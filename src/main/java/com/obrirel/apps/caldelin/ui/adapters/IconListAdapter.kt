/*
 * Shows icon grid items as images loaded with Glide and reports taps through onItemClick.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.google.android.material.imageview.ShapeableImageView
import com.obrirel.apps.caldelin.databinding.ShowGridItemBinding

class IconListAdapter(): RecyclerView.Adapter<IconListAdapter.ShowItemViewHolder>(){

    private var inflater: LayoutInflater? = null

    /**
     * Set only by the secondary constructor. An adapter created with the empty constructor leaves
     * it uninitialized, and getItemCount then throws UninitializedPropertyAccessException.
     */
    private lateinit var items: List<CNBIconGridItem>

    var onItemClick: ((CNBIconGridItem) -> Unit)? = null
    /**
     * Overwritten on every onCreateViewHolder, so it refers only to the most recently inflated
     * card.
     */
    private lateinit var binding: ShowGridItemBinding

    constructor(ctx: Context, items: List<CNBIconGridItem>): this(){
        inflater = LayoutInflater.from(ctx)
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowItemViewHolder {
        binding = ShowGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ShowItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ShowItemViewHolder, position: Int) {

        val showItem  = items[position]
        // A fresh listener is set on each bind, so a recycled view reports the item now at this
        // position.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(showItem)
        }
        holder.bind(showItem)
    }

    override fun getItemCount(): Int {
        return  items.size
    }

    class ShowItemViewHolder(itemBinding: ShowGridItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        private val imageView: ShapeableImageView = itemBinding.showImageView

        fun bind(showItem: CNBIconGridItem) {
            // Glide ties the request to the item view's lifecycle and centre-crops the thumbnail
            // into the shaped image.
            Glide.with(this.itemView).load(showItem.thumbnailImageUrl).centerCrop().into(imageView)
        }
    }
}
