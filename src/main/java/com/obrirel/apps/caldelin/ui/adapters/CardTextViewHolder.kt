/*
 * Exposes the title and EPGCardView of a rounded text card; it extends the plain
 * RecyclerView.ViewHolder, so it offers no click wiring of its own.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.databinding.CardTextRoundedBinding
import com.obrirel.apps.caldelin.ui.epgViews.EPGCardView

class CardTextViewHolder(binding: CardTextRoundedBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleText: TextView = binding.textView
    val cardView: EPGCardView = binding.cardView

}
