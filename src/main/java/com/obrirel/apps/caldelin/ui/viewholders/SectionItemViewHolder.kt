/*
 * Holds the views of one list-section row and fills them with a title and a caret image whose
 * visibility the caller chooses.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.databinding.MoreSectionItemBinding
import com.obrirel.apps.caldelin.utils.Fonts

class SectionItemViewHolder (binding: MoreSectionItemBinding): RecyclerView.ViewHolder(binding.root ) {
    val root : View = binding.root
    val tvItemTitle: TextView = binding.tvItemTitle
    val ivItemCaret: ImageView = binding.ivItemCaret
    /**
     * The caret value goes straight into View.visibility, so callers pass View.VISIBLE,
     * View.INVISIBLE or View.GONE; the title font is set again on every bind.
     */
    fun bind(itemTitle: String?, itemCaretVisibility: Int){
        tvItemTitle.text = itemTitle
        ivItemCaret.visibility = itemCaretVisibility
        tvItemTitle.typeface = Fonts.getProximaNovaReg(tvItemTitle.context)
    }
}
