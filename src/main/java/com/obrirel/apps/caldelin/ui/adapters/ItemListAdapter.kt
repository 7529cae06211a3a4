/*
 * Turns a list of CNBBaseItem page items into RecyclerView rows, one row per item. getItemViewType
 * maps each component's CNBViewType to an int, remapping video shelves by their items and
 * viewTypeLimit. onCreateViewHolder picks a binding and holder class from that int and the tablet
 * flag, and onBindViewHolder recomputes the same int to cast the holder and bind the item. The
 * adapter keeps the last bound single-asset video holder and component so
 * rebindSingleAssetVideoShelf can bind them again later with the player on. Clicks from clickable
 * holders are forwarded to onClickListener, and on tablets consecutive list_stack items are bound
 * together through gatherAllListStacks.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBHeaderCoverComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.PageTrackingParams
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.CardTextBinding
import com.obrirel.apps.caldelin.databinding.ComponentAdsBinding
import com.obrirel.apps.caldelin.databinding.ComponentBulkHtmlBinding
import com.obrirel.apps.caldelin.databinding.ComponentElectionWidgetBinding
import com.obrirel.apps.caldelin.databinding.ComponentGeneralListBinding
import com.obrirel.apps.caldelin.databinding.ComponentListGrid123Binding
import com.obrirel.apps.caldelin.databinding.ComponentListGridBinding
import com.obrirel.apps.caldelin.databinding.ComponentListStackBinding
import com.obrirel.apps.caldelin.databinding.ComponentShowHeaderCoverBinding
import com.obrirel.apps.caldelin.databinding.ComponentSingleAssetVideoBinding
import com.obrirel.apps.caldelin.databinding.ComponentVideoShelfBrandBinding
import com.obrirel.apps.caldelin.databinding.ComponentVideoShelfUnbrandBinding
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.AdsComponentItem
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewholders.AdsViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.BulkHTMLViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.ElectionWidgetHolder
import com.obrirel.apps.caldelin.ui.viewholders.GeneralListViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.ListGrid123ViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.ListGridTabletViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.ListStackTabletViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.ShowHeaderCoverViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.SingleAssetVideoViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.VideoShelfBrandViewHolder
import com.obrirel.apps.caldelin.ui.viewholders.VideoShelfUnbrandViewHolder
import com.obrirel.apps.caldelin.utils.AdsUtils
import com.obrirel.apps.caldelin.utils.Logging

class ItemListAdapter(
    private val activity: FragmentActivity,
    private val context: Context?,
    private val list: List<CNBBaseItem>,
    private val pageTrackingParams:PageTrackingParams,
    private val brandingColor:String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read when a click happens, not when the row is bound, so a listener assigned after binding
     * still gets clicks from rows that are already on screen.
     */
    var onClickListener: ItemOnClickListener? = null
    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private val TAG = this::class.simpleName

    // Store fixed instance of AviaVideoPlayer for Video Shelf (if there is a video shelf)
    var savedPinnedVideoPlayer: AviaVideoPlayer? = null
    /**
     * Set only when a video_shelf_player row is bound, and read by rebindSingleAssetVideoShelf; it
     * holds the last such holder, so with several player rows only the most recent one is kept.
     */
    var savedSAVVHolder: SingleAssetVideoViewHolder? = null
    /**
     * Saved together with savedSAVVHolder in the same bind, so the two always refer to the same
     * row.
     */
    var savedVSComponent: CNBVideoShelfComponentItem? = null

    // flag for list stack
    private var isListStackCalcuated: Boolean = false

    override fun getItemCount(): Int {
        return list.size
    }

    private fun getItem(position: Int): CNBBaseItem {
        return list[position]
    }

    /**
     * Returns 0 for items that are not CNBComponentItem or have no viewType; onBindViewHolder then
     * returns before binding them, and onCreateViewHolder gives them the plain text card unless a
     * listed value equals 0.
     */
    override fun getItemViewType(position: Int): Int {

        val item = list[position]
        val component = item as? CNBComponentItem ?: return 0

        var viewType = component.viewType ?: return 0

        // A shelf is remapped in two steps and the second step wins: empty or null items turn
        // video_shelf into video_shelf_with_hero, then a viewTypeLimit of 5 turns it into
        // list_live_channel_shelf. For example, no items and a limit of 5 end as
        // list_live_channel_shelf, while no items and a limit of 3 stay video_shelf_with_hero.
        if (viewType == CNBViewType.video_shelf) {

            component as CNBVideoShelfComponentItem
            val items = component.items
            if (items == null || items.isEmpty()) {
                viewType = CNBViewType.video_shelf_with_hero
            }

            // a view type limit of 5 shows the shelf as a live channel shelf
            val viewTypeLimit = component.viewTypeLimit
            if ( viewTypeLimit!=null && viewTypeLimit.toInt() == 5 ) {

                viewType = CNBViewType.list_live_channel_shelf

            }

        }

        // The enum value is compared as a Long elsewhere; it is narrowed to Int here because
        // RecyclerView view types are Int.
        return viewType.value.toInt()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Widened back to Long so it can be compared with CNBViewType values.
        val viewId = viewType.toLong()

        if (viewId == CNBViewType.header_cover_with_sub_navigation.value) {
            val binding = ComponentShowHeaderCoverBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ShowHeaderCoverViewHolder(binding)
        }
        // on demand view types
        else if (viewId == CNBViewType.video_shelf_with_hero.value
            || viewId == CNBViewType.video_shelf_player.value
        ) {

            val binding = ComponentSingleAssetVideoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SingleAssetVideoViewHolder(binding, activity)

        } else if (viewId == CNBViewType.video_shelf.value
            || viewId == CNBViewType.video_shelf_with_branding.value
        ) {

            val binding = ComponentVideoShelfBrandBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return VideoShelfBrandViewHolder(binding, activity)

        } else if (viewId == CNBViewType.list_live_channel_shelf.value) {

            val binding = ComponentVideoShelfUnbrandBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return VideoShelfUnbrandViewHolder(binding, activity)

        } else if (viewId == CNBViewType.list_stack.value) {

            if (DeviceSettings._isTablet) {
                val binding = ComponentListStackBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return ListStackTabletViewHolder(binding)
            } else {
                val binding = ComponentGeneralListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return GeneralListViewHolder(binding,brandingColor)
            }

        } else if (viewId == CNBViewType.list_grid.value
            || viewId == CNBViewType.list_grid_with_hero.value
            || viewId == CNBViewType.list_grid_with_hero_with_list.value
            || viewId == CNBViewType.list_grid_with_hero_with_list_with_background.value
            || viewId == CNBViewType.list_grid_with_branding.value
        ) {
            // Tablets get a grid holder for all five grid variants, while phones render them with
            // the same general list holder used for rivers.
            if (DeviceSettings._isTablet) {

                val binding = ComponentListGridBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return ListGridTabletViewHolder(binding,brandingColor)

            } else {

                val binding = ComponentGeneralListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return GeneralListViewHolder(binding,brandingColor)


            }
        } else if (
            viewId == CNBViewType.list_river.value
            || viewId == CNBViewType.list_river_with_hero.value
        ) {

            val binding = ComponentGeneralListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return GeneralListViewHolder(binding,brandingColor)
        } else if (
            viewId == CNBViewType.list_grid_is_123grid.value
            || viewId == CNBViewType.list_grid_is_23grid_with_branding_with_hero.value
        ) {

            val binding = ComponentListGrid123Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ListGrid123ViewHolder(binding,brandingColor)
        } else if (viewId == CNBViewType.bulk_iframe.value) {
            val binding = ComponentElectionWidgetBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return ElectionWidgetHolder(binding)

        } else if (viewId == CNBViewType.ott_banner.value) {

            val binding = ComponentAdsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return AdsViewHolder(binding )

        }
        else if (viewId ==  CNBViewType.bulk_component.value) {

            val binding = ComponentBulkHtmlBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return BulkHTMLViewHolder(binding)

        }
        else {

            val binding = CardTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SimpleViewHolder2(binding)


        }

    }

    /**
     * A plain text row; in the shown code only the pullquote branch of onBindViewHolder writes to
     * textView.
     */
    inner class SimpleViewHolder2(itemBinding: CardTextBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        var textView: TextView = itemBinding.textView
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        val item = getItem(position)
        val component = item as? CNBComponentItem ?: return
        Logging.d(TAG , "onBindViewHolder position=$position, viewType=${component.viewType}")

        // Recomputed with getItemViewType instead of reading component.viewType, so a remapped
        // video shelf is matched against the same type its holder was created for.
        val viewId =  getItemViewType(position).toLong()

        // on demand view types
        if (viewId == CNBViewType.video_shelf_player.value) {

            // Bound with the player on; the holder and component are saved so
            // rebindSingleAssetVideoShelf can bind this row again later.
            val saviHolder = holder as SingleAssetVideoViewHolder
            saviHolder.bind(component as CNBVideoShelfComponentItem,true,showPinnedVideo=false, rebind = true)
            savedSAVVHolder = saviHolder
            savedVSComponent = component

            // The stored player replaces the holder's player after bind runs, so it is reused
            // across binds for as long as savedPinnedVideoPlayer is set.
            if (savedPinnedVideoPlayer!=null) saviHolder.videoPlayer = savedPinnedVideoPlayer!!

        } else if (viewId == CNBViewType.video_shelf.value || viewId == CNBViewType.video_shelf_with_branding.value) {

            val videoShelfHolder = holder as VideoShelfBrandViewHolder
            videoShelfHolder.bind(component as CNBVideoShelfComponentItem)

        } else if (viewId == CNBViewType.video_shelf_with_hero.value) {

            val savvHolder = holder as SingleAssetVideoViewHolder
            savvHolder.bind(
                component as CNBVideoShelfComponentItem,
                withPlayer = false,
                showPinnedVideo = false,
                rebind = true
            )

        } else if (viewId == CNBViewType.header_cover_with_sub_navigation.value) {

            val holder2 = holder as ShowHeaderCoverViewHolder
            val component2 = component as CNBHeaderCoverComponentItem
            // Fills a missing branding topic from the top-level topic slug. This changes the
            // shared item itself, so later binds see the filled value.
            if (component2.brandingTopic==null){
                component2.brandingTopic = component.topLevelTopicSlug
            }
            holder2.bind(component2)

        } else if (viewId == CNBViewType.list_live_channel_shelf.value ) {

            // if the component on Live Topic
            val videoShelfHolder = holder as VideoShelfUnbrandViewHolder

            videoShelfHolder.bind(component as CNBVideoShelfComponentItem)


        } else if (viewId == CNBViewType.list_stack.value) {

            if (DeviceSettings._isTablet ) {
                // On tablets the first list_stack of each consecutive run gathers the whole run.
                // Later list_stack holders in that run still get ListStackTabletViewHolder from
                // onCreateViewHolder, but this adapter never binds them.
                if (position == 0 || (getItem(position - 1) as? CNBComponentItem)?.viewType != CNBViewType.list_stack) {
                    // gather all consecutive list stacks and bind the viewHolder here
                    var stackViewTypes = gatherAllListStacks(position)
                    val holder2 = holder as ListStackTabletViewHolder
                    holder2.bind(stackViewTypes)

                }
            } else {
                // On phones each list_stack item is bound in its own row instead of being
                // gathered.
                val holder2 = holder as GeneralListViewHolder
                holder2.bind(component)

            }
        } else if (viewId == CNBViewType.list_grid.value
            || viewId == CNBViewType.list_grid_with_hero.value
            || viewId == CNBViewType.list_grid_with_hero_with_list.value
            || viewId == CNBViewType.list_grid_with_hero_with_list_with_background.value
            || viewId == CNBViewType.list_grid_with_branding.value
        ) {

            if (DeviceSettings._isTablet){
                val holder2 = holder as ListGridTabletViewHolder
                holder2.bind(component)
            }else {
                val holder2 = holder as GeneralListViewHolder
                holder2.bind(component)
            }

        } else if (viewId == CNBViewType.list_river.value || viewId == CNBViewType.list_river_with_hero.value) {

            val holder2 = holder as GeneralListViewHolder
            holder2.bind(component)

        } else if (viewId == CNBViewType.list_grid_is_123grid.value
            || viewId == CNBViewType.list_grid_is_23grid_with_branding_with_hero.value
        ) {

            val holder2 = holder as ListGrid123ViewHolder
            holder2.bind(component)


        } else if (viewId == CNBViewType.bulk_iframe.value) {

            val holder2 = holder as ElectionWidgetHolder
            holder2.bind(component)

        } else if (viewId == CNBViewType.pullquote.value) {
            // simple pullquote view
            val saviHolder = holder as? SimpleViewHolder2
            saviHolder?.textView?.text = "${component.viewType}  ::  ${component.componentTitle}"

        } else if (viewId == CNBViewType.bulk_component.value) {

            val bulkHolder = holder as? BulkHTMLViewHolder
            // context may be null here; it is passed on as is.
            bulkHolder?.bind(component, context)

        } else if (viewId == CNBViewType.ott_banner.value) {

            val adsHolder = holder as AdsViewHolder
            val adsItem = component as AdsComponentItem
            // The ad unit is the shared prefix followed by the page's own ad unit id.
            var adUnitId = AdsUtils.ADUNIT + pageTrackingParams.adUnitId()


            var contentId: String = "https://www.news.example/" + pageTrackingParams.adContentId()
            val currentPageName =
                TrackingManager.sharedInstance.currentPageName
            // For a page whose tracked name contains "local-", the prefix is replaced by the local
            // ad unit derived from that page name, while the page's ad unit id suffix stays the
            // same.
            if (currentPageName!=null && currentPageName.contains("local-")) {
                adUnitId = AdsUtils.getLocalAdUnit(TrackingManager.sharedInstance.currentPageName!!) + pageTrackingParams.adUnitId()
            }


            // Ads are requested once per item: isLoaded is set after setAds, so rebinding the same
            // item, for example after it scrolls back into view, skips the request. With a null
            // context isLoaded stays false and a later bind tries again.
            if (context != null && !adsItem!!.isLoaded) {

                adsHolder.setAds(
                    activity,
                    adsItem!!.adSizeList,
                    adsItem!!.adPosition,
                    adsItem!!.isLoaded,
                    keptAdView = null,
                    adsItem!!.adPageType,
                    adUnitId,
                    contentId
                )

                adsItem!!.isLoaded = true

            }

        }

        // A new listener is attached on every bind. It passes on the view, position and selected
        // item, so the outer listener gets its default null componentItem.
        val clickableHolder = holder as? ClickableViewHolder
        clickableHolder?.setOnClickListener(object : ItemOnClickListener {
            override fun onClick(
                view: View?,
                position: Int,
                selectedItem: CNBBaseItem,
                componentItem: CNBComponentItem?
            ) {
                Logging.d(TAG, "ItemListAdapter onClick")
                onClickListener?.onClick(view, position, selectedItem)
            }

        })

    }

    /**
     * Collects the list_stack components starting at position and stops at the first other type or
     * the list end. For example, items [header, stack, stack, stack, grid] gathered from position
     * 1 give three components. It sets isListStackCalcuated.
     */
    private fun gatherAllListStacks(position: Int): MutableList<CNBComponentItem> {

        var stackViewTypes: MutableList<CNBComponentItem> = mutableListOf()
        // Runs from position up to the last index, so gathering always starts with the item that
        // triggered it.
        for (i in position..<itemCount) {
            val validationItem = getItem(i)
            val item = getItem(i)
            val component = validationItem as? CNBComponentItem
            if (component?.viewType == CNBViewType.list_stack) {

                stackViewTypes.add(item as CNBComponentItem)

                if (i == itemCount - 1) {

                    break
                }
            } else {

                break
            }


        }
        isListStackCalcuated = true
        return stackViewTypes

    }

    /**
     * Does nothing until a video_shelf_player row has been bound. It rebinds with withPlayer
     * on and rebind off, and is skipped whenever newsDoorVideoPlayerStatus equals 7.
     */
    fun rebindSingleAssetVideoShelf() {
        Logging.d(TAG, "rebindSingleAssetVideoShelf")
        if (this.savedSAVVHolder ==null || this.savedVSComponent==null) return

        // Binding is skipped while newsDoorVideoPlayerStatus equals 7; otherwise the saved holder
        // is bound again with the saved component.
        val ppStatus = (AviaStatus.newsDoorVideoPlayerStatus != 7)
        if(ppStatus){
            this.savedSAVVHolder!!.bind(
                this.savedVSComponent!!,
                withPlayer = true,
                showPinnedVideo = false,
                rebind = false
            )
        }
    }

}
