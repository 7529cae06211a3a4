/*
 * Feeds a RecyclerView with one component's renderable items, showing each as either a large card
 * with up to three related titles or a two-column card with a subhead. The choice is made in
 * onCreateViewHolder from whether the device is a tablet, the asset count and the component's
 * view-type flags, which are read once at construction. onBindViewHolder casts each item to a
 * renderable item and passes it, the adapter's item count and its related items to the holder's
 * bind, then installs a click listener. Only the large card sends a pod-select tracking event, and
 * it does so before calling the shared onClickListener, which the host sets to receive clicks.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType_FLAGS
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ListGrid123AssetListItemBinding
import com.obrirel.apps.caldelin.databinding.ListGrid23AssetListItemBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

/*
    This adapter serves both the 123 grid and the 23 grid layouts.
 */
class ListGrid123AssetListAdapter(private val mContext: Context, private val mComponentItem: CNBComponentItem) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Codes returned by getItemViewType; 0 there means there is no asset list, not a content type.
     */
    object Constants {
        val TAG: String = ListGrid123AssetListAdapter::class.java.simpleName

        const val CONTENT_TYPE_NEWS = 1
        const val CONTENT_TYPE_VIDEO = 2
        const val CONTENT_TYPE_GALLERY = 3

    }

    /**
     * Set to true the first time a two-column holder is created and never reset, so every
     * two-column holder gets a subhead.
     */
    private var withSubhead = false
    /**
     * The reference is read once, so assigning a new list to the component afterwards does not
     * reach this adapter.
     */
    private var assets: List<CNBBaseItem>? = mComponentItem.items
    private var componentViewType: CNBViewType? = mComponentItem.viewType
    private var is123Grid = false
    private var withBackground = false
    private var withBranding = false

    /**
     * Set by the host. When it is null, taps on the large card still send tracking, but nothing
     * else happens.
     */
    var onClickListener: ItemOnClickListener? = null

    /**
     * A null view type leaves all three flags false, which selects the two-column layout on phones
     * and no component styling.
     */
    init {
        is123Grid = componentViewType?.hasFlag(CNBViewType_FLAGS.is_123grid) ?: false
        withBackground = componentViewType?.hasFlag(CNBViewType_FLAGS.with_background) ?: false
        withBranding = componentViewType?.hasFlag(CNBViewType_FLAGS.with_branding) ?: false
        Logging.d(Constants.TAG, "init asset list size=${assets?.size}")
    }

    /**
     * The viewType argument is not read, so every holder of one adapter gets the same layout.
     * Example: on a tablet with three assets the two-column card is used even when the 123 flag is
     * set, and with one asset the large card is used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Background and branding both count as component styling. Holders receive this as their
        // background flag, which picks the text color and the light icons.
        val hasComponentStyling = (withBackground || withBranding)
        return when {
            // The tablet check comes first, so on tablets the 123 flag is ignored.
            DeviceSettings._isTablet -> {
                // itemCount is the adapter's asset count when the holder is created, not the
                // related-item count.
                if (itemCount == 1) {
                    val binding = ListGrid123AssetListItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false)
                    ListGrid123AssetListItemViewHolder(parent.context, binding, hasComponentStyling)
                } else {
                    val binding = ListGrid23AssetListItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false)
                    withSubhead = true
                    ListGrid23AssetListItemViewHolder(parent.context, binding, withSubhead, hasComponentStyling)
                }
            }
            is123Grid -> {
                val binding = ListGrid123AssetListItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                ListGrid123AssetListItemViewHolder(parent.context, binding, hasComponentStyling)
            }
            else -> {
                val binding = ListGrid23AssetListItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                withSubhead = true
                ListGrid23AssetListItemViewHolder(parent.context, binding, withSubhead, hasComponentStyling)
            }
        }
    }

    /**
     * The click listeners capture position, so a click reports the position at bind time. Each
     * bind replaces the listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Goes through getItem, so the asset must be a CNBRenderableItem and assets must be
        // non-null.
        val item = getItem(position)
        val relatedItems = item.relatedItems

        when(holder) {
            is ListGrid123AssetListItemViewHolder -> {
                holder.bind(item, itemCount, relatedItems)
                holder.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View) {

                        // podType is fixed as news_item for every asset kind, and podPosition is
                        // the bound adapter position.
                        val data: HashMap<String, Any?> = HashMap()
                        val currentFragment = PageNaviManager.sharedInstance.currentFragment
                        // Null when no fragment is current, in which case podSection is sent as
                        // null.
                        val currentSection = currentFragment?.pageName()
                        val currentPageName = TrackingManager.sharedInstance.currentPageName

                        data["podType"] = "news_item"
                        data["podSection"] = currentSection
                        data["podPosition"] = (position)
                        data["podTitle"] = item.promoTitle

                        // The overload that takes the page name is used only when the tracking
                        // manager knows the current page; otherwise the call without it is made.
                        if (currentPageName != null) {
                            TrackingManager.sharedInstance.fireTrackingAction("adobe", currentSection,
                                    currentPageName, "trackPodSelect", data)
                        }
                        else {
                            TrackingManager.sharedInstance.fireTrackingAction("adobe", currentSection,
                                    "trackPodSelect", data)
                        }

                        // Tracking has already fired by this point, whether or not a host listener
                        // is set.
                        if (onClickListener != null) {
                            onClickListener!!.onClick(view, position, item)
                        }
                    }
                })
            }

            is ListGrid23AssetListItemViewHolder -> {
                // This layout sends no tracking event on click; it only forwards to the host
                // listener.
                holder.bind(item, itemCount, relatedItems)

                holder.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View) {
                        if (onClickListener != null) {
                            onClickListener!!.onClick(view, position, item)
                        }
                    }
                })
            }
        }


    }

    /**
     * Returns 0 for both a null and an empty list, so RecyclerView never binds, and getItem is
     * never called, while assets is null.
     */
    override fun getItemCount(): Int {
        return if (assets == null || assets!!.isEmpty()) {
            0
        } else assets!!.size
    }

    /**
     * Unchecked downcast: every asset must be a CNBRenderableItem, or binding throws
     * ClassCastException.
     */
    private fun getItem(position: Int): CNBRenderableItem {
        return assets!![position] as CNBRenderableItem
    }


    /**
     * Large card with one main asset and up to three related titles. hasBackground receives the
     * adapter's component-styling flag.
     */
    class ListGrid123AssetListItemViewHolder(parentContext: Context,
                                             binding: ListGrid123AssetListItemBinding, hasBackground: Boolean) :
            ClickableViewHolder(binding.root) {
        private val context = parentContext
        private val hasBg = hasBackground
        private val mainTitle = binding.listGrid123MainAssetTitle
        private val mainDesc = binding.listGrid123MainAssetDesc
        private val mainMetaDate = binding.listGrid123MainAssetMetaDate
        private val mainImage = binding.listGrid123MainAssetImage
        private val mainLiveLabel = binding.listGrid123LiveNow
        private val mainMetaLayout = binding.listGrid123MetadataLayout
        private val mainMetaIcon = binding.listGrid123MetadataIcon
        private val mainMetaDuration = binding.listGrid123MetadataDuration

        /**
         * Fixed at three views. bind fills them in order and stops after the third related item.
         */
        private val relatedAssetTitles = arrayOf(
                binding.listGrid123RelatedAssetTitle1,
                binding.listGrid123RelatedAssetTitle2,
                binding.listGrid123RelatedAssetTitle3)

        /**
         * Every asset-type branch below sets both the live label and the meta row, so a recycled
         * holder never keeps the previous asset's visibility.
         */
        fun bind(asset: CNBRenderableItem, itemCount: Int, relatedItems: List<CNBBaseItem>?) {

            val titleFont = context.let { Fonts.getPublicoHeadlineBold(it) }
            val descFont = context.let { Fonts.getProximaNovaReg(it) }
            val metaFont = context.let { Fonts.getProximaNovaReg(it) }
            val relatedHeadFont = context.let { Fonts.getProximaNovaBold(it) }

            // Gets a color resource id for the asset_list style, chosen by the background flag,
            // and then resolves it to a color int.
            val colorId = ComponentUtils.getComponentTextColor(hasBg, "asset_list")
            val color = ContextCompat.getColor(context, colorId)

            mainTitle.typeface = titleFont
            mainTitle.setTextColor(color)
            mainDesc.typeface = descFont
            mainDesc.setTextColor(color)
            mainMetaDate.typeface = metaFont
            mainMetaDate.setTextColor(color)

            mainTitle.text = asset.promoTitle
            // Falls back to the plain description only when the promo description is null; an
            // empty promo description is still shown.
            if (asset.itemPromoDescription == null) {
                mainDesc.text = asset.itemDescription
            } else {
                mainDesc.text = asset.itemPromoDescription
            }

            // Needs both the date and the time zone. If either is null the text is set to null,
            // which clears any date left from a recycled asset.
            mainMetaDate.text = asset.publishedDate?.let { publishedDate ->
                asset.publishedTimeZone?.let { publishedTimeZone ->
                    ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
                }
            }

            when (asset) {
                is CNBVideoItem -> {

                    val videoAsset = asset
                    // A live video shows the live label in place of the duration row.
                    if (videoAsset.isLiveItem()) {
                        mainLiveLabel.visibility = View.VISIBLE
                        mainMetaLayout.visibility = View.GONE
                    } else {
                        mainLiveLabel.visibility = View.GONE
                        mainMetaLayout.visibility = View.VISIBLE
                    }

                    // Light icon on a styled background and dark otherwise, matching the text
                    // color chosen above.
                    if (hasBg) {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                    } else {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_video_play_dark)
                    }

                    mainMetaDuration.text = ComponentUtils.durationToString(videoAsset.duration)
                }

                is CNBGalleryItem -> {
                    mainLiveLabel.visibility = View.GONE
                    mainMetaLayout.visibility = View.VISIBLE
                    if (hasBg) {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_gallery_light)
                    } else {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_gallery_dark)
                    }
                    // Shows the photo count as a bare number, with no label.
                    mainMetaDuration.text = asset.photoCount.toString()
                }

                else -> {
                    // Plain items show neither the live label nor the meta row.
                    mainLiveLabel.visibility = View.GONE
                    mainMetaLayout.visibility = View.GONE
                }
            }

            // Setup image asset
            Glide.with(itemView)
                    .load(asset.thumbnailImageUrl)
                    .centerCrop()
                    .into(mainImage)

            // Related items
            relatedAssetTitles.forEach { it.visibility = View.GONE }
            // All three titles were hidden first, so with two related items the third view stays
            // hidden. isNullOrEmpty also smart-casts the list to non-null for the loop.
            if (!relatedItems.isNullOrEmpty()) {

                // The break at index 2 is what keeps i inside the three-element array. Without it,
                // a fourth related item would throw ArrayIndexOutOfBoundsException.
                for ((i, item) in relatedItems.withIndex()) {

                    val tvItem = relatedAssetTitles[i]
                    tvItem.visibility = View.VISIBLE
                    tvItem.setTextColor(color)

                    // The cast smart-casts item for the lines below; a related item of any other
                    // type throws ClassCastException.
                    item as CNBRenderableItem
                    // The promo title wins, and the plain title is used only when the promo title
                    // is null.
                    if (item.promoTitle == null) {
                        tvItem.text = item.itemTitle
                    } else {
                        tvItem.text = item.promoTitle
                    }
                    tvItem.typeface = relatedHeadFont

                    tvItem.setOnClickListener {
                    }

                    if (i == 2)  // Only 3 title views for related items
                        break
                }
            }
        }

        /*
            Formula:
            The device is a given width.  The main image width is that width minus 2*(margin+padding).
            For two items, each item width = (<mainImageWidth> - 2*padding)/2
            For three items, each item width = (<mainImageWidth> - 4*padding)/3

            The height is determined by the standard of 16:9 aspect ratio.
            However, if there is only one column, then the width is based on
            3 columns instead of the one big one.
        */
        fun adjustListGrid123ImageHeight(imageView: ImageView, itemCount: Int) {
            // Worked example with a display width of 1080 and dimensions resolving to margin 16
            // and padding 8 px: wideImage is 24 and tiles is 1032. One asset gives 1032/3*1.05 =
            // 361.2, height 203. Two give (1032-16)/2 = 508, height 285. Three give (1032-32)/3 ≈
            // 333.3, height 187. Any other count keeps 1032, height 580.
            imageView.requestLayout()

            // set a new height to the image so that the content fits (and has the right perspective)
            val displayWidth = DeviceSettings.getDeviceWidth(context)
            // getDimension returns pixels as a float, and toInt truncates them before they are
            // summed.
            val margin = context.resources.getDimension(R.dimen.list_grid_123_component_margin).toInt()
            val padding = context.resources.getDimension(R.dimen.list_grid_123_spacing).toInt()
            val wideImage = (margin+padding).toFloat()
            var tiles = (displayWidth - wideImage - wideImage)
            when (itemCount) {
                1 -> tiles = tiles/3 * 1.05f
                2 -> tiles = (tiles - 2*padding)/2
                3 -> tiles = (tiles - 2*padding - 2*padding)/3
            }


            val height = (tiles.toFloat() * 9 / 16).toInt()
            // Writes into the existing layout params, which the inflated binding supplies. Only
            // the height changes; the width stays as the layout defines it.
            imageView.layoutParams.height = height
        }

    }

    /**
     * Two-column card with a play-button overlay, a subhead and up to three related titles. From
     * this adapter hasSubhead is always true.
     */
    class ListGrid23AssetListItemViewHolder(parentContext: Context, binding: ListGrid23AssetListItemBinding, hasSubhead: Boolean, hasBackground: Boolean) :
            ClickableViewHolder(binding.root) {
        private val context = parentContext
        private val hasBg = hasBackground
        private val hasSh = hasSubhead
        private val mainTitle = binding.listGrid23MainAssetTitle
        private val mainDesc = binding.listGrid23MainAssetDesc
        private val mainMetaDate = binding.listGrid23MainAssetMetaDate
        private val mainMetaIcon = binding.listGrid23MainAssetMetaIcon
        private val mainMetaDuration = binding.listGrid23MainAssetMetaDuration
        private val mainImage = binding.listGrid23MainAssetImage
        private val mainPlayButton = binding.listGrid23MainAssetImagePlayButton
        private val subHead = binding.listGrid23AssetSubhead
        private val relatedAssetTitles = arrayOf(
                binding.listGrid23RelatedAssetTitle1,
                binding.listGrid23RelatedAssetTitle2,
                binding.listGrid23RelatedAssetTitle3
        )

        fun bind(asset: CNBRenderableItem, itemCount: Int, relatedItems: List<CNBBaseItem>?) {

            val titleFont = context.let { Fonts.getPublicoHeadlineBold(it) }
            val descFont = context.let { Fonts.getProximaNovaReg(it) }
            val metaFont = context.let { Fonts.getProximaNovaReg(it) }
            val relatedHeadFont = context.let { Fonts.getProximaNovaBold(it) }

            val colorId = ComponentUtils.getComponentTextColor(hasBg, "asset_list")
            val color = ContextCompat.getColor(context, colorId)

            mainTitle.typeface = titleFont
            mainTitle.setTextColor(color)
            mainDesc.typeface = descFont
            mainDesc.setTextColor(color)
            mainMetaDate.typeface = metaFont
            mainMetaDate.setTextColor(color)

            // Same text rules as the large card: the description falls back when the promo
            // description is null, and the date is cleared unless both the date and the time zone
            // exist.
            mainTitle.text = asset.promoTitle
            if (asset.itemPromoDescription == null) {
                mainDesc.text = asset.itemDescription
            } else {
                mainDesc.text = asset.itemPromoDescription
            }

            mainMetaDate.text = asset.publishedDate?.let { publishedDate ->
                asset.publishedTimeZone?.let { publishedTimeZone ->
                    ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
                }
            }

            // Unlike the large card, this layout has no live label, and the play button overlays
            // only video thumbnails.
            when (asset) {
                is CNBVideoItem -> {
                    val videoAsset = asset
                    mainMetaIcon.visibility = View.VISIBLE
                    mainMetaDuration.visibility = View.VISIBLE
                    mainPlayButton.visibility = View.VISIBLE
                    if (hasBg) {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                    } else {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_video_play_dark)
                    }
                    mainMetaDuration.text = ComponentUtils.durationToString(videoAsset.duration)
                }

                is CNBGalleryItem -> {
                    mainMetaIcon.visibility = View.VISIBLE
                    mainMetaDuration.visibility = View.VISIBLE
                    mainPlayButton.visibility = View.GONE
                    if (hasBg) {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_gallery_light)
                    } else {
                        mainMetaIcon.setImageResource(R.drawable.ic_meta_gallery_dark)
                    }
                    // Two spaces separate the count from the label, so 12 gives "12  PHOTOS".
                    mainMetaDuration.text = asset.photoCount.toString() + "  PHOTOS"
                }

                else -> {
                    mainMetaIcon.visibility = View.GONE
                    mainMetaDuration.visibility = View.GONE
                    mainPlayButton.visibility = View.GONE
                }
            }

            // Setup image asset
            adjustListGrid23ImageHeight(mainImage, itemCount)
            // The height was set by the call just above before loading, so centerCrop fills the
            // resized 16:9 box.
            Glide.with(itemView)
                    .load(asset.thumbnailImageUrl)
                    .centerCrop()
                    .into(mainImage)

            // Set our subhead if it has one
            if (hasSh) {
                // A null relatedItemsSubHeading still leaves the view visible, with empty text.
                subHead.visibility = View.VISIBLE
                subHead.typeface = relatedHeadFont
                subHead.setTextColor(color)
                subHead.text = asset.relatedItemsSubHeading

            } else {
                subHead.visibility = View.GONE
            }

            // Related items
            relatedAssetTitles.forEach { it.visibility = View.GONE }
            // Same fill rule as the large card: hide all three titles, fill them in order, stop
            // after index 2.
            if (!relatedItems.isNullOrEmpty()) {

                for ((i, item) in relatedItems.withIndex()) {

                    val tvItem = relatedAssetTitles[i]
                    tvItem.visibility = View.VISIBLE
                    tvItem.setTextColor(color)

                    item as CNBRenderableItem
                    if (item.promoTitle == null) {
                        tvItem.text = item.itemTitle
                    } else {
                        tvItem.text = item.promoTitle
                    }
                    tvItem.typeface = relatedHeadFont

                    tvItem.setOnClickListener {
                    }

                    if (i == 2)  // Only 3 title views for related items
                        break
                }
            }
        }

        /*
            Formula:
            The device is a given width.  The main image width is that width minus 2*(margin+padding).
            For two items, each item width = (<mainImageWidth> - 2*padding)/2
            For three items, each item width = (<mainImageWidth> - 4*padding)/3

            The height is determined by the standard of 16:9 aspect ratio.
            However, if there is only one column, then the width is based on
            3 columns instead of the one big one.
        */
        fun adjustListGrid23ImageHeight(imageView: ImageView, itemCount: Int) {
            // Same arithmetic as the large card and the same list_grid_123 dimensions. itemCount
            // is the adapter's asset count, so two assets over 1032 px give tiles 508 and height
            // 285.
            imageView.requestLayout()

            // set a new height to the image so that the content fits (and has the right perspective)
            val displayWidth = DeviceSettings.getDeviceWidth(context)
            val margin = context.resources.getDimension(R.dimen.list_grid_123_component_margin).toInt()
            val padding = context.resources.getDimension(R.dimen.list_grid_123_spacing).toInt()
            val wideImage = (margin+padding).toFloat()
            var tiles = (displayWidth - wideImage - wideImage)
            when (itemCount) {
                1 -> tiles = tiles/3 * 1.05f
                2 -> tiles = (tiles - padding*2)/2
                3 -> tiles = (tiles - padding*2 - padding*2)/3
            }


            val height = (tiles.toFloat() * 9 / 16).toInt()
            imageView.layoutParams.height = height
        }

    }

    /**
     * Get the content type of the item at the given position.
     *
     * @param position
     * @return 0 when there is no item, otherwise the item's content type.
     */
    override fun getItemViewType(position: Int): Int {
        // get runs only when assets is non-null, so a position outside the list throws
        // IndexOutOfBoundsException rather than returning 0.
        val item: CNBBaseItem? = assets?.get(position)

        if (item == null) {
            return 0
        } else if (item is CNBVideoItem) {
            return Constants.CONTENT_TYPE_VIDEO
        } else if (item is CNBGalleryItem) {
            return Constants.CONTENT_TYPE_GALLERY
        } else {
            return Constants.CONTENT_TYPE_NEWS
        }
    }

}
