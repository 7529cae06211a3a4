/*
 * Exposes the title, subtitle and MaterialCardView of a two-line text card; clicks are attached to
 * the card rather than the root view.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.obrirel.apps.caldelin.databinding.CardTextSubtitleBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder

class CardTextSubtitleViewHolder(binding: CardTextSubtitleBinding) : ClickableViewHolder(binding.root) {

    val titleText: TextView = binding.titleText
    val subtitleText: TextView = binding.subtitleText
    val cardView: MaterialCardView = binding.cardView

    /**
     * Routing the listener to cardView means only taps that land on the card register.
     */
    override fun setOnClickListener(l: View.OnClickListener) {
        cardView.setOnClickListener(l)
    }
}
