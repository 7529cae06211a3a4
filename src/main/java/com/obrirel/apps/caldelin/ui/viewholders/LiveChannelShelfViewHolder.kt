/*
 * Binds a horizontally paged shelf of live channel videos: an optional title above a
 * CustomViewPager fed by VideoShelfListAdapter. bind sets the background and the title, hides the
 * list layout when there are no items, and otherwise brings the pager forward and makes an
 * ancestor stop intercepting its touches so that horizontal swipes stay with the pager.
 * bindLiveChannelShelfList then chooses padding, page margin, offscreen page count and paging from
 * the device type, the orientation and the item count, and attaches a new adapter.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.databinding.ComponentLiveChannelShelfBinding
import com.obrirel.apps.caldelin.ui.adapters.VideoShelfListAdapter
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager
import com.obrirel.apps.caldelin.utils.Fonts

class LiveChannelShelfViewHolder(compBinding: ComponentLiveChannelShelfBinding,
                                 activity: Activity) : RecyclerView.ViewHolder(compBinding.root) {
    private val mContext: Context = itemView.context
    private val mActivity: Activity = activity
    private val componentTitle: TextView
    private val videoListLayout: LinearLayout
    private val videoList: CustomViewPager

    object Constants {
        //List margin
        const val LIVE_CHANNEL_VIDEO_LIST_MARGIN_PHONE = 25
        const val LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET = 45
        /**
         * Inside this object, this refers to Constants itself, so the tag is the object's own
         * simple name.
         */
        val TAG: String? = this::class.simpleName
    }

    init {
        componentTitle = compBinding.liveChannelShelfComponentTitle
        videoListLayout = compBinding.liveChannelShelfListLayout
        videoList = compBinding.liveChannelShelfListPager
    }

    fun bind(channelListItem: CNBComponentItem) {
        //set background
        itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

        bindComponentTitle(channelListItem)

        // An empty or null list hides the layout.
        if ((channelListItem.items?.size ?: 0) == 0)
            videoListLayout.visibility = View.GONE
        else {
            videoListLayout.visibility = View.VISIBLE
            videoList.bringToFront()

            videoList.setNestedScrollingEnabled(true)
            // Walks six parents up and asks that ancestor not to intercept touches, so the pager
            // keeps horizontal drags; returning false leaves the event to the pager's own
            // handling.
            videoList.setOnTouchListener { v, event ->
                v.getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true)
                false
            }
        }

        // Called even when the list layout is hidden; the helper returns early only when items is
        // null.
        bindLiveChannelShelfList(channelListItem)
    }

    /**
     * For the live video shelf navigation title we hide the view if the title is null.
     * Otherwise set the title and its attributes
     */
    private fun bindComponentTitle(channelListItem: CNBComponentItem) {
        val itemComponentTitleColor = ContextCompat.getColor(mContext, R.color.color_door_black)

        // Only null hides the title; an empty string still leaves a visible, empty title view.
        if (channelListItem.componentTitle != null) {
            componentTitle.typeface = Fonts.getPublicoHeadlineBlack(mContext)
            componentTitle.setTextColor(itemComponentTitleColor)
            componentTitle.text = channelListItem.componentTitle
            componentTitle.visibility = View.VISIBLE
        } else {
            componentTitle.visibility = View.GONE
        }
    }

    /**
     * Handles the live shelf list
     * @param channelListItem
     */
    private fun bindLiveChannelShelfList(channelListItem: CNBComponentItem) {
        val itemSpacing: Int

        if (DeviceSettings._isTablet) {
            itemSpacing = DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET)
        } else
            itemSpacing = DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_PHONE)

        // Null items return before the pager is configured, so the old adapter stays; an empty
        // list continues with listSize 0.
        val listSize = channelListItem.items?.size ?: return
        videoList.setPadding(0, 0, itemSpacing, 0)
        videoList.clipToPadding = true
        // Integer division: for example, an itemSpacing of 91 pixels gives a page margin of 45.
        videoList.pageMargin = itemSpacing / 2

        if (DeviceSettings._isTablet) {
            if (DeviceSettings.isLandscape(mContext)) {
                // Landscape tablets keep 4 offscreen pages; for example, 4 items leave paging off,
                // while 5 items turn it on.
                videoList.offscreenPageLimit = 4
                if (listSize <= 4) {
                    //if the list of items in the shelf is less the the limit set, then we don't need to enable paging.
                    videoList.pagingEnabled = false
                } else videoList.pagingEnabled = true
            } else {//portrait
                // listSize - 1 asks the pager to keep every other page alive; for example, 6 items
                // give a limit of 5, with paging on because 6 is more than 3.
                videoList.offscreenPageLimit = listSize - 1
                if (listSize <= 3) {
                    videoList.pagingEnabled = false
                } else
                    videoList.pagingEnabled = true
            }
        } else {//phone
            // Phones always page, whatever the item count.
            videoList.offscreenPageLimit = listSize - 1
            videoList.pagingEnabled = true
        }

        // A new adapter is built on each bind, so it replaces the pages of any previously bound
        // shelf.
        val videoShelfListAdapter = VideoShelfListAdapter(mActivity, mContext, channelListItem,
                null, null, null, null, null,
                null, true)

        videoList.adapter = videoShelfListAdapter
    }
}
