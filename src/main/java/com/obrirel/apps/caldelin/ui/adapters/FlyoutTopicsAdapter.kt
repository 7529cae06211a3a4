/*
 * Lists topic items as section rows, showing each title and passing the tapped topic to
 * onItemClick.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.obrirel.apps.caldelin.databinding.MoreSectionItemBinding
import com.obrirel.apps.caldelin.ui.viewholders.SectionItemViewHolder

class FlyoutTopicsAdapter(
    private val context: Context, private val topicsList: List<CNBTopicItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owner; when it is null, taps on a row do nothing.
     */
    var onItemClick: ((CNBTopicItem) -> Unit)? = null
    private val TAG = FlyoutTopicsAdapter::class.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = MoreSectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionItemViewHolder(binding)
    }

    override fun getItemCount(): Int = topicsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = topicsList[position]
        (holder as SectionItemViewHolder).apply {
            // The listener captures this position's item, so rebinding a recycled holder replaces
            // it with the new topic.
            root.setOnClickListener {
                onItemClick?.invoke(item)
            }

            bind(item.itemTitle, 0)
        }
    }
}
