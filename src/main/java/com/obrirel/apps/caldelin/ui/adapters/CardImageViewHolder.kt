/*
 * Holds an image card for an EPG live item, loading the resized thumbnail with Glide into an
 * EPGCardView-backed layout.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBEPGLiveItem
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.databinding.CardImageBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.epgViews.EPGCardView
import com.obrirel.apps.caldelin.utils.Logging

class CardImageViewHolder(binding: CardImageBinding) :
    ClickableViewHolder(binding.root) {
    /**
     * The tag comes from the runtime class name and is used for the debug log in bind.
     */
    private val TAG = this::class.simpleName
    val imageView: ImageView = binding.imageView
    val cardView: EPGCardView = binding.cardView

    /**
     * The image loads only when resizeImage returns a URL. Otherwise imageView is cleared.
     */
    fun bind(liveItem: CNBEPGLiveItem) {
        val resizedImageUrl = DeviceSettings.resizeImage(liveItem.thumbnailUrl)
        Logging.d(TAG, "resizedImageUrl=$resizedImageUrl")
        // Glide's into returns a non-null target, so the elvis branch runs only when resizeImage
        // gives null; the clear stops a reused holder from showing an older image.
        resizedImageUrl?.let {
            Glide.with(itemView)
                .load(it)
                .fitCenter()
                .into(imageView)
        } ?: Glide.with(itemView).clear(imageView)
    }

    /**
     * Unlike the text card holders, which listen on cardView, this one takes clicks on the whole
     * item view.
     */
    override fun setOnClickListener(l: View.OnClickListener) {
        itemView.setOnClickListener(l)
    }


}
