/*
 * Shows a label beside a Switch and sets both from the caller's text and selection flag.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.databinding.ComponentTextWithToggleBinding

class TextWithToggleViewHolder (binding: ComponentTextWithToggleBinding ):RecyclerView.ViewHolder(binding.root){
    val textView : TextView= binding.textView
    val switchView  : Switch       = binding.switchView

    fun bind(text: String, isSelected : Boolean){
        textView.text   = text
        // Only the checked state is set; no change listener is attached here.
        switchView.isChecked = isSelected
    }

}
