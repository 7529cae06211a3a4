/*
 * Binds a show header cover row in a RecyclerView. The bound item supplies only a branding topic,
 * which is looked up in the shared DataUtils.showsUIImageIList map to find the cover data. On a
 * match, the header image and wordmark load through Glide and the back button pops the navigation
 * back stack. With no match, the layout is hidden, so the map must be filled before bind runs.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBHeaderCoverComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBHeaderCoverItem
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.databinding.ComponentShowHeaderCoverBinding
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging

class ShowHeaderCoverViewHolder (compBinding: ComponentShowHeaderCoverBinding)
    : RecyclerView.ViewHolder(compBinding.root) {
    object Constants {
        val TAG = "ShowHeaderCoverViewHolder"
    }
    val headerCoverImage: ImageView = compBinding.showHeaderCoverImage
    val headerCoverWordmarkImage: ImageView = compBinding.showHeaderCoverWordmarkImage
    val showHeaderCoverLayout: RelativeLayout = compBinding.componentShowHeaderCover
    val showHeaderCoverBackBtn: ImageView = compBinding.showHeaderCoverBackBtn

    fun bind(headerCoverItem: CNBHeaderCoverComponentItem){
        val brandingTopic        = headerCoverItem.brandingTopic
        val brandedImagePath     = headerCoverItem.brandingImagePath
        val brandingShowColor    = headerCoverItem.brandingShowColor
        // This local shadows the parameter. A null map or an unknown topic both give null, which
        // leads to the hidden branch.
        val headerCoverItem: CNBHeaderCoverItem? = DataUtils.showsUIImageIList?.get(brandingTopic)
        if(headerCoverItem != null){
            // VISIBLE is set explicitly because a recycled holder may have been hidden by an
            // earlier bind.
            showHeaderCoverLayout.visibility = View.VISIBLE
            val showImage = headerCoverItem.mobileHeaderImageUrl
            val showColor = headerCoverItem.showColor
            val showWordmark = headerCoverItem.wordmarkImageUrl
            val wordmarkImage = DeviceSettings.resizeImage(showWordmark)
            Logging.d(Constants.TAG, "showImage=$showImage, showColor=$showColor, wordmark=$wordmarkImage")
            Glide.with(itemView).load(showImage).into(headerCoverImage)
            Glide.with(itemView).load(wordmarkImage).into(headerCoverWordmarkImage)
            // Each bind replaces the listener. findNavController needs itemView to sit inside a
            // navigation host, or it throws.
            showHeaderCoverBackBtn.setOnClickListener{
                Navigation.findNavController(itemView).popBackStack()
            }
        } else{
            showHeaderCoverLayout.visibility = View.GONE
        }
    }
}
