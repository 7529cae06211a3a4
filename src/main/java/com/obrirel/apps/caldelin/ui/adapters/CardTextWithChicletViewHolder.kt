/*
 * Exposes the title and EPGCardView of a text card with a chiclet, and routes clicks set through
 * ClickableViewHolder to that card.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View
import android.widget.TextView

import com.obrirel.apps.caldelin.databinding.CardTextWithChicletBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.epgViews.EPGCardView

class CardTextWithChicletViewHolder(binding: CardTextWithChicletBinding) : ClickableViewHolder(binding.root) {

    val titleText: TextView = binding.titleText
    val cardView: EPGCardView = binding.cardView

    /**
     * The listener goes on cardView, so taps outside the card within the root view are not caught.
     */
    override fun setOnClickListener(l: View.OnClickListener) {
        cardView.setOnClickListener(l)
    }
}
