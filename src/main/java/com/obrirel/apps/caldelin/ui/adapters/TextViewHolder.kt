/*
 * Holds a list row's TextView, looked up once by R.id.textView when the holder is built; a layout
 * without that id throws.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.apps.caldelin.R

class TextViewHolder : RecyclerView.ViewHolder {
    val textView: TextView

    constructor(itemView: View) : super(itemView) {
        textView = itemView.findViewById<TextView>(R.id.textView)!!
    }
}
