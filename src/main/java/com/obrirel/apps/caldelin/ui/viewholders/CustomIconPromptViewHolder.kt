/*
 * Holds the views of the custom icon prompt row, and sets the row's heading text and alternative
 * icon for a given market.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.databinding.ComponentCustomIconPromptBinding
import com.obrirel.apps.caldelin.utils.FeatureUtils

class CustomIconPromptViewHolder(binding: ComponentCustomIconPromptBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
    val changeButton: Button = binding.appUpdateButtonChange
    val dismissButton: Button = binding.appUpdateButtonDismiss

    val currentIcon: ImageView = binding.currentIcon
    val altIcon: ImageView = binding.alterIcon

    val updateIconTo: TextView = binding.updateYourIconTo

    fun bind(marketName: String?, marketTitle: String?) {
        updateIconTo.text = "Update Your Icon TO " + marketTitle
        if (marketName != null) {
            val marketIconResource = FeatureUtils.getLocalMarketIconResource(marketName)
            // A resource ID of 0 means no local icon was found. In that case the alternative icon
            // keeps whatever image it already showed, which on a recycled holder may come from an
            // earlier bind.
            if (marketIconResource != 0) {
                altIcon.setImageResource(marketIconResource)
            }
        }
    }
}
