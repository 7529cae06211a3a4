/*
 * Binds a component item into a RecyclerView row that shows a title, a grid of assets and an
 * optional "more" footer. bind hides the whole row when the item has no children. Otherwise it
 * derives the background and branding flags and the background color from the view type, then
 * binds the title, list and more section in that order, because those helpers read the flags set
 * first. Taps on assets are forwarded through onClickListener. Taps on the more section build a
 * topic item from a URL and title stored as view tags and pass it to PageNaviManager.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType_FLAGS
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.databinding.ComponentListGrid123Binding
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.adapters.ListGrid123AssetListAdapter
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging

/**
 * When topBrandingColor is non-null, it overrides the item's own brandingShowColor for branded
 * components.
 */
class ListGrid123ViewHolder(
    compBinding: ComponentListGrid123Binding,
    private val topBrandingColor: String?
) : ClickableViewHolder(compBinding.root) {

    /**
     * This is set only when setOnClickListener receives an ItemOnClickListener; with any other
     * listener type it stays null and asset clicks go nowhere.
     */
    var onClickListener: ItemOnClickListener? = null

    val TAG = javaClass.simpleName

    private val context: Context = itemView.context

    private val componentTitle: TextView = compBinding.listGrid123ComponentTitle
    private val assetList: RecyclerView = compBinding.listGrid123AssetsList
    private val moreSection: RelativeLayout = compBinding.listGrid123MoreSectionLayout
    private val moreText: TextView = compBinding.listGrid123MoreText

    /**
     * These fields are written by bind and read later by the helper methods and by
     * moreClickListener, so they reflect the most recent bind of this recycled holder.
     */
    private var componentViewType: CNBViewType = CNBViewType.list
    private var withBackground = false
    private var withBranding = false
    private var componentBackgroundColor = ContextCompat.getColor(context, R.color.white)

    override fun setOnClickListener(listener: View.OnClickListener) {
        this.onClickListener = if (listener is ItemOnClickListener) {
            listener
        } else {
            null
        }
    }

    fun bind(listGrid123Item: CNBComponentItem) {
        if (listGrid123Item.items.isNullOrEmpty()) {
            // Hide component
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE

        // viewType must be non-null here, because the !! throws otherwise.
        componentViewType = listGrid123Item.viewType!!
        withBackground = listGrid123Item.viewType?.hasFlag(CNBViewType_FLAGS.with_background) ?: false
        withBranding = listGrid123Item.viewType?.hasFlag(CNBViewType_FLAGS.with_branding) ?: false

        // Branding takes precedence over a plain background; R.color.black is passed to
        // LayoutUtils as the default color resource in both branches.
        if (withBranding) {
            componentBackgroundColor = if (topBrandingColor != null) {
                LayoutUtils.getBackgroundColor(context, topBrandingColor, R.color.black)
            } else {
                LayoutUtils.getBackgroundColor(context, listGrid123Item.brandingShowColor, R.color.black)
            }
        } else if (withBackground) {
            componentBackgroundColor = LayoutUtils.getBackgroundColor(context, listGrid123Item.backgroundHexColor, R.color.black)
        } else {
            // Resetting to white matters because holders are reused: otherwise a row previously
            // bound as branded would keep its dark color.
            componentBackgroundColor = ContextCompat.getColor(context, R.color.white)
        }
        Logging.d(
            TAG,
            "topShowColor=" + topBrandingColor + ", withBranding=" + withBranding +
                    ", componentBackgroundColor=" + componentBackgroundColor
        )
        itemView.setBackgroundColor(componentBackgroundColor)

        bindComponentTitle(listGrid123Item)
        bindListGrid123List(listGrid123Item)
        bindMoreSection(listGrid123Item)
    }

    private fun bindComponentTitle(listGrid123Item: CNBComponentItem) {
        if (listGrid123Item.componentTitle.isNullOrEmpty()) {
            // Hide component title
            componentTitle.visibility = View.GONE
            return
        }
        componentTitle.visibility = View.VISIBLE

        // The text color depends on whether the row has a colored background, looked up under the
        // "list_grid" key.
        val themeTextColor = ComponentUtils.getComponentTextColor((withBackground || withBranding), "list_grid")
        val componentTextColor = ContextCompat.getColor(context, themeTextColor)

        componentTitle.typeface = Fonts.getPublicoHeadlineBlack(context)
        componentTitle.setTextColor(componentTextColor)
        componentTitle.text = listGrid123Item.componentTitle
    }

    private fun bindListGrid123List(listGrid123Item: CNBComponentItem) {
        if (DeviceSettings._isTablet) {
            // On tablets the column count is capped at three, for example 2 items give 2 columns
            // and 5 items give 3. items is non-null here because bind returned early on null or
            // empty.
            val colCount = Math.min(listGrid123Item.items!!.size, 3)

            // Initialize Recyclerview Layout Manager
            assetList.layoutManager = GridLayoutManager(context, colCount)
        } else {
            // Initialize Recyclerview Layout Manager
            assetList.layoutManager = GridLayoutManager(context, 1)
        }

        // Initialize Adapter
        val adapter = ListGrid123AssetListAdapter(context, listGrid123Item)
        // A new adapter is created on every bind, and its clicks are routed through
        // listGridItemClickListener.
        adapter.onClickListener = listGridItemClickListener

        // Bind Adapter to Recycler View
        assetList.adapter = adapter
    }

    private val listGridItemClickListener = object: ItemOnClickListener {
        override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
            // The componentItem argument is dropped, and only view, position and item are
            // forwarded to the outer listener.
            this@ListGrid123ViewHolder.onClickListener?.onClick(view, position, selectedItem)
        }
    }

    private fun bindMoreSection(listGrid123Item: CNBComponentItem) {
        // Both flags are true when their endpoint is missing, so the section is shown if at least
        // one endpoint exists.
        val loadMore = listGrid123Item.loadMoreApiEndpoint.isNullOrEmpty()
        val viewAll = listGrid123Item.viewAllApiEndpoint.isNullOrEmpty()

        if (! (loadMore && viewAll)) {
            // Show more section
            moreSection.visibility = View.VISIBLE

            // Bind more text
            moreText.typeface = Fonts.getProximaNovaBold(context)

            // Style more section
            if (withBackground || withBranding) {
                moreSection.setBackgroundResource(R.drawable.asset_list_more_section_background_dark)
                moreText.setTextColor(ContextCompat.getColor(context, R.color.color_door_white))
            } else {
                moreSection.setBackgroundResource(R.drawable.asset_list_more_section_background_gray)
                moreText.setTextColor(ContextCompat.getColor(context, R.color.color_door_black))
            }

            // Store the target url and title for the click listener
            if (!loadMore) {
                val url = AppUrlSettings.addFeedParams(listGrid123Item.loadMoreApiEndpoint)
                moreSection.setTag(R.id.tag_more_url, url)
                moreSection.setTag(R.id.tag_more_title, listGrid123Item.componentTitle)
            } else {
                val url = AppUrlSettings.addFeedParams(listGrid123Item.viewAllApiEndpoint)
                moreSection.setTag(R.id.tag_more_url, url)
                moreSection.setTag(R.id.tag_more_title, listGrid123Item.componentTitle)
            }
        } else {
            // Hide the more section
            moreSection.visibility = View.GONE
        }

        // The listener is attached even when the section is hidden; a GONE view receives no taps.
        moreSection.setOnClickListener(moreClickListener)
    }

    private val moreClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            // Reads the tags written in bindMoreSection; an empty URL makes the tap do nothing.
            val url: String = v!!.getTag(R.id.tag_more_url) as String
            val title: String? = v.getTag(R.id.tag_more_title) as String?

            if (url.isEmpty()) {
                // Do nothing
                return
            }

            Logging.d(TAG, "Load More: $url")
            val loadMoreItem = CNBTopicItem()
            loadMoreItem.apiEndpoint = url
            loadMoreItem.label = title
            // The "loadMore" typeLabel and the stored view type tell the navigation target what
            // kind of list to open.
            loadMoreItem.typeLabel = "loadMore"
            if (loadMoreItem.userInfo == null) {
                loadMoreItem.userInfo = HashMap()
            }
            // This records the view type from the holder's most recent bind, so the opened page
            // can present items in the same style.
            loadMoreItem.userInfo!!["componentViewType"] = componentViewType
            PageNaviManager.sharedInstance.startPageNavigationByItem(loadMoreItem)
        }

    }
}
