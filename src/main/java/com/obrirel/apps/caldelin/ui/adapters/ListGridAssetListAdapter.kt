/*
 * Shows a fixed list of renderable items as cards in a RecyclerView. onCreateViewHolder inflates
 * one card layout, and onBindViewHolder fills it through the holder's bind and attaches a click
 * handler. That handler first fires a tracking action and then forwards the tap to
 * onClickListener. The background flag given to the adapter is passed to every holder, where it
 * picks the text color and the light or dark meta icons.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ListGridAssetListItemBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

class ListGridAssetListAdapter(
    private val mContext: Context,
    private val mAssets: List<CNBRenderableItem>,
    private val mWithBackground: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TAG is used for logging, and CONTENT_TYPE_NEWS is the single view type that getItemViewType
     * returns.
     */
    object Constants {
        val TAG = "ListGridAssetListAdapter"
        const val CONTENT_TYPE_NEWS = 1
    }

    /**
     * Set by the owner. While it is null, taps are still tracked but not forwarded.
     */
    var onClickListener: ItemOnClickListener? = null

    init {
        Logging.d(Constants.TAG, "init asset list size=${mAssets.size}")
    }

    /**
     * Keeps references to the card's views so bind can refill them. hasBackground decides between
     * the light and dark icon variants and the component text color.
     */
    class ListGridAssetListItemViewHolder(parentContext: Context, binding: ListGridAssetListItemBinding, hasBackground: Boolean)
        : ClickableViewHolder(binding.root) {

        private val context = parentContext
        private val hasBg = hasBackground

        private val title: TextView = binding.assetTitle
        private val metaDate: TextView = binding.assetMetaDate
        private val metaIcon: ImageView = binding.assetMetaIcon
        private val metaDuration: TextView = binding.assetMetaDuration
        private val image: ImageView = binding.assetImage
        private val playButton: ImageView = binding.assetVideoPlayButton

        /**
         * Every call sets the visibility of the icon, duration and play button in each branch,
         * because holders are recycled. A card that last showed a video must not keep its play
         * button when it is rebound to a plain item.
         */
        fun bind(asset: CNBRenderableItem) {

            val titleFont = Fonts.getPublicoHeadlineBold(context)
            val metaFont = Fonts.getProximaNovaReg(context)
            val componentTextColor = ContextCompat.getColor(context, ComponentUtils.getComponentTextColor(hasBg, "asset_list"))

            title.typeface = titleFont
            title.setTextColor(componentTextColor)

            metaDate.typeface = metaFont
            metaDate.setTextColor(componentTextColor)

            title.text = asset.promoTitle
            val publishedDate = asset.publishedDate
            // The date appears only when both the date and its time zone are present. Otherwise
            // the text is set to null, which also clears a date left over from the previous item.
            val publishedTimeZone = if (publishedDate != null) asset.publishedTimeZone else null
            metaDate.text = if (publishedDate != null && publishedTimeZone != null) {
                ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
            } else {
                null
            }

            // Chooses the meta row by the item's runtime class. Videos show the play button and
            // their duration, galleries show a photo count, and all other items hide the whole
            // meta row.
            if (asset is CNBVideoItem) {
                metaIcon.visibility = View.VISIBLE
                metaDuration.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
                if (hasBg) {
                    metaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                } else {
                    metaIcon.setImageResource(R.drawable.ic_meta_video_play_dark)
                }
                metaDuration.text = ComponentUtils.durationToString(asset.duration)
            } else if (asset is CNBGalleryItem) {
                metaIcon.visibility = View.VISIBLE
                metaDuration.visibility = View.VISIBLE
                playButton.visibility = View.GONE
                if (hasBg) {
                    metaIcon.setImageResource(R.drawable.ic_meta_gallery_light)
                } else {
                    metaIcon.setImageResource(R.drawable.ic_meta_gallery_dark)
                }
                // With photoCount 12, this gives "12  PHOTOS", with two spaces as written.
                metaDuration.text = "${asset.photoCount}  PHOTOS"
            } else {
                metaIcon.visibility = View.GONE
                metaDuration.visibility = View.GONE
                playButton.visibility = View.GONE
            }

            // Binding Glide to itemView ties the request to this view's lifecycle. Loading into
            // the same ImageView replaces any request still pending from an earlier bind.
            Glide.with(itemView)
                .load(asset.thumbnailImageUrl)
                .centerCrop()
                .into(image)

        }
    }

    /**
     * The adapter's mContext, not the parent's context, is given to the holder, so fonts and
     * colors are resolved from it. Every holder uses this one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListGridAssetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ListGridAssetListItemViewHolder(mContext, binding, mWithBackground)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast relies on onCreateViewHolder creating only this holder type.
        val assetViewHolder = holder as ListGridAssetListItemViewHolder
        assetViewHolder.bind(item)
        // A new listener is set on every bind and captures the position from that bind. For
        // example, a card bound at position 3 reports podPosition 3 and forwards getItem(3).
        holder.setOnClickListener(View.OnClickListener { view ->
            val trackingData = HashMap<String, Any?>()
            trackingData["podType"] = "grid"
            trackingData["podSection"] = PageNaviManager.sharedInstance.currentFragment?.pageName()
            trackingData["podPosition"] = position
            trackingData["podTitle"] = item.promoTitle
            // Tracking fires before the tap is forwarded, and it fires even when no
            // onClickListener is set.
            TrackingManager.sharedInstance.fireTrackingAction("adobe", "newsDoor", "trackPodSelect", trackingData)

            onClickListener?.onClick(view, position, getItem(position))
        })

    }

    override fun getItemCount(): Int {
        return mAssets.size
    }

    /**
     * The list's own indexing throws for a position outside 0 until mAssets.size.
     */
    private fun getItem(position: Int): CNBRenderableItem {
        return mAssets[position]
    }

    /**
     * Returns the same type for every position, so all rows share one holder kind.
     */
    override fun getItemViewType(position: Int): Int {
        return Constants.CONTENT_TYPE_NEWS
    }
}
