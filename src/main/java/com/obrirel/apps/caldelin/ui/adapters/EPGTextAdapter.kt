/*
 * Shows a list of strings as text cards, each forced to a fixed width of 150 times the display's
 * density factor while its inflated height is kept.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.apps.caldelin.R

class EPGTextAdapter(private val context: Context?) : RecyclerView.Adapter<TextViewHolder>() {

    var list: List<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_text, parent, false)
        return TextViewHolder(view)
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val text = list?.get(position)
        holder.textView.text = text
        val metrics = context?.resources?.displayMetrics
        // Android 14 and later use the plain dp conversion factor, and older versions read
        // scaledDensity. With no context the factor is 0f, so the card width becomes 0. A factor
        // of 2.0, for example, gives 300.
        val scaledDensity =
            metrics?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        it
                    )
                } else {
                    it.scaledDensity
                }
            } ?: 0f
        val dp = (150 * scaledDensity).toInt()
        val height = holder.itemView.layoutParams.height
        holder.itemView.layoutParams = ViewGroup.LayoutParams(dp, height)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
