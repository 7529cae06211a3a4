/*
 * Lists data-usage options as checkable rows with a single selected value. Each row is checked
 * when its string equals selectedSetting. A tap stores the new choice, redraws every row and saves
 * it through FeatureUtils.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.databinding.ItemCheckableBinding
import com.obrirel.apps.caldelin.ui.viewholders.ItemCheckableViewHolder
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Fonts

class DataUsageSettingsAdapter(private val list: List<String>, private var selectedSetting: String
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val TAG = this::class.simpleName
    /**
     * Assigned in onCreateViewHolder; a click handler can only exist after a holder has been
     * created, so it is set before the handler uses it.
     */
    private lateinit var context:Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val binding = ItemCheckableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemCheckableViewHolder(binding,Fonts.getProximaNovaReg(parent.context))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is ItemCheckableViewHolder){
            // Selection is decided by string equality, so duplicate entries in list would all show
            // as checked.
            holder.bind(item, item == selectedSetting)
        }

        // The handler is attached to every holder type, even though only ItemCheckableViewHolder
        // shows a check state.
        holder.itemView.setOnClickListener {
            selectedSetting = item
            // A full refresh rebinds every row, so the row checked before loses its check at the
            // same time the new one gains it.
            notifyDataSetChanged()
            FeatureUtils.setCurrentDataUsage(context, item)
        }
    }
}
