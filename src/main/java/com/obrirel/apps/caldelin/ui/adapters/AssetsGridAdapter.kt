/*
 * Supplies grid cells for the renderable items of one CNBComponentItem to an AdapterView. The
 * with_background and with_branding view-type flags are read once at construction. getView
 * inflates or reuses a cell, keeps its AssetsGridItemViewHolder in the view tag and rebinds it for
 * each position. The holder chooses the text color and the light or dark meta icons from whether
 * either flag is set, then fills in the thumbnail, title, date and the meta that fits the content
 * type, and sizes the bottom padding from the total row count. Taps are passed to the optional
 * onClickListener together with the position and the item.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType_FLAGS
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.databinding.ListGridGridItemBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

class AssetsGridAdapter(
    private val mContext: Context,
    private val mComponentItem: CNBComponentItem
) : BaseAdapter() {

    /**
     * Optional; while it is null, taps on a cell do nothing.
     */
    var onClickListener: ItemOnClickListener? = null

    /**
     * Taken from the component item at construction; when it is null or empty, getCount returns 0.
     */
    private var assets: List<CNBBaseItem>? = mComponentItem.items

    private var withBackground = false
    private var withBranding = false

    /**
     * The flags are resolved here so that getView does not repeat the lookup; a null viewType
     * counts as neither flag being set.
     */
    init {
        withBackground = mComponentItem.viewType?.hasFlag(CNBViewType_FLAGS.with_background) ?: false
        withBranding = mComponentItem.viewType?.hasFlag(CNBViewType_FLAGS.with_branding) ?: false

        Logging.d(Constants.TAG, "init asset list size=${assets?.size}")
    }

    override fun getCount(): Int {
        if (assets == null || assets!!.isEmpty()) return 0
        return assets!!.size
    }

    /**
     * Items are cast to CNBRenderableItem, so the list is expected to hold only renderable items.
     */
    override fun getItem(position: Int): CNBRenderableItem {
        return assets!![position] as CNBRenderableItem
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (assets != null && assets!!.size > 0) {
            val item = assets!![position] as CNBRenderableItem
            lateinit var holder: AssetsGridItemViewHolder
            if (convertView == null) {
                val binding = ListGridGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The holder keeps the total count from the moment it is created, and that count
                // drives the row-based padding.
                holder = AssetsGridItemViewHolder(mContext, binding,  getCount())
                holder.bind(item,withBranding || withBackground)
                convertView = binding.root
                // Storing the holder in the tag lets the reuse branch recover it without inflating
                // again.
                convertView.tag = holder
            } else {
                holder = convertView.tag as AssetsGridItemViewHolder
                holder.bind(item,withBranding || withBackground)
            }
            // The listener is set again on every call because a reused cell would otherwise report
            // the position and item it was first bound to.
            holder.setOnClickListener { view ->
                if (onClickListener != null) {
                    onClickListener!!.onClick(view, position,item)
                }
            }
        }

        return convertView!!
    }

    class AssetsGridItemViewHolder(private val context: Context, binding: ListGridGridItemBinding, private val count: Int) :
        ClickableViewHolder(binding.root){
        private val itemImage: ImageView = binding.listGridGridItemImage
        private val itemPlayButton: ImageView = binding.listGridGridItemPlayButton
        private val itemTitle: TextView = binding.listGridGridItemTitle
        private val itemMetaLayout: LinearLayout = binding.listGridGridItemMetaLayout
        private val itemMetaDate: TextView = binding.listGridGridItemMetaDate
        private var itemMetaIcon: ImageView = binding.listGridGridItemMetaIcon
        private val itemMetaDuration: TextView = binding.listGridGridItemMetaDuration

        fun bind(item: CNBRenderableItem, hasBackGround: Boolean) {
            // Branding also counts as a background here, so either flag picks the color meant for
            // a background.
            val fontColor = ContextCompat.getColor(context, ComponentUtils.getComponentTextColor(hasBackGround, "asset_list"))

            // Loading into the same ImageView replaces any request still pending from an earlier
            // bind of a reused cell.
            Glide.with(itemView).load(item.thumbnailImageUrl).centerCrop().into(itemImage)

            itemTitle.typeface = Fonts.getPublicoHeadlineBold(context)
            itemTitle.setTextColor(fontColor)
            // The promo title wins unless it is null or empty, in which case the plain item title
            // is shown.
            if (!item.promoTitle.isNullOrEmpty()) {
                itemTitle.text = item.promoTitle
            } else {
                itemTitle.text = item.itemTitle
            }

            setMetaLayoutPaddingBottom()

            itemMetaDate.typeface = Fonts.getProximaNovaReg(context)
            itemMetaDate.setTextColor(fontColor)
            // A date is shown only when both the date and the time zone are present; otherwise
            // null clears any text left in a reused cell.
            itemMetaDate.text = if (item.publishedDate != null && item.publishedTimeZone != null) ComponentUtils.dateToShow(item.publishedDate!!,item.publishedTimeZone!!) else null

            // Video shows the play overlay, a play meta icon and the formatted duration; light
            // icons are used on a background, dark ones without.
            if (item.contentType == CNBContentType.content_video) {
                val videoItem = item as CNBVideoItem
                itemPlayButton.visibility = View.VISIBLE
                itemMetaIcon.visibility = View.VISIBLE
                if (hasBackGround) {
                    itemMetaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                } else {
                    itemMetaIcon.setImageResource(R.drawable.ic_meta_video_play_dark)
                }
                itemMetaDuration.visibility = View.VISIBLE
                itemMetaDuration.typeface = Fonts.getProximaNovaReg(context)
                itemMetaDuration.setTextColor(fontColor)
                itemMetaDuration.text = ComponentUtils.durationToString(videoItem.duration)
            } else if (item.contentType == CNBContentType.content_gallery) {
                val galleryItem = item as CNBGalleryItem
                itemPlayButton.visibility = View.GONE
                itemMetaIcon.visibility = View.VISIBLE
                if (hasBackGround) {
                    itemMetaIcon.setImageResource(R.drawable.ic_meta_gallery_light)
                } else {
                    itemMetaIcon.setImageResource(R.drawable.ic_meta_gallery_dark)
                }
                itemMetaDuration.visibility = View.VISIBLE
                itemMetaDuration.typeface = Fonts.getProximaNovaReg(context)
                itemMetaDuration.setTextColor(fontColor)
                itemMetaDuration.text = galleryItem.photoCount.toString() + "  PHOTOS"
            } else {
                // Hiding all three views matters because a reused cell may still show the video or
                // gallery state from its previous item.
                itemPlayButton.visibility = View.GONE
                itemMetaIcon.visibility = View.GONE
                itemMetaDuration.visibility = View.GONE
            }
        }

        // Bottom padding depends on the number of grid rows (three items per row) and the orientation
        fun setMetaLayoutPaddingBottom() {
            // Three items per row, so a count of 10 gives (9)/3+1 = 4 rows, which means 80 in
            // portrait and 100 in landscape; a count of 0 gives 1 row, and 8 or more rows fall
            // back to the default.
            val rows = (count - 1) / 3 + 1
            val paddingPixels: Int

            paddingPixels = if (DeviceSettings.isLandscape(context)) {
                when (rows) {
                    4 -> 100
                    5 -> 110
                    6 -> 125
                    7 -> 130
                    else -> 60
                }
            } else {
                when (rows) {
                    4 -> 80
                    5 -> 95
                    6 -> 110
                    7 -> 115
                    else -> 40
                }
            }

            // The table value goes through DeviceSettings.getDevicePixels, and only the bottom
            // padding is set.
            val padding = DeviceSettings.getDevicePixels(context, paddingPixels)
            itemMetaLayout.setPadding(0, 0, 0, padding)
        }
    }

    object Constants {
        val TAG = "AssetsGridAdapter"
    }
}
