package com.obrirel.apps.caldelin.ui.viewholders

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentVideoShelfBrandBinding
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.adapters.VideoShelfListAdapter
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.components.LiveFeedManager
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Video Shelf Viewer Holder implementation.
 * Optional show branding (show image, show name and show color divider),
 * a 16:9 hero video with its title and metadata, and a paged list of the
 * shelf's videos.
 * Tapping the hero image plays the lead video.
 *
 * @see ComponentVideoShelfBrandBinding
 *
 * @see CNBVideoShelfComponentItem
 */
class VideoShelfBrandViewHolder(compBinding: ComponentVideoShelfBrandBinding, activity: Activity) : RecyclerView.ViewHolder(compBinding.root) {

    private val mContext: Context = itemView.context
    private val mActivity: Activity

    // shown if branding is to be displayed
    private val brandingDivider: View
    private val brandingLayout: LinearLayout
    // show image
    private val brandingImage: ImageView
    // show title
    private val componentTitleView: TextView
    private val componentChevron: ImageView

    // video image
    private val heroImage: ImageView
    // video title
    private val heroTitle: TextView

    // LIVE NOW label
    private val liveNowLabel: TextView

    // video metadata
    private val metaLayout: LinearLayout
    private val metaDate: TextView
    // play icon
    private val metaPlayButton: ImageView
    // duration
    private val metaDuration: TextView

    // video list
    private val videoListLayout: LinearLayout
    private val videoList: CustomViewPager

    init {
        brandingDivider = compBinding.videoShelfBrandDivider
        brandingLayout = compBinding.brandingLayout
        brandingImage = compBinding.videoShelfBrandingImage
        componentTitleView = compBinding.videoShelfComponentTitle
        componentChevron = compBinding.videoShelfComponentChevron

        heroImage = compBinding.videoShelfBrandHeroImage
        heroTitle = compBinding.videoShelfBrandTitle
        liveNowLabel = compBinding.videoShelfBrandLiveNow

        metaLayout = compBinding.videoShelfBrandMetadataLayout
        metaDate = compBinding.videoShelfBrandMetadataDate
        metaPlayButton = compBinding.videoShelfBrandMetadataIcon
        metaDuration = compBinding.videoShelfBrandMetadataDuration

        videoListLayout = compBinding.videoShelfBrandListLayout
        videoList = compBinding.videoShelfBrandListPager

        // activity used by the video list adapter
        mActivity = activity
    }

    object Constants {
        /**
         * Margins of the video list, in dp.
         */
        const val VIDEO_LIST_MARGIN_PHONE = 16
        const val VIDEO_LIST_MARGIN_TABLET = 40
        const val VIDEO_LIST_PAGE_MARGIN_PHONE = 20

        val TAG = "VideoShelfBrandViewHolder"
    }

    /**
     * Given the video shelf item, bind the branding header, the lead
     * video as hero and the list of the shelf's videos.
     *
     * @param videoShelfItem video shelf with list of article items
     */
    fun bind(videoShelfItem: CNBVideoShelfComponentItem) {
        val leadItem = videoShelfItem.leadItem
        var hasBranding = videoShelfItem.brandingTopic != null
        // let's DISABLE branding if we are coming in from the show page !!!
        // this also disables it from the Shows grid page !!!
        val fragment = PageNaviManager.sharedInstance.currentFragment
        val name = fragment?.javaClass?.simpleName
        Logging.d(Constants.TAG, "currentFragment=$name")
        // This is decided at bind time from the current fragment, so the same item gets branding
        // on other pages but not on show pages or the Shows grid.
        if (PageNaviManager.sharedInstance.currentFragment is ShowFragment ||
            PageNaviManager.sharedInstance.currentFragment is ShowsGridFragment
        ) {
            // no show branding if we are coming from a show page
            hasBranding = false
        }
        // With no lead item the shelf is never treated as live, so the metadata row is shown
        // instead.
        val isLiveEvent = leadItem != null && leadItem.isLiveItem()
        val blackColor = ContextCompat.getColor(mContext, R.color.black)

        var componentTitle = videoShelfItem.brandingShowName
        // Both null and empty show names fall back to the component title.
        if (componentTitle.isNullOrEmpty()) {
            // in case we don't have a show name saved
            componentTitle = videoShelfItem.componentTitle
        }
        Logging.d(Constants.TAG, "bind component=$componentTitle, hasBranding=$hasBranding, viewApi=${videoShelfItem.viewAllApiEndpoint}")
        if (hasBranding) {
            // show the show logo and name on top of the viewer
            var topic = videoShelfItem.brandingTopic
            // Only this one topic is renamed. All others are looked up as given.
            if (topic == "daily-report") {
                // map the topic to its key in the show list
                topic = "the-daily-report"
            }
            var showColor = videoShelfItem.brandingShowColor
            var imagePath = videoShelfItem.brandingImagePath
            // Prefer the show color and square image from the cached show
            // list when it has an entry for this topic.
            if (DataUtils.showsUIImageIList != null) {
                // A cached entry replaces both the color and the image. Without an entry for the
                // topic, the item's own values are kept.
                if (DataUtils.showsUIImageIList!!.containsKey(topic)) {
                    val headerCoverImageUrl = DataUtils.showsUIImageIList!![topic]?.squreImageUrl
                    showColor = DataUtils.showsUIImageIList!![topic]?.showColor
                    imagePath = DeviceSettings.resizeImage(headerCoverImageUrl)
                }
            }
            val brandColor = LayoutUtils.getBackgroundColor(mContext, showColor, R.color.black)
            Logging.d(Constants.TAG, "brandColor=${brandColor}, showColor=${videoShelfItem.brandingShowColor}")

            // set show specific information
            Logging.d(Constants.TAG, "  -- divider color=${brandColor}, show image=${imagePath}")
            brandingDivider.setBackgroundColor(brandColor)
            brandingDivider.visibility = View.VISIBLE
            brandingImage.visibility = View.VISIBLE
            Glide.with(itemView)
                .load(imagePath)
                .centerCrop()
                .into(brandingImage)
            if (!componentTitle.isNullOrEmpty()) {
                val fontHeadlineBlack = Fonts.getPublicoHeadlineBlack(mContext)
                componentTitleView.typeface = fontHeadlineBlack
                componentTitleView.text = componentTitle
                componentTitleView.visibility = View.VISIBLE
            }
            val validViewApi = videoShelfItem.viewAllApiEndpoint
            // With no endpoint, no click listener is set here, so the header only becomes tappable
            // when a list can be opened.
            if (!validViewApi.isNullOrEmpty()) {
                Logging.d(Constants.TAG, "Api endpoint is not empty")
                // enable branding click only if API is valid
                componentChevron.visibility = View.VISIBLE
                // open the full list of this shelf
                brandingLayout.setOnClickListener {
                    // select item
                    val item = CNBIconGridItem()
                    item.apiEndpoint = videoShelfItem.viewAllApiEndpoint
                    item.isLocal = false
                    item.itemTitle = videoShelfItem.componentTitle
                    item.label = videoShelfItem.componentTitle

                    PageNaviManager.sharedInstance.startPageNavigationByItem(item)
                }
            } else {
                // nothing to open, so hide the chevron
                Logging.d(Constants.TAG, "Api endpoint is empty")
                brandingLayout.setOnClickListener(null)
                componentChevron.visibility = View.GONE
            }
        } else {
            // hide the show branding image, title and divider
            componentTitleView.visibility = View.GONE
            brandingImage.visibility = View.GONE
            brandingDivider.visibility = View.GONE
            componentChevron.visibility = View.GONE
        }

        // hero image spans the device width
        val deviceWidth = DeviceSettings.getDeviceWidth(mContext)
        // Integer math truncates the height. For example, a 1080 px wide device gets 1080 * 9 / 16
        // = 607 px, not 607.5.
        val deviceHeight = deviceWidth * 9 / 16 // force 16:9 ratio!
        heroImage.layoutParams.width = deviceWidth
        heroImage.layoutParams.height = deviceHeight
        heroImage.requestLayout()

        if (isLiveEvent) {
            liveNowLabel.visibility = View.VISIBLE
            metaLayout.visibility = View.GONE
        } else {
            liveNowLabel.visibility = View.GONE
            metaLayout.visibility = View.VISIBLE

            val whiteColor = ContextCompat.getColor(mContext, R.color.white)

            metaDuration.typeface = Fonts.getProximaNovaReg(mContext)
            metaDuration.setTextColor(whiteColor)
            // The play icon and duration need the lead item. The date below is also cleared when
            // it is missing.
            if (leadItem == null) {
                // no play icon nor duration
                metaPlayButton.visibility = View.GONE
                metaDuration.visibility = View.GONE
            } else {
                metaPlayButton.visibility = View.VISIBLE
                metaDuration.visibility = View.VISIBLE
                metaDuration.text = ComponentUtils.durationToString(leadItem.duration)
            }
        }

        Glide.with(itemView)
            .load(leadItem?.thumbnailImageUrl)
            .centerCrop() // causes aspectFill behavior on image
            .into(heroImage)
        // The lead video is handed over through AviaStatus, not the intent, so it must be set
        // before the activity starts. A null leadItem still opens the player but skips tracking.
        heroImage.setOnClickListener {
            AviaStatus.playingVideo = leadItem
            TrackingManager.sharedInstance.clearCurrentArticleInfo()
            if (leadItem != null) {
                // Position 0 is used because the hero is the first pod of the shelf.
                TrackingManager.sharedInstance.trackPodSelect("videos", 0, leadItem)
            }

            val intent = Intent(mContext, VideoPlayActivity::class.java)
            Logging.d(Constants.TAG, "Click on video asset")
            mContext.startActivity(intent)
            // The radio is switched off only when this holder lives in MainActivity.
            if (mContext is MainActivity) {
                mContext.radioOnOff(false)
            }
        }
        val publicoHeadlineBlack = Fonts.getPublicoHeadlineBlack(mContext)
        heroTitle.setTypeface(publicoHeadlineBlack)
        heroTitle.setTextColor(blackColor)
        if (!isLiveEvent) {
            heroTitle.setTag(R.id.tag_live_title_view_title, null)
        }
        if (heroTitle.getTag(R.id.tag_live_title_view_title) == null) {
            // set the title only if no live title is tagged on the view
            heroTitle.text = leadItem?.promoTitle
        }

        metaDate.typeface = Fonts.getProximaNovaReg(mContext)
        metaDate.setTextColor(blackColor)
        val publishedDate = leadItem?.publishedDate
        val publishTimeZone = leadItem?.publishedTimeZone
        // A date is shown only when both the date and the time zone are present. Otherwise the
        // text is set to null, which clears any date left from an earlier bind.
        val videoDateToShow = if (publishedDate != null && publishTimeZone != null)
            ComponentUtils.dateToShow(publishedDate, publishTimeZone) else null
        metaDate.text = videoDateToShow

        // only during a Live Event do we register the hero title with the
        // LiveFeedManager; the tags hold the live feed key, rundown URL and title.
        if (isLiveEvent) {
            // isLiveEvent already guarantees leadItem is non-null here. The key joins both slugs,
            // so "shelf" and "clip" give "shelf-clip".
            heroTitle.setTag(R.id.tag_live_title_view_key, videoShelfItem.componentSlug + "-" + leadItem?.slug)
            heroTitle.setTag(R.id.tag_live_title_view_rundown_url, leadItem?.fusionRundown)
            heroTitle.setTag(R.id.tag_live_title_view_title, leadItem?.promoTitle)
            LiveFeedManager.registerLiveTitleViews(heroTitle)
        }

        bindVideoShelfList(videoShelfItem)
    }

    /**
     * Hero image is forced to be 16:9, so will be scaled to fit with all
     * the additional UI items around it.
     *
     * @return pixel size of verified hero image to local view or
     * maximum available space.
     */
    fun getLiveHeroImageSize(context: Context?): Size {
        val displaySize = DeviceSettings.getDisplaySize(context)
        var desiredWidth: Int? = null
        var maxHeight: Int? = null
        if (displaySize != null) {
            // The 50 dp is removed from the display width before the ratio is applied. A non-null
            // display size requires a non-null context here.
            desiredWidth = displaySize.x - DeviceSettings.getDevicePixels(context!!, 50)
        }
        val displaySize1 = DeviceSettings.getDisplaySize(context)
        if (displaySize1 != null) {
            maxHeight = displaySize1.y
        }
        // in case the phone is 16:9: let's do a 16:9 image so show it whole
        var desiredHeight = desiredWidth!! * 9 / 16
        if (desiredHeight > maxHeight!!) {
            // scaling happens, keep the height, and shift the width...
            desiredHeight = maxHeight
            desiredWidth = desiredHeight * 16 / 9
        }
        return if (desiredWidth == null) {
            Size(0, 0)
        } else {
            Size(desiredWidth, desiredHeight)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindVideoShelfList(videoShelfItem: CNBVideoShelfComponentItem) {
        val itemList = videoShelfItem.items
        // Only an empty list hides the layout. A null list still shows it and reaches the adapter.
        if ((itemList != null && itemList.size == 0)) {
            // hide the list if there are no items to display under the collection title
            videoListLayout.visibility = View.GONE
        } else {
            videoListLayout.visibility = View.VISIBLE
            videoList.bringToFront()
            // Cap list on tablets! Refer to Constants used for sizing
            val listWidthMargin: Int
            val pageWidthMargin: Int
            if (DeviceSettings._isTablet) {
                listWidthMargin = DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_MARGIN_TABLET)
                pageWidthMargin = DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_MARGIN_TABLET)
            } else {
                listWidthMargin = DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_MARGIN_PHONE)
                pageWidthMargin = DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_PAGE_MARGIN_PHONE)
            }
            // Only the left side is padded. With clipping off, the pages still draw through the
            // padding while the first page starts inset.
            videoList.setPadding(listWidthMargin, 0, 0, 0)
            videoList.setClipToPadding(false)
            // Half of the page margin is used between pages. On a phone that is 20 dp / 2; on a
            // tablet it is 40 dp / 2.
            videoList.setPageMargin(pageWidthMargin / 2)
            // A limit of size - 1 keeps every page of the shelf alive at once, so swiping never
            // rebuilds a page.
            videoShelfItem.items?.let { videoList.setOffscreenPageLimit(it.size - 1) }
            videoList.setEnabled(true)
            // Keeps the hosting views from intercepting the pager's touch gestures
            videoList.setOnTouchListener { v, event ->
                v.getParent().getParent().getParent().getParent().getParent().getParent()
                    .requestDisallowInterceptTouchEvent(true)
                // Returning false leaves the event to the pager's own swipe handling. The listener
                // only stops ancestors from taking the gesture.
                false
            }
            val adapter = VideoShelfListAdapter(mActivity, mContext, videoShelfItem, null, null, null, null, null, null, false)
            videoList.setAdapter(adapter)
        }
    }
}
