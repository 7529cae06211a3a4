/*
 * Renders a component's list of content items in a RecyclerView, choosing for each position among
 * a news row, a video row, a wide hero card or an empty placeholder. The component's view type and
 * flags are read once at construction into boolean fields. getItemViewType combines those flags
 * with the position and the item's class to pick a content type, onCreateViewHolder inflates the
 * matching binding, and onBindViewHolder casts the holder back and fills it. Each holder sets
 * fonts, colours, title, date, thumbnail and a metadata strip, with ShowMetaHelper toggling the
 * strip's views for article, gallery and video items. Clicks on clickable rows go to the listener
 * set through setOnClickListener, along with the bound position and item.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.obrirel.apps.caldelin.databinding.AssetListHeroItemBinding
import com.obrirel.apps.caldelin.databinding.AssetListItemBinding
import com.obrirel.apps.caldelin.databinding.AssetListVideoItemBinding
import com.obrirel.apps.caldelin.databinding.EmptyViewBinding
import com.obrirel.apps.caldelin.ui.adapters.AssetListAdapter.Constants.CONTENT_TYPE_HERO
import com.obrirel.apps.caldelin.ui.adapters.AssetListAdapter.Constants.CONTENT_TYPE_NEWS
import com.obrirel.apps.caldelin.ui.adapters.AssetListAdapter.Constants.CONTENT_TYPE_VIDEO
import com.obrirel.apps.caldelin.ui.adapters.AssetListAdapter.Constants.TAG
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

/**
 * mContext supplies fonts, colours and the device width to every holder, while mComponentItem
 * supplies both the items and the view type that drive the layout choice.
 */
class AssetListAdapter(
    private val mContext: Context,
    private val mComponentItem: CNBComponentItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional; when it is null, row clicks are still wired up but do nothing, because
     * onBindViewHolder calls it through a safe call.
     */
    private var onClickListener: ItemOnClickListener? = null

    fun getOnClickListener(): ItemOnClickListener? {
        return onClickListener
    }

    fun setOnClickListener(onClickListener: ItemOnClickListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * May be null, in which case getItemCount reports 0 and no type lookup ever happens.
     */
    private var assets: MutableList<CNBBaseItem>? = mComponentItem.items
    private var componentViewType: CNBViewType? = mComponentItem.viewType
    /**
     * These flags are computed once from the view type at construction, and a null view type makes
     * every one of them false; only withBranding is changed later, in onCreateViewHolder.
     */
    private var withBackground: Boolean =
        componentViewType?.hasFlag(CNBViewType_FLAGS.with_background) == true
    private var withHero: Boolean =
        componentViewType?.hasFlag(CNBViewType_FLAGS.with_hero) == true
    private var withBranding: Boolean =
        componentViewType?.hasFlag(CNBViewType_FLAGS.with_branding) == true
    /**
     * Exact view-type matches, used by getItemViewType to decide which rows get the hero, video or
     * news template.
     */
    private var isListStack: Boolean = componentViewType == CNBViewType.list_stack
    private var isListRiver: Boolean = componentViewType == CNBViewType.list_river
    private var isListGridWithHero: Boolean =
        componentViewType == CNBViewType.list_grid_with_hero
    private var isListGridWithBranding: Boolean =
        componentViewType == CNBViewType.list_grid_with_branding

    /**
     * TAG labels log lines from this adapter and its holders. The content types are the values
     * getItemViewType returns; any other value, such as the 0 returned for a null item, falls
     * through to EmptyViewHolder.
     */
    object Constants {
        val TAG = "AssetListAdapter"

        const val CONTENT_TYPE_NEWS = 1
        const val CONTENT_TYPE_VIDEO = 2
        const val CONTENT_TYPE_HERO = 3
    }

    /**
     * Placeholder for unknown view types; bind does nothing, and because it is not a
     * ClickableViewHolder it never gets a click listener.
     */
    inner class EmptyViewHolder(binding: EmptyViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {

        }
    }

    init {
        // Prints null for the size when the component has no item list.
        Logging.d(TAG, "init asset list size=${assets?.size}, title=${mComponentItem.componentTitle}, viewType=${mComponentItem.viewType}")
    }

    /**
     * Appends the items of the given component, but only when the current list already has items
     * @param mComponentItem component whose items are added
     */
    fun addComponentItems(mComponentItem: CNBComponentItem) {
        // Changes the current list in place without any notify call, so the caller must refresh
        // the RecyclerView after appending; a null incoming list adds nothing.
        assets?.let { items ->
            if (items.isNotEmpty()) {
                mComponentItem.items?.run {
                    assets?.addAll(this)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Once any holder is created while the current page is a ShowFragment or
        // ShowsGridFragment, branding stays off for this adapter, since nothing here sets it back
        // to true.
        if (PageNaviManager.sharedInstance.currentFragment is ShowFragment ||
            PageNaviManager.sharedInstance.currentFragment is ShowsGridFragment
        ) {
            withBranding = false
        }

        // Either flag gives holders the background styling, which means the background text colour
        // and, in the video row, the light play icon.
        val hasBackground = withBackground || withBranding
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            CONTENT_TYPE_NEWS -> {
                AssetListItemViewHolder(
                    mContext,
                    AssetListItemBinding.inflate(inflater, parent, false),
                    hasBackground
                )
            }
            CONTENT_TYPE_VIDEO -> {
                AssetListVideoItemViewHolder(
                    mContext,
                    AssetListVideoItemBinding.inflate(inflater, parent, false),
                    hasBackground
                )
            }
            CONTENT_TYPE_HERO -> {
                AssetListHeroItemViewHolder(
                    mContext,
                    AssetListHeroItemBinding.inflate(inflater, parent, false),
                    hasBackground
                )
            }
            else -> EmptyViewHolder(EmptyViewBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Lazy so that getItem, which uses !! and casts to CNBRenderableItem, runs only for the
        // three content types and never for the empty row.
        val asset by lazy { getItem(position) }
        when (getItemViewType(position)) {
            CONTENT_TYPE_NEWS -> (holder as AssetListItemViewHolder).bind(asset)
            // The cast holds because getItemViewType returns CONTENT_TYPE_VIDEO only for
            // CNBVideoItem instances.
            CONTENT_TYPE_VIDEO -> (holder as AssetListVideoItemViewHolder).bind(asset as CNBVideoItem)
            CONTENT_TYPE_HERO -> (holder as AssetListHeroItemViewHolder).bind(asset)
            else -> (holder as EmptyViewHolder).bind()
        }

        // The lambda captures the position from this bind and looks the item up again at click
        // time, then passes it with the clicked view to the listener.
        if (holder is ClickableViewHolder) {
            holder.setOnClickListener { v: View? ->
                onClickListener?.onClick(v, position, getItem(position))
            }
        }
    }

    override fun getItemCount(): Int {
        // Null and empty lists both give 0, so the !! below is reached only with a non-null list.
        return if (assets.isNullOrEmpty()) {
            0
        } else assets!!.size
    }

    private fun getItem(position: Int): CNBRenderableItem {
        // Throws on a null list or on an item that is not renderable; it is reached only for
        // positions below getItemCount.
        return assets!![position] as CNBRenderableItem
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry yields 0, which onCreateViewHolder turns into an empty placeholder.
        val asset = assets?.get(position)

        if (asset == null) return 0

        // the first item uses the hero template in hero, list_river and list_stack lists
        return if (position == 0 && (withHero or isListStack or isListRiver)) {
            CONTENT_TYPE_HERO
        } else  // otherwise, show video if it is video
            if (asset is CNBVideoItem && !isListRiver && !isListStack && !isListGridWithHero
            ) {
                CONTENT_TYPE_VIDEO
            } else if (isListGridWithBranding) {
                CONTENT_TYPE_HERO
            } else {
                CONTENT_TYPE_NEWS
            }
    }

    /**
     * Chooses which metadata views showMetaInfo reveals for a row.
     */
    enum class MetaShowStatus{
        HIDE_ALL, SHOW_ARTICLE, SHOW_GALLERY, SHOW_VIDEO
    }

    object ShowMetaHelper {
        /**
         * Not every branch touches every view. SHOW_ARTICLE leaves metaDate as it was, and a live
         * SHOW_VIDEO leaves metaIcon and metaPhotosDuration unchanged, so callers set those
         * beforehand. A null metaPhotosDuration simply skips its updates.
         */
        fun showMetaInfo(
            status: MetaShowStatus,
            metaDate: TextView,
            metaLive: TextView,
            metaLayout: LinearLayout,
            metaIcon: ImageView,
            metaPhotosDuration: TextView?,
            isLive: Boolean = false,
            ){

            when(status){
                MetaShowStatus.HIDE_ALL ->{
                    metaDate.visibility = View.GONE
                    metaLive.visibility = View.GONE
                    metaLayout.visibility = View.GONE
                    metaIcon.visibility = View.GONE
                    metaPhotosDuration?.visibility = View.GONE
                }
                MetaShowStatus.SHOW_GALLERY -> {
                    metaDate.visibility = View.VISIBLE
                    metaLive.visibility = View.GONE
                    metaLayout.visibility = View.VISIBLE
                    metaIcon.visibility = View.VISIBLE
                    metaIcon.setImageResource(R.drawable.ic_meta_gallery_light)
                    metaPhotosDuration?.visibility = View.VISIBLE
                }
                MetaShowStatus.SHOW_VIDEO -> {
                    metaDate.visibility = View.VISIBLE
                    // Live videos show the live label in place of the icon-and-duration strip.
                    if(isLive){
                        metaLive.visibility = View.VISIBLE
                        metaLayout.visibility = View.GONE
                    } else {
                        metaLive.visibility = View.GONE
                        metaLayout.visibility = View.VISIBLE
                        metaIcon.visibility = View.VISIBLE
                        metaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                        metaPhotosDuration?.visibility = View.VISIBLE
                    }
                }
                MetaShowStatus.SHOW_ARTICLE -> {
                    metaLive.visibility = View.GONE
                    metaLayout.visibility = View.GONE
                    metaIcon.visibility = View.GONE
                    metaPhotosDuration?.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Standard row for articles, for galleries, and for videos in lists that exclude the video
     * template; its strip shows either a photo count or a duration.
     */
    class AssetListItemViewHolder(
        parentContext: Context,
        binding: AssetListItemBinding,
        hasBackground: Boolean
    ) : ClickableViewHolder(binding.root) {
        private val context: Context = parentContext
        private val hasBg: Boolean = hasBackground

        private val title: TextView = binding.assetTitle
        private val metaDate: TextView = binding.assetMetaDate
        private val metaLive: TextView = binding.assetImageLiveNow
        private val metaLayout: LinearLayout = binding.assetImageMetadataLayout
        private val metaIcon: ImageView = binding.assetImageMetadataIcon
        private val metaPhotosDuration: TextView = binding.assetImageMetadataDuration
        private val image: ImageView = binding.assetImage

        /**
         * Every call resets fonts, colours and text, because the holder is recycled across items.
         */
        fun bind(asset: CNBRenderableItem) {

            val headlineBold = Fonts.getPublicoHeadlineBold(context)
            val montserratReg = Fonts.getProximaNovaReg(context)

            // Title and date share the component text colour, which depends on whether the list
            // has a background; the duration text is always white.
            val dateColor = ContextCompat.getColor(
                context,
                ComponentUtils.getComponentTextColor(hasBg, "asset_list")
            )

            val whiteColor = ContextCompat.getColor(
                context,
                R.color.white
            )

            title.typeface = headlineBold
            title.setTextColor(dateColor)

            metaDate.typeface = montserratReg
            metaDate.setTextColor(dateColor)

            metaPhotosDuration.typeface = montserratReg
            metaPhotosDuration.setTextColor(whiteColor)

            // Prefers the promo title; when both titles are null or empty, the TextView keeps
            // whatever text it already had.
            if (!asset.promoTitle.isNullOrEmpty()) {
                title.text = asset.promoTitle
            } else if (!asset.itemTitle.isNullOrEmpty()) {
                title.text = asset.itemTitle
            }
            val publishedDate = asset.publishedDate
            val publishedTimeZone = asset.publishedTimeZone
            // The date is shown only when both the date and its time zone are present; otherwise
            // the text is cleared.
            metaDate.text = if (publishedDate != null && publishedTimeZone != null) {
                ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
            } else {
                null
            }

            // Gallery rows show the photo count as a bare number and video rows show the formatted
            // duration; anything else is treated as an article.
            if(asset is CNBGalleryItem){
                metaPhotosDuration.text = asset.photoCount.toString()
                ShowMetaHelper.showMetaInfo(MetaShowStatus.SHOW_GALLERY, metaDate, metaLive, metaLayout, metaIcon, metaPhotosDuration, false)
            } else if(asset is CNBVideoItem){
                metaPhotosDuration.text = ComponentUtils.durationToString(asset.duration)
                ShowMetaHelper.showMetaInfo(MetaShowStatus.SHOW_VIDEO, metaDate, metaLive, metaLayout, metaIcon, metaPhotosDuration, asset.isLiveItem())
            } else{
                ShowMetaHelper.showMetaInfo(MetaShowStatus.SHOW_ARTICLE, metaDate, metaLive, metaLayout, metaIcon, metaPhotosDuration, false)
            }

            // Binding Glide to itemView ties the request to the view, and loading into the same
            // ImageView replaces any request left from an earlier bind.
            Glide.with(itemView)
                .load(asset.thumbnailImageUrl)
                .centerCrop()
                .into(image)
        }
    }

    /**
     * Video row with two duration views, one inside metadataLayout and one next to the date; the
     * end of bind decides which of them stays visible.
     */
    class AssetListVideoItemViewHolder(
        parentContext: Context,
        binding: AssetListVideoItemBinding,
        hasBackground: Boolean
    ) :
        ClickableViewHolder(binding.root) {
        private val context: Context =
            parentContext
        private val hasBg: Boolean = hasBackground

        private val title: TextView = binding.assetListVideoTitle
        private val metaDate: TextView = binding.assetListVideoMetaDate
        private val liveLabel: TextView = binding.assetListLiveNow
        private val metadataLayout: LinearLayout = binding.assetListVideoMetadataLayout
        private val metadataIcon: ImageView = binding.assetListVideoMetadataIcon
        private val metadataDuration: TextView = binding.assetListVideoMetadataDuration
        private val metaIcon: ImageView = binding.assetListVideoMetaIcon
        private val metaDuration: TextView = binding.assetListVideoMetaDuration

        private val image: ImageView = binding.assetListVideoImage
        private val playButton: ImageView = binding.assetListPlayButton

        fun bind(asset: CNBVideoItem) {
            Logging.d(TAG, "AssetListVideoItemViewHolder bind, '" + asset.itemTitle + "'")

            val headlineBold = Fonts.getPublicoHeadlineBold(context)
            val montserratReg = Fonts.getProximaNovaReg(context)
            val dateColor = ContextCompat.getColor(
                context,
                ComponentUtils.getComponentTextColor(hasBg, "asset_list")
            )

            title.typeface = headlineBold
            title.setTextColor(dateColor)
            metaDate.typeface = montserratReg
            metaDate.setTextColor(dateColor)
            metaDuration.typeface = montserratReg
            metaDuration.setTextColor(dateColor)
            if (!asset.promoTitle.isNullOrEmpty()) {
                title.text = asset.promoTitle
            } else if (!asset.itemTitle.isNullOrEmpty()) {
                title.text = asset.itemTitle
            }
            metaDate.visibility = View.VISIBLE
            // this section is for video only
            metaIcon.visibility = View.VISIBLE
            // Uses the light play icon on backgrounds and the dark one otherwise.
            if (hasBg) {
                metaIcon.setImageResource(R.drawable.ic_meta_video_play_light)
            } else {
                metaIcon.setImageResource(R.drawable.ic_meta_video_play_dark)
            }
            val publishedDate = asset.publishedDate
            val publishedTimeZone = asset.publishedTimeZone
            metaDate.text = if (publishedDate != null && publishedTimeZone != null) {
                ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
            } else {
                null
            }

            metaDuration.visibility = View.VISIBLE
            metaDuration.text = ComponentUtils.durationToString(asset.duration)

            // scale the image to the device width at a 16:9 ratio
            val screenWidth = DeviceSettings.getDeviceWidth(context)
            // Integer arithmetic, so a 1080 px wide screen gives 1080 * 9 / 16 = 607 px, with the
            // fraction dropped.
            val videoHeight = screenWidth * 9 / 16
            image.layoutParams.width = screenWidth
            image.layoutParams.height = videoHeight
            // Needed so the changed layout params take effect on a view that may already be laid
            // out from an earlier bind.
            image.requestLayout()
            Glide.with(itemView)
                .load(asset.thumbnailImageUrl)
                .centerCrop()
                .into(image)
            // The play button always stays hidden in this row.
            playButton.visibility = View.GONE

            // Live items show the live label instead of the white-text duration strip.
            if(asset.isLiveItem()){
                liveLabel.visibility = View.VISIBLE
                metadataLayout.visibility = View.GONE
            } else {
                liveLabel.visibility = View.GONE
                metadataLayout.visibility = View.VISIBLE

                val dateColor = ContextCompat.getColor(
                    context,
                    R.color.white
                )

                metadataDuration.typeface = Fonts.getProximaNovaReg(context)
                metadataDuration.setTextColor(dateColor)
                metadataIcon.visibility = View.VISIBLE
                metadataDuration.visibility = View.VISIBLE
                metadataDuration.text = ComponentUtils.durationToString(asset.duration)
            }
            // These final assignments set the net state: the date stays visible, while the
            // duration and icon next to it are hidden. The only duration shown is therefore the
            // one in metadataLayout, and only for videos that are not live.
            metaDate.visibility = View.VISIBLE
            metaDuration.visibility = View.GONE
            metaIcon.visibility = View.GONE
        }
    }

    /**
     * Wide 16:9 card used for the first row of hero, river and stack lists and for the non-video
     * rows of branded grids; it handles videos, galleries and articles.
     */
    class AssetListHeroItemViewHolder(
        parentContext: Context,
        binding: AssetListHeroItemBinding,
        hasBackground: Boolean
    ) : ClickableViewHolder(binding.root) {
        private val context: Context = parentContext
        private val hasBg: Boolean = hasBackground

        private val title: TextView = binding.assetListHeroTitle
        private val metaDate: TextView = binding.assetListHeroMetaDate
        private val liveLabel: TextView = binding.assetListLiveNow

        private val metadataLayout: LinearLayout = binding.assetListMetadataLayout
        private val metadataIcon: ImageView = binding.assetListMetadataIcon
        private val metadataDuration: TextView = binding.assetListMetadataDuration
        private val image: ImageView = binding.assetListHeroImage

        /**
         * Resets title, date, image and strip on each call, and branches on the item's class for
         * the metadata.
         */
        fun bind(asset: CNBRenderableItem) {
            Logging.d(TAG, "AssetListHeroItemViewHolder bind")

            val headlineBold = Fonts.getPublicoHeadlineBold(context)
            val montserratReg = Fonts.getProximaNovaReg(context)

            val dateColor = ContextCompat.getColor(
                context,
                ComponentUtils.getComponentTextColor(hasBg, "asset_list")
            )

            title.typeface = headlineBold
            title.setTextColor(dateColor)

            if (!asset.promoTitle.isNullOrEmpty()) {
                title.text = asset.promoTitle
            } else if (!asset.itemTitle.isNullOrEmpty()) {
                title.text = asset.itemTitle
            }

            metaDate.typeface = montserratReg
            metaDate.setTextColor(dateColor)
            val publishedDate = asset.publishedDate
            val publishedTimeZone = asset.publishedTimeZone
            metaDate.text = if (publishedDate != null && publishedTimeZone != null) {
                ComponentUtils.dateToShow(publishedDate, publishedTimeZone)
            } else {
                null
            }

            // this sets hero image width/height to scale to width of screen
            val screenWidth = DeviceSettings.getDeviceWidth(context)
            val videoHeight = screenWidth * 9 / 16
            image.layoutParams.width = screenWidth
            image.layoutParams.height = videoHeight
            image.requestLayout()
            Glide.with(itemView)
                .load(asset.thumbnailImageUrl)
                .centerCrop()
                .into(image)

            // The video branch fills the strip directly and then lets showMetaInfo apply the same
            // visibility again. Passing null there leaves the duration view as this branch set it.
            if(asset is CNBVideoItem){
                if(asset.isLiveItem()){
                    liveLabel.visibility = View.VISIBLE
                    metadataLayout.visibility = View.GONE
                } else {
                    liveLabel.visibility = View.GONE
                    metadataLayout.visibility = View.VISIBLE

                    val dateColor = ContextCompat.getColor(
                        context,
                        R.color.white
                    )

                    metadataDuration.typeface = Fonts.getProximaNovaReg(context)
                    metadataDuration.setTextColor(dateColor)
                    metadataIcon.visibility = View.VISIBLE
                    metadataDuration.visibility = View.VISIBLE
                    metadataDuration.text = ComponentUtils.durationToString(asset.duration)
                }
                ShowMetaHelper.showMetaInfo(MetaShowStatus.SHOW_VIDEO, metaDate, liveLabel, metadataLayout, metadataIcon, null, asset.isLiveItem())
            } else if(asset is CNBGalleryItem){
                // showMetaInfo sets the gallery icon, and the lines after it force the strip on
                // and write the count with a unit, so 12 becomes 12 PHOTOS.
                ShowMetaHelper.showMetaInfo(MetaShowStatus.SHOW_GALLERY, metaDate, liveLabel, metadataLayout, metadataIcon, metadataDuration, false)
                metadataLayout.visibility = View.VISIBLE
                liveLabel.visibility = View.GONE
                val photosCount = asset.photoCount
                metadataDuration.text = "$photosCount PHOTOS"
            } else{
                // For articles the date keeps the text set above, while the metadata strip and the
                // live label are both hidden.
                ShowMetaHelper.showMetaInfo(MetaShowStatus.SHOW_ARTICLE, metaDate, liveLabel, metadataLayout, metadataIcon, metadataDuration, false)
                metadataLayout.visibility = View.GONE
                liveLabel.visibility = View.GONE
            }
        }
    }
}
