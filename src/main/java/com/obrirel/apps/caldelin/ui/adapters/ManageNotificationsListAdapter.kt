/*
 * Shows notification settings as text rows with a toggle in a RecyclerView. Each toggle change is
 * written straight into the matching list object's enabled flag, and then the click listener gets
 * the switch view and the row position.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.databinding.ComponentTextWithToggleBinding
import com.obrirel.apps.caldelin.ui.viewholders.TextWithToggleViewHolder
import com.obrirel.apps.caldelin.utils.DataUtils

class ManageNotificationsListAdapter(private val list: List<DataUtils.ManageNotificationsObject>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onClickListener: RvOnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ComponentTextWithToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TextWithToggleViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The old checked-change listener is removed before bind sets the switch, so a listener
        // left over from a previous row cannot fire.
        val notification = list[position]

        (holder as? TextWithToggleViewHolder)?.switchView?.setOnCheckedChangeListener(null)
        (holder as? TextWithToggleViewHolder)?.bind(notification.name, notification.enabled)

        (holder as? TextWithToggleViewHolder)?.switchView?.setOnCheckedChangeListener { btnView, isChecked ->
            notification.enabled = btnView.isChecked

            // The list object is updated before this call, so the listener already sees the new
            // enabled value. The position is the one captured when the row was bound.
            onClickListener?.onClick(btnView, position)
        }
    }
}
