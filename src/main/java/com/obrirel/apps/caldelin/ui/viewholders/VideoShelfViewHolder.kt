/*
 * Binds a video shelf component into a RecyclerView row, made of a header that shows either a
 * branding image or a styled title, a hero area for the lead video, and a swiping pager of the
 * shelf's items. bind drives it all in a fixed order: header, live or non-live hero layout and
 * metadata, thumbnail, preview, play click handler, hero title, then the pager. The hero area
 * switches between a static image and a muted preview view through startPreview, stopPreview and
 * the show/hide helpers. A live lead item gets a 16:9 hero box fitted to the display, and its
 * title view is tagged and registered with LiveFeedManager.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentVideoShelfBinding
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.adapters.VideoShelfListAdapter
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.components.LiveFeedManager
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager
import com.obrirel.apps.caldelin.ui.epgViews.MutedVideoView
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

class VideoShelfViewHolder(compBinding: ComponentVideoShelfBinding, activity: Activity) :
    RecyclerView.ViewHolder(compBinding.root) {
    /* -----------------------------------------------------------------------------------------
     * CONSTANTS - Local constants
     *
     * ---------------------------------------------------------------------------------------- */
    object Constants {
        val TAG: String = "VideoShelfViewHolder"

        /**
         * These are passed through DeviceSettings.getDevicePixels; the result pads the pager's
         * right edge, and half of it becomes the gap between pages, so a converted 60 gives a gap
         * of 30.
         */
        const val VIDEO_LIST_MARGIN_PHONE: Int = 20
        const val VIDEO_LIST_MARGIN_TABLET: Int = 40

        /**
         * This is appended straight onto brandingImagePath with no separator added, so the path
         * must already end with its own separator.
         */
        const val BRANDING_IMAGE_SIZED_FILE: String = "logo-square-transparent-120x120@2x.png"
    }


    /* -----------------------------------------------------------------------------------------
     * PRIVATE DATA MEMBERS - The view references
     *
     * ---------------------------------------------------------------------------------------- */
    private val mContext: Context = itemView.context
    /**
     * This is kept only to hand to VideoShelfListAdapter.
     */
    private val mActivity: Activity = activity
    private val componentTitle: TextView = compBinding.videoShelfComponentTitle
    private val heroImage: ImageView = compBinding.videoShelfHeroImage
    private val heroOverlay: ImageView = compBinding.videoShelfHeroOverlay
    private val brandingImage: ImageView = compBinding.videoShelfBrandingImage
    private val heroPreview: MutedVideoView = compBinding.videoShelfHeroPreview

    private val heroTitle: TextView = compBinding.videoShelfTitle
    private val heroPlayButton: ImageView = compBinding.videoShelfHeroPlayButton
    private val liveNowLabel: TextView = compBinding.liveNowOnCbsnText
    private val metaLayout: LinearLayout = compBinding.videoShelfMetadataLayout
    private val metaDate: TextView = compBinding.videoShelfMetadataDate
    private val metaDuration: TextView = compBinding.videoShelfMetadataDuration
    private val videoListLayout: LinearLayout = compBinding.videoShelfListLayout
    private val videoList: CustomViewPager = compBinding.videoShelfListPager


    fun bind(videoShelfItem: CNBVideoShelfComponentItem) {
        val leadItem: CNBVideoItem? = videoShelfItem.leadItem
        // Branding depends on brandingTopic alone; the image path only chooses between the logo
        // and the styled title below.
        val hasBranding: Boolean = videoShelfItem.brandingTopic != null
        val isLive: Boolean = leadItem != null && leadItem.isLiveItem()
        val textColorIdRes: Int = ComponentUtils.getComponentTextColor(
            hasBranding,
            "video_shelf"
        )

        Logging.d(
            Constants.TAG,
            "bind component=" + videoShelfItem.componentTitle + ", hasBranding=" + hasBranding
        )

        // There are three header cases: branded with an image shows the logo, branded without one
        // shows the colored title, and unbranded shows neither.
        if (hasBranding) {
            if (videoShelfItem.brandingImagePath != null && videoShelfItem.brandingImagePath!!.length != 0) {
                val brandImageBaseUrl: String =
                    videoShelfItem.brandingImagePath + Constants.BRANDING_IMAGE_SIZED_FILE
                brandingImage.setVisibility(View.VISIBLE)

                Glide.with(itemView)
                    .load(brandImageBaseUrl)
                    .centerCrop()
                    .into(brandingImage)

                // INVISIBLE keeps the title's space in the layout, whereas the unbranded case
                // collapses it with GONE.
                componentTitle.setVisibility(View.INVISIBLE)
            } else {
                componentTitle.typeface = Fonts.getProximaNovaBold(mContext)
                componentTitle.setTextColor(ContextCompat.getColor(mContext, textColorIdRes))
                componentTitle.text = videoShelfItem.componentTitle
                componentTitle.visibility = View.VISIBLE

                brandingImage.visibility = View.INVISIBLE
            }
        } else {
            componentTitle.visibility = View.GONE
            brandingImage.visibility = View.INVISIBLE
        }

        // Live items show the live label instead of date and duration, and the image, overlay and
        // preview are all resized to the same box so they stay stacked exactly.
        if (isLive) {
            liveNowLabel.setVisibility(View.VISIBLE)
            metaLayout.setVisibility(View.GONE)

            // On a 1080x1920 portrait display this gives 1080x607, since 1080*9/16 = 607.5
            // truncates.
            val heroSize: Size = getLiveHeroImageSize(mContext)
            var layoutParams: ViewGroup.LayoutParams
            layoutParams = heroImage.getLayoutParams()
            layoutParams.width = heroSize.width
            layoutParams.height = heroSize.height
            heroImage.setLayoutParams(layoutParams)

            layoutParams = heroOverlay.getLayoutParams()
            layoutParams.width = heroSize.width
            layoutParams.height = heroSize.height
            heroOverlay.setLayoutParams(layoutParams)

            layoutParams = heroPreview.getLayoutParams()
            layoutParams.width = heroSize.width
            layoutParams.height = heroSize.height
            heroPreview.setLayoutParams(layoutParams)
        } else {
            liveNowLabel.setVisibility(View.GONE)
            metaLayout.setVisibility(View.VISIBLE)

            metaDate.typeface = Fonts.getProximaNovaReg(mContext)
            metaDate.setTextColor(ContextCompat.getColor(mContext, textColorIdRes))
            // The date is shown only when both the date and its time zone are present; otherwise
            // the text is cleared so a recycled row does not keep an old date.
            metaDate.text = (if (
                (leadItem != null) && (leadItem.publishedDate != null) &&
                (leadItem.publishedTimeZone != null)
            ) ComponentUtils.dateToShow(leadItem.publishedDate!!, leadItem.publishedTimeZone!!)
            else null)

            metaDuration.typeface = Fonts.getProximaNovaReg(mContext)
            metaDuration.setTextColor(ContextCompat.getColor(mContext, textColorIdRes))
            metaDuration.text = if (leadItem != null) ComponentUtils.durationToString(
                leadItem.duration
            )
            else null
        }

        // With no lead item the load gets a null model, which leaves no thumbnail.
        Glide.with(itemView)
            .load(if (leadItem != null) leadItem.thumbnailImageUrl else null)
            .centerCrop()
            .into(heroImage)

        // From here on a lead item is required: a shelf whose leadItem is null throws at this
        // point, and after it leadItem is smart-cast to non-null for the code below.
        startPreview(leadItem!!)

        // The intent carries no extras, so the chosen video is handed over only through
        // AviaStatus.playingVideo, which is set before the activity starts; the radio is switched
        // off only when the row lives inside MainActivity.
        heroPlayButton.setOnClickListener(View.OnClickListener {
            AviaStatus.playingVideo = leadItem
            TrackingManager.sharedInstance.clearCurrentArticleInfo()
            TrackingManager.sharedInstance.trackPodSelect(
                "videos",
                0,
                leadItem
            )

            val videoIntent: Intent = Intent(mContext, VideoPlayActivity::class.java)

            Logging.d(Constants.TAG, "Click on video asset")
            mContext.startActivity(videoIntent)
            if (mContext is MainActivity) {
                mContext.radioOnOff(false)
            }
        })

        heroTitle.typeface = Fonts.getPublicoHeadlineBlack(mContext)
        heroTitle.setTextColor(ContextCompat.getColor(mContext, textColorIdRes))
        // The text is written only while the view has no live title tag. A live bind below sets
        // that tag, and a bind of a non-live item clears it.
        if (!isLive) {
            heroTitle.setTag(R.id.tag_live_title_view_title, null)
        }
        if (heroTitle.getTag(R.id.tag_live_title_view_title) == null) {
            heroTitle.text = leadItem.promoTitle
        }

        if (isLive) {
            // The key joins the component slug and item slug with a hyphen, so shelf slug news
            // with item slug stream gives news-stream.
            heroTitle.setTag(
                R.id.tag_live_title_view_key,
                videoShelfItem.componentSlug + "-" + leadItem.slug
            )
            heroTitle.setTag(R.id.tag_live_title_view_rundown_url, leadItem.fusionRundown)
            heroTitle.setTag(R.id.tag_live_title_view_title, leadItem.promoTitle)
            LiveFeedManager.registerLiveTitleViews(heroTitle)
        }

        // The pager is bound last, after the hero, and it is skipped entirely for an empty item
        // list.
        bindVideoShelfList(videoShelfItem)
    }

    /**
     * Only one of the image and the preview is visible at a time; INVISIBLE keeps both laid out so
     * switching does not shift the row.
     */
    private fun showHeroImage() {
        heroImage.setVisibility(View.VISIBLE)
        heroPreview.setVisibility(View.INVISIBLE)
    }

    fun hideHeroImage() {
        heroImage.setVisibility(View.INVISIBLE)
        heroPreview.setVisibility(View.VISIBLE)
    }

    /**
     * The URI is set on the preview view whenever one exists, even when Wi-Fi is off, but playback
     * starts only when both a preview and Wi-Fi are present.
     */
    fun startPreview(heroVideo: CNBVideoItem) {
        // A preview is only played when one exists and the device is on Wi-Fi
        val isPreviewAvailable: Boolean = if ((heroVideo.previewUri != null)) {
            if (heroVideo.previewUri != null) {
                val uri = Uri.parse(heroVideo.previewUri)
                if (uri != null) {
                    heroPreview.setVideoURI(uri)
                }
            }
            DeviceSettings.checkForWifi(mContext)
        } else {
            false
        }

        Logging.d(Constants.TAG, "startPreview, isPreviewAvailable=" + isPreviewAvailable)
        if (isPreviewAvailable) {
            hideHeroImage()
            // A rebind while the preview is already playing does not call startPlayback again.
            if (!isPreviewPlaying) {
                heroPreview.visibility = View.VISIBLE
                heroPreview.startPlayback()
            }
        } else {
            showHeroImage()
        }
    }

    /**
     * When nothing is playing this leaves the hero area as it is.
     */
    fun stopPreview() {
        if (heroPreview.isPlaying()) {
            heroPreview.stopPlayback()
            showHeroImage()
        }
    }

    private val isPreviewPlaying: Boolean
        get() = heroPreview.isPlaying()

    /**
     * The box takes the full display width at 16:9, and if that is taller than the display it is
     * capped at the display height instead. On a 2000x1000 display, 2000*9/16 = 1125 exceeds 1000,
     * so the height becomes 1000 and the width 1000*16/9 = 1777. A null display size throws at the
     * !! below.
     */
    fun getLiveHeroImageSize(context: Context?): Size {
        var widthReq: Int? = DeviceSettings.getDisplaySize(context)?.x
        val heightMax: Int? = DeviceSettings.getDisplaySize(context)?.y
        var heightReq: Int = (widthReq!! * 9 / 16)
        if (heightReq > heightMax!!) {
            heightReq = heightMax
            widthReq = (heightReq * 16 / 9)
        }

        return if (widthReq != null) Size(widthReq, heightReq) else Size(0, 0)
    }

    private fun bindVideoShelfList(videoShelfItem: CNBVideoShelfComponentItem) {
        // Only a non-null empty list hides the pager; a null list falls through and shows it, and
        // the offscreen limit below is then skipped.
        if ((videoShelfItem.items != null) && (videoShelfItem.items!!.size == 0)) {
            videoListLayout.visibility = View.GONE
            return
        } else {
            videoListLayout.visibility = View.VISIBLE

            videoList.bringToFront()

            val videoListMargin = if (DeviceSettings._isTablet) DeviceSettings.getDevicePixels(
                mContext, Constants.VIDEO_LIST_MARGIN_TABLET
            )
            else DeviceSettings.getDevicePixels(
                mContext, Constants.VIDEO_LIST_MARGIN_PHONE
            )

            videoList.setPadding(0, 0, videoListMargin, 0)
            videoList.setClipToPadding(false)
            videoList.pageMargin = videoListMargin / 2

            if (videoShelfItem.items != null) {
                // Keeping every other page alive means all pages stay built, so 5 items give a
                // limit of 4.
                videoList.setOffscreenPageLimit(videoShelfItem.items!!.size - 1)
            }

            videoList.setEnabled(true)

            // Keep the enclosing views from intercepting swipes on the pager
            videoList.setOnTouchListener(View.OnTouchListener { v, event ->
                v.getParent().getParent()
                    .getParent().getParent().getParent()
                    .getParent().requestDisallowInterceptTouchEvent(true)
                false
            })

            // The nulls and false leave the adapter's other options unset for this shelf use.
            val videoShelfListAdapter: PagerAdapter = VideoShelfListAdapter(
                mActivity,
                mContext,
                videoShelfItem,
                null,
                null,
                null,
                null,
                null,
                null,
                false
            )
            videoList.setAdapter(videoShelfListAdapter)
        }
    }
}
