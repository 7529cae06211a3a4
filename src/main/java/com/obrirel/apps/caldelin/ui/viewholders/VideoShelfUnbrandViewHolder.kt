/*
 * Binds one video-shelf component into a RecyclerView row: a large hero image and title for the
 * lead item, plus a horizontal pager of the shelf's other videos. bind() styles and fills the hero
 * area, choosing a live or on-demand layout. It sizes the image through getLiveHeroImageSize() and
 * wires the hero click to open VideoPlayActivity. It then calls bindVideoShelfList() to set up the
 * pager and its VideoShelfListAdapter. The only state shared across calls is the views cached from
 * the binding, so each bind() call resets their visibility, text and listeners for the new item.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Size
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentVideoShelfUnbrandBinding
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.adapters.VideoShelfListAdapter
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

class VideoShelfUnbrandViewHolder(compBinding: ComponentVideoShelfUnbrandBinding, activity: Activity) : RecyclerView.ViewHolder(
    compBinding.root
) {
    /**
     * Taken from the row's root view. The click handler uses it to start the player, and checks
     * whether it is a MainActivity before turning the radio off.
     */
    private val mContext: Context = compBinding.root.context
    private val mActivity: Activity = activity
    private val heroImage = compBinding.videoShelfUnbrandHeroImage
    private val heroTitle = compBinding.videoShelfUnbrandTitle

    private val metaProgramTitle = compBinding.videoShelfUnbrandProgramTitle
    private val metaLayout = compBinding.videoShelfUnbrandMetadataLayout
    private val metaDate = compBinding.videoShelfUnbrandMetadataDate
    private val metaPlayButton = compBinding.videoShelfUnbrandMetadataIcon
    private val metaDuration = compBinding.videoShelfUnbrandMetadataDuration

    private val videoListLayout = compBinding.videoShelfUnbrandListLayout
    private val videoList = compBinding.videoShelfUnbrandListPager
    private val liveNowLabel = compBinding.videoShelfUnbrandLiveNow

    /**
     * Every visibility is set explicitly in both the live and non-live branches, because a
     * recycled holder may still show the previous item's layout. A null leadItem takes the
     * non-live path with no duration, and Glide is given a null URL.
     */
    fun bind(videoShelfItem: CNBVideoShelfComponentItem) {

        val leadItem = videoShelfItem.leadItem
        val titleColor: Int = ContextCompat.getColor(mContext, R.color.color_video_shelf_black)
        val duration_bg = ContextCompat.getColor(mContext, R.color.white)
        Logging.d(Constants.TAG, "bind component=" + videoShelfItem.componentTitle + ", programTitle=" + leadItem?.promoTitle)
        val isLiveItem = leadItem != null && leadItem.isLiveItem()
        // The hero size is recomputed from the display on every bind, so rotation or resizing is
        // picked up when rows rebind.
        val imageSize = getLiveHeroImageSize(mContext)
        val layoutParams = heroImage.layoutParams
        layoutParams.width = imageSize.width
        layoutParams.height = imageSize.height
        heroImage.layoutParams = layoutParams
        metaDate.typeface = Fonts.getProximaNovaReg(mContext)
        metaDate.setTextColor(titleColor)
        // The date is cleared when either the date or the time zone is missing, so a recycled row
        // never keeps an old date.
        if (leadItem?.publishedDate != null && leadItem.publishedTimeZone != null) {
            metaDate.text = ComponentUtils.dateToShow(leadItem.publishedDate!!, leadItem.publishedTimeZone!!)
        } else {
            metaDate.text = null
        }
        // Live items hide the date/duration row and show the "live now" label and the promo title;
        // on-demand items do the reverse.
        if (isLiveItem) {
            metaLayout.visibility = View.GONE
            liveNowLabel.visibility = View.VISIBLE
            metaProgramTitle.visibility = View.VISIBLE
            metaProgramTitle.typeface = Fonts.getProximaNovaReg(mContext)
            metaProgramTitle.text = leadItem?.promoTitle
        } else {
            metaLayout.visibility = View.VISIBLE
            val leadItemDuration = leadItem?.duration
            // With no duration, both the play icon and the duration text are hidden together.
            if (leadItemDuration == null) {
                metaPlayButton.visibility = View.GONE
                metaDuration.visibility = View.GONE
            } else {
                metaPlayButton.visibility = View.VISIBLE
                metaDuration.visibility = View.VISIBLE
                metaDuration.typeface = Fonts.getProximaNovaReg(mContext)
                metaDuration.setTextColor(duration_bg)
                metaDuration.text = ComponentUtils.durationToString(leadItemDuration)
            }
            liveNowLabel.visibility = View.GONE
            metaProgramTitle.visibility = View.GONE
        }
        //Load lead item hero image into ImageView
        Glide.with(itemView).load(leadItem?.thumbnailImageUrl).into(heroImage)
        Logging.d(Constants.TAG, "Hero image=" + leadItem?.thumbnailImageUrl)

        // Sets the global playing video before starting VideoPlayActivity. The intent carries no
        // extras, so the player has to read it from AviaStatus.playingVideo.
        heroImage.setOnClickListener { _ ->
            // Setting the globally used reference to the current 'active' video
            AviaStatus.playingVideo = leadItem
            TrackingManager.sharedInstance.clearCurrentArticleInfo()
            if (leadItem != null)
                TrackingManager.sharedInstance.trackPodSelect("videos", 0, leadItem)
            val intent = Intent(mContext, VideoPlayActivity::class.java)
            Logging.d(Constants.TAG, "Click on video asset")
            mContext.startActivity(intent)
            // Only a MainActivity host has its radio switched off; other contexts just start the
            // player.
            if(mContext is MainActivity) {
                mContext.radioOnOff(false)
            }
        }
        heroTitle.setTextColor(titleColor)
        // Live items show the headline, others the promo title.
        if (isLiveItem)
            heroTitle.text = leadItem?.headline
        else
            heroTitle.text = leadItem?.promoTitle

        bindVideoShelfList(videoShelfItem)
    }

    /**
     * Returns full-width 16:9 dimensions, capped by display height. Portrait 1080x1920 gives
     * 1080*9/16 = 607, which is not above 1920, so the result is Size(1080, 607). A 2400x1000
     * display gives 1350 > 1000, so height becomes 1000, width 1000*16/9 = 1777, and the result is
     * Size(1777, 1000). getDisplaySize must return non-null, or the !! throws.
     */
    fun getLiveHeroImageSize(
        context: Context
    ): Size {
        val maxWidth = DeviceSettings.getDisplaySize(context)?.x
        val maxHeight = DeviceSettings.getDisplaySize(context)?.y

        // Base the size on width with a 16:9 aspect ratio
        var targetWidth = maxWidth!! * 9 / 16
        var targetHeight: Int

        // Check if the size fits within the available height, if not, base it on height
        if (targetWidth > maxHeight!!) {
            targetWidth = maxHeight
            targetHeight = targetWidth * 16 / 9
        } else {
            targetHeight = maxWidth
        }

        // Size takes (width, height), so targetHeight is passed as the width and targetWidth as
        // the height.
        return if (targetWidth == null || targetHeight == null) Size(0,0) else  Size(targetHeight, targetWidth)
    }

    /**
     * The list is hidden only when items is non-null and empty; a null list still shows the pager.
     */
    private fun bindVideoShelfList(
        videoShelfItem: CNBVideoShelfComponentItem
    ) {
        if (videoShelfItem.items != null && videoShelfItem.items!!.size == 0)
            videoListLayout.visibility = View.GONE
        else {
            videoListLayout.visibility = View.VISIBLE
            videoList.bringToFront()

            // The tablet uses one constant for both the side padding and the page margin; the
            // phone uses separate constants.
            val videoMargin = if (DeviceSettings._isTablet) DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_MARGIN_TABLET) else DeviceSettings.getDevicePixels( mContext, Constants.VIDEO_LIST_MARGIN_PHONE)
            val videoPageMargin = (if (DeviceSettings._isTablet) DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_MARGIN_TABLET) else DeviceSettings.getDevicePixels(mContext, Constants.VIDEO_LIST_PAGE_MARGIN_PHONE))

            videoList.setPadding(videoMargin,0,0,0)
            // Left padding with clipToPadding off lets the previous page peek into the padded
            // area.
            videoList.clipToPadding = false
            videoList.pageMargin = videoPageMargin / 2
            // A limit of size - 1 keeps every page of the shelf alive off screen. For example, 5
            // items gives a limit of 4.
            videoShelfItem.items?.let { videoList.offscreenPageLimit = it.size - 1 }
            videoList.isEnabled = true


            // Asks an ancestor six parents up not to intercept touches, so horizontal swipes reach
            // the pager. Returning false still lets the pager handle the event.
            videoList.setOnTouchListener { view, motionEvent ->
                view.parent.parent.parent.parent.parent.parent.requestDisallowInterceptTouchEvent(true)
                return@setOnTouchListener false
            }


            val videoListAdapter = VideoShelfListAdapter(
                mActivity,
                mContext,
                videoShelfItem,
                null,
                null,
                null,
                null,
                null,
                null, mIsLiveShelf = false
            )
            videoList.adapter = videoListAdapter
        }
    }

    /**
     * The margin values are passed to DeviceSettings.getDevicePixels before use.
     */
    object Constants {
        val TAG = VideoShelfUnbrandViewHolder::class.java.simpleName
        const val VIDEO_LIST_MARGIN_PHONE = 16
        const val VIDEO_LIST_PAGE_MARGIN_PHONE = 20
        const val VIDEO_LIST_MARGIN_TABLET = 40
        const val BRANDING_IMAGE_SIZED_FILE = "logo-square-transparent-120x120@2x.png"
    }
}
