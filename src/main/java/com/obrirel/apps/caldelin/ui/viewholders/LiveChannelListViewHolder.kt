/*
 * Binds a horizontal pager of live channels inside a list row and reuses the video player and
 * player views owned by the enclosing fragment. bind first copies the fragment's player, surface,
 * ad container, subtitle view, preview image and title views into this holder's fields.
 * bindLiveChannelShelfList then sets the pager's padding, margins and paging, and passes those
 * references to a new VideoShelfListAdapter. The copy has to happen first, because the adapter
 * receives the field values as they are at that moment.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.app.Activity
import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.google.android.exoplayer2.ui.SubtitleView
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.databinding.ComponentLiveChannelListBinding
import com.obrirel.apps.caldelin.ui.adapters.VideoShelfListAdapter
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager
import com.obrirel.apps.caldelin.ui.fragments.base.MixedItemListFragment
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.utils.Logging

class LiveChannelListViewHolder(compBinding: ComponentLiveChannelListBinding, activity: Activity) : RecyclerView.ViewHolder(compBinding.root) {
    /**
     * The margin values go through DeviceSettings.getDevicePixels before they are used as pixel
     * sizes.
     */
    object Constants {
        const val LIVE_CHANNEL_PAGE_MARGIN_PHONE = 25
        const val LIVE_CHANNEL_VIDEO_LIST_MARGIN_PHONE = 20
        const val LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET = 45
        val TAG = LiveChannelListViewHolder::class.java.simpleName
    }

    private val mContext: Context = itemView.context
    private val mActivity: Activity = activity
    private val liveChannelListLayout: LinearLayout
    private val liveChannelList: CustomViewPager

    val pageId: String = "newsDoor"

    var videoPreviewImage: ImageView? = null

    var videoSurface: SurfaceView? = null

    var videoAdContainer: FrameLayout? = null

    var videoCCView: SubtitleView? = null

    var liveTitle: TextView? = null
    var programTitle: TextView? = null
    var pinnedLiveTitle: TextView? = null

    var videoPlayer: AviaVideoPlayer? = null

    var holdingFragment: MixedItemListFragment? = null

    init {
        liveChannelListLayout = compBinding.liveChannelListLayout
        liveChannelList = compBinding.liveChannelListPager
    }

    fun bind(videoShelfItem: CNBVideoShelfComponentItem, parentFragment: MixedItemListFragment?) {
        Logging.d(Constants.TAG, "bind")

        // holdingFragment is overwritten even when the argument is null, but the player fields
        // below are replaced only when a fragment is given, so with a null fragment they keep
        // values from an earlier bind.
        holdingFragment = parentFragment
        if (parentFragment != null) {
            videoPlayer = parentFragment.heroVideoPlayer
            videoSurface = parentFragment.vspPlayerSurface
            videoAdContainer = parentFragment.vspPlayerAdContainer
            videoCCView = parentFragment.vspPlayerSubtitle
            videoPreviewImage = parentFragment.vspPlayerHeroImage
            liveTitle = parentFragment.vspLiveTitle
            programTitle = parentFragment.vspProgramTitle
            pinnedLiveTitle = parentFragment.pinnedVideoTitleView
        }


        bindLiveChannelShelfList(videoShelfItem)
    }

    private fun bindLiveChannelShelfList(channelListItem: CNBComponentItem) {
        // A null or empty list hides the shelf. Visibility is set back to VISIBLE
        // otherwise, because a recycled holder may have been hidden by an earlier bind.
        if (channelListItem.items == null || channelListItem.items!!.size == 0) {
            liveChannelListLayout.visibility = View.GONE
            return
        } else {
            liveChannelListLayout.visibility = View.VISIBLE
        }

        liveChannelList.bringToFront()
        // Set the Padding for the start of the list and the margin for the items in the list
        val leftPadding = if (DeviceSettings._isTablet) DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET) else DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_PHONE)
        val pageMarginPixels = if (DeviceSettings._isTablet) DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET) else DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_PAGE_MARGIN_PHONE)

        val itemCount = channelListItem.items!!.size
        liveChannelList.setPadding(leftPadding, 0, 0, 0)
        // With clipping turned off, pages can draw into the left padding. The first page starts
        // inset, and later pages still scroll through the padded area.
        liveChannelList.clipToPadding = false
        // Half of the converted margin becomes the gap between pages. For example, a phone margin
        // of 25 that converts to 50 pixels gives a 25-pixel gap.
        liveChannelList.pageMargin = pageMarginPixels / 2

        if (DeviceSettings._isTablet) {
            // In tablet landscape, four offscreen pages are kept. Paging is off for four or fewer
            // items and turns on from five items.
            if (DeviceSettings.isLandscape(mContext)) {
                liveChannelList.offscreenPageLimit = 4
                if (itemCount <= 4) {
                    liveChannelList.setPagingEnabled(false)
                } else {
                    liveChannelList.setPagingEnabled(true)
                }
            } else {
                // In tablet portrait, every page except the current one is kept offscreen (2 for
                // three items), and paging turns on only from four items.
                liveChannelList.offscreenPageLimit = itemCount - 1
                if (itemCount <= 3) {
                    liveChannelList.setPagingEnabled(false)
                } else {
                    liveChannelList.setPagingEnabled(true)
                }
            }
        } else {
            // On phones, all pages are kept and paging is always enabled, even for a single item,
            // where the limit passed is 0.
            liveChannelList.offscreenPageLimit = itemCount - 1
            liveChannelList.setPagingEnabled(true)
        }

        // Set up the existing video player, surface, adContainer etc
        val videoShelfAdapter = VideoShelfListAdapter(mActivity, mContext, channelListItem, videoSurface, videoAdContainer, videoCCView, programTitle, liveTitle, videoPreviewImage, true, pinnedLiveTitle, holdingFragment)
        // The player is assigned after construction. The adapter gets the fragment's player from
        // the latest bind that had a fragment, or null if no bind has supplied one.
        videoShelfAdapter.aviaVideoPlayer = videoPlayer
        liveChannelList.adapter = videoShelfAdapter

    }
}
