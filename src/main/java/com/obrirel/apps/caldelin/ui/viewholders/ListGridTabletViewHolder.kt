/*
 * Binds a list-grid component item into a tablet layout that shows one of two things: hero images
 * with a pager and an optional side list, or a plain expandable grid. bind() sets four view-type
 * flags, picks the background color and sorts the items by position into pager and side-list
 * buckets. It then calls bindHeroSection and, with heroes, bindAssetsPager. The later helpers read
 * those flags and buckets from fields, so bind must run first. Adapter clicks pass through a
 * tracking listener before reaching the stored listener, while hero image and title clicks go
 * straight to it.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType_FLAGS
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentListGridBinding
import com.obrirel.apps.caldelin.databinding.ListGridHeroAssetBinding
import com.obrirel.apps.caldelin.ui.adapters.AssetsGridAdapter
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.adapters.ListGridAssetListAdapter
import com.obrirel.apps.caldelin.ui.adapters.ListGridPagerAdapter
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging

class ListGridTabletViewHolder(compBinding: ComponentListGridBinding, brandingColor: String?) : ClickableViewHolder(compBinding.root) {

    /**
     * Set only through setOnClickListener. It stays null if the given listener is not an
     * ItemOnClickListener, and then every click is dropped.
     */
    private var onClickListener: ItemOnClickListener? = null
    private val context: Context = itemView.context
    private val componentTitle: TextView = compBinding.listGridComponentTitle
    private val doubleHeroLayout: LinearLayout = compBinding.listGridDoubleHeroLayout
    private val singleHeroListLayout: LinearLayout = compBinding.listGridSingleHeroListLayout
    private val leftHeroAsset: ListGridHeroAssetBinding = compBinding.listGridLeftHeroAsset
    private val rightHeroAsset: ListGridHeroAssetBinding = compBinding.listGridRightHeroAsset
    private val leftSingleHeroAsset: ListGridHeroAssetBinding = compBinding.listGridSingleLeftHeroAsset
    private val rightHeroList: RecyclerView = compBinding.listGridRightList
    private val assetsGrid: ExpandableHeightGridView = compBinding.listGridAssetsGrid
    private val horizontalDivider: View = compBinding.listGridHorizontalDivider
    private val customPagerLayout: LinearLayout = compBinding.listGridCustomPagerLayout
    private val customPager: CustomViewPager = compBinding.listGridCustomPager
    private val topBrandingColor: String? = brandingColor
    /**
     * Starts as white and is overwritten on every non-empty bind. It is kept between binds only as
     * the last color applied.
     */
    private var componentBackgroundColor = ContextCompat.getColor(context, R.color.white)
    /**
     * The four flags are recomputed from the item's view type at the start of each bind. A null
     * view type leaves all of them false. The helper methods read these flags instead of taking
     * parameters.
     */
    private var withBranding: Boolean = false
    private var withBackground: Boolean = false
    private var withHero: Boolean = false
    private var withList: Boolean = false
    /**
     * Holds the items at positions 2 to 4, and rightHeroListAssets holds positions 5 to 9. Both
     * are cleared and refilled on each bind, so they always reflect the last item bound.
     */
    var pagerAssets: MutableList<CNBRenderableItem> = ArrayList()
    var rightHeroListAssets: MutableList<CNBRenderableItem> = ArrayList()

    fun bind(listGridItem: CNBComponentItem) {
        // An empty or null item list hides the whole row and returns early. This keeps the later
        // items!! and items[0] accesses from failing.
        if (listGridItem.items.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        withBackground = listGridItem.viewType?.hasFlag(CNBViewType_FLAGS.with_background) ?: false
        withBranding = listGridItem.viewType?.hasFlag(CNBViewType_FLAGS.with_branding) ?: false
        withHero = listGridItem.viewType?.hasFlag(CNBViewType_FLAGS.with_hero) ?: false
        withList = listGridItem.viewType?.hasFlag(CNBViewType_FLAGS.with_list) ?: false
        pagerAssets.clear()
        rightHeroListAssets.clear()
        // Branding wins over background. Within branding, the branding color passed to the
        // constructor wins over the item's own brandingShowColor. Black is passed to LayoutUtils
        // as the fallback color resource.
        if (withBranding) {
            if (topBrandingColor != null) {
                componentBackgroundColor = LayoutUtils.getBackgroundColor(context, topBrandingColor, R.color.black)
            } else {
                componentBackgroundColor = LayoutUtils.getBackgroundColor(context, listGridItem.brandingShowColor, R.color.black)
            }
        } else if (withBackground) {
            componentBackgroundColor = LayoutUtils.getBackgroundColor(context, listGridItem.backgroundHexColor, R.color.black)
        } else {
            componentBackgroundColor = ContextCompat.getColor(context, R.color.white)
        }
        itemView.setBackgroundColor(componentBackgroundColor)
        bindComponentTitle(listGridItem)
        var assetIndex = 0
        // Positions 0 and 1 are skipped here because bindHeroSection reads them directly as
        // heroes. For example, with 12 items, positions 2, 3 and 4 go to the pager and 5 to 9 go
        // to the side list. The loop breaks at position 10. Every collected item is cast to
        // CNBRenderableItem, so a non-renderable item in these ranges throws.
        for (asset in listGridItem.items!!) {
            if (assetIndex in Constants.LIST_PAGER_START_INDEX..(Constants.LIST_PAGER_START_INDEX + 2)) {//start index to start index + 2 (3)
                pagerAssets.add(asset as CNBRenderableItem)
            } else if (assetIndex in Constants.RIGHT_HERO_LIST_START_INDEX..Constants.RIGHT_HERO_LIST_END_INDEX) {
                rightHeroListAssets.add(asset as CNBRenderableItem)
            } else if (assetIndex > Constants.RIGHT_HERO_LIST_END_INDEX) {
                break
            }
            assetIndex++
        }
        bindHeroSection(listGridItem)
        // Without heroes the pager is not touched here, because bindAssetsGrid has already hidden
        // it.
        if (withHero) bindAssetsPager(pagerAssets)
    }

    private fun bindComponentTitle(listGridItem: CNBComponentItem) {
        if (listGridItem.componentTitle.isNullOrEmpty()) {
            componentTitle.visibility = View.GONE
            return
        }
        componentTitle.visibility = View.VISIBLE
        val configTextColor: Int
        // The title color follows only the background flag. A branded component without
        // with_background gets the black title color even on a branded background.
        if (withBackground) {
            configTextColor = ContextCompat.getColor(context, R.color.color_door_white)
        } else {
            configTextColor = ContextCompat.getColor(context, R.color.color_door_black)
        }
        componentTitle.typeface = Fonts.getPublicoHeadlineBlack(context)
        componentTitle.setTextColor(configTextColor)
        componentTitle.text = listGridItem.componentTitle
    }

    private fun bindHeroSection(listGridItem: CNBComponentItem) {
        // The layout choice by withList is set first. The no-hero branch at the end then overrides
        // it by hiding both layouts.
        if (withList) {
            doubleHeroLayout.visibility = View.GONE
            singleHeroListLayout.visibility = View.VISIBLE
        } else {
            doubleHeroLayout.visibility = View.VISIBLE
            singleHeroListLayout.visibility = View.GONE
        }
        if (withHero) {
            this.leftHeroAsset.listGridHeroAssetFrame.visibility = View.VISIBLE
            this.rightHeroAsset.listGridHeroAssetFrame.visibility = View.VISIBLE
            horizontalDivider.visibility = View.VISIBLE
            val resValue = TypedValue()
            context.resources.getValue(R.dimen.tablet_grid_hero_full_weight, resValue, true)
            val heroFullWeight = resValue.float
            val heroSectionHorizontalPadding = context.resources.getDimension(R.dimen.grid_component_margin).toInt()
            // Width left after three paddings. Each hero gets the fraction weight/fullWeight of
            // it. For example, a 1200 px screen with a 20 px margin gives 1140. With a full weight
            // of 1 and a hero weight of 0.5, that yields a 570 px image.
            val heroSectionMaxWidth = DeviceSettings.getDeviceWidth(context) - (3 * heroSectionHorizontalPadding)
            //left
            val leftHeroAsset: CNBRenderableItem = listGridItem.items?.get(0) as CNBRenderableItem
            if (withList) {
                context.resources.getValue(R.dimen.tablet_grid_single_hero_weight, resValue, true)
                val singleHeroWeight = resValue.float
                val heroImageWidthCalculated = ((heroSectionMaxWidth / heroFullWeight) * singleHeroWeight).toInt()
                bindHeroAsset(leftSingleHeroAsset, leftHeroAsset, heroImageWidthCalculated)
            } else {
                context.resources.getValue(R.dimen.tablet_grid_double_hero_weight, resValue, true)
                val doubleHeroWeight = resValue.float
                val heroImageWidthCalculated = ((heroSectionMaxWidth / heroFullWeight) * doubleHeroWeight).toInt()
                bindHeroAsset(this.leftHeroAsset, leftHeroAsset, heroImageWidthCalculated)
            }
            //right
            if (withList) {
                // The side list shows the positions 5 to 9 collected in bind, so position 1 is not
                // shown in list mode.
                bindRightHeroList(rightHeroListAssets)
            } else {
                // Two-hero mode uses the second item. With a single item the right hero is hidden.
                val rightHeroAsset: CNBRenderableItem? = listGridItem.items?.getOrNull(1) as CNBRenderableItem?
                if (rightHeroAsset == null) {
                    // Hiding uses the binding root, and the else branch sets it visible again. A
                    // recycled holder therefore does not keep a hidden right hero from an earlier
                    // single-item bind.
                    this.rightHeroAsset.root.visibility = View.GONE
                } else {
                    this.rightHeroAsset.root.visibility = View.VISIBLE
                    context.resources.getValue(R.dimen.tablet_grid_double_hero_weight, resValue, true)
                    val doubleHeroWeight = resValue.float
                    val heroImageWidthCalculated = ((heroSectionMaxWidth / heroFullWeight) * doubleHeroWeight).toInt()
                    bindHeroAsset(this.rightHeroAsset, rightHeroAsset, heroImageWidthCalculated)
                }
            }
            // The grid is hidden explicitly because a recycled holder may have shown it for a
            // no-hero item.
            assetsGrid.visibility = View.GONE
        } else {
            doubleHeroLayout.visibility = View.GONE
            singleHeroListLayout.visibility = View.GONE
            bindAssetsGrid(listGridItem)
        }
    }

    private fun bindHeroAsset(assetBinding: ListGridHeroAssetBinding, heroAsset: CNBRenderableItem, heroImageWidth: Int) {
        // Both hero slots report position 0. These clicks go directly to the outer listener, so
        // trackPodSelect is not called for them.
        val listener = View.OnClickListener {
            onClickListener?.onClick(it, 0, heroAsset)
        }
        val assetFrame: FrameLayout = assetBinding.listGridHeroAssetFrame
        val assetImage: ImageView = assetBinding.listGridHeroAssetImage
        assetImage.setOnClickListener(listener)
        val assetPlayButton: ImageView = assetBinding.listGridHeroAssetPlayButton
        val assetTitle: TextView = assetBinding.listGridHeroAssetTitle
        assetTitle.setOnClickListener(listener)
        val assetMetaDate: TextView = assetBinding.listGridHeroAssetMetaDate
        val assetMetaIcon: ImageView = assetBinding.listGridHeroAssetMetaIcon
        val assetMetaDuration: TextView = assetBinding.listGridHeroAssetMetaDuration
        val textColorResId = ComponentUtils.getComponentTextColor(withBackground, "list_grid")
        val metaColor = ContextCompat.getColor(context, textColorResId)
        // 3:2 aspect ratio
        val heroImageHeight = heroImageWidth * 2 / 3
        //image
        assetImage.layoutParams.width = heroImageWidth
        // Width and height are written into the existing layout params. requestLayout is then
        // needed for the new size to take effect.
        assetImage.layoutParams.height = heroImageHeight
        assetImage.requestLayout()
        //frame
        assetFrame.layoutParams.width = heroImageWidth
        assetFrame.layoutParams.height = heroImageHeight
        assetFrame.requestLayout()
        Logging.d(Constants.TAG, "bindHeroAsset heroImageWidth=$heroImageWidth,  Height=$heroImageHeight, heroAsset=${heroAsset.promoTitle}")
        // Glide is tied to itemView so the load follows that view's lifecycle. centerCrop fills
        // the fixed 3:2 box.
        Glide.with(itemView)
                .load(heroAsset.thumbnailImageUrl)
                .centerCrop()
                .into(assetImage)
        //hero asset title, video
        if (heroAsset.contentType == CNBContentType.content_video) {
            // The content-type check is what makes this cast valid. A video-typed item that is not
            // a CNBVideoItem would throw here.
            val videoItem: CNBVideoItem = heroAsset as CNBVideoItem
            assetPlayButton.visibility = View.VISIBLE
            assetMetaIcon.visibility = View.VISIBLE
            assetMetaDuration.visibility = View.VISIBLE
            // The duration typeface is only set without a background. With a background it keeps
            // whatever typeface the view already had.
            if (!withBackground) {
                assetMetaDuration.typeface = Fonts.getProximaNovaReg(context)
            }
            val duration = videoItem.duration
            assetMetaDuration.text = ComponentUtils.durationToString(duration)
        } else {
            assetPlayButton.visibility = View.GONE
            assetMetaIcon.visibility = View.GONE
            assetMetaDuration.visibility = View.GONE
        }
        assetTitle.typeface = Fonts.getPublicoHeadlineBold(context)
        // Falls back to itemTitle when promoTitle is null or empty.
        if (heroAsset.promoTitle.isNullOrEmpty()) {
            assetTitle.text = heroAsset.itemTitle
        } else {
            assetTitle.text = heroAsset.promoTitle
        }
        //meta date
        assetMetaDate.typeface = Fonts.getProximaNovaReg(context)
        assetMetaDate.setTextColor(metaColor)
        var espnDate: String? = null
        // A date is shown only when both the date and its time zone are present. Otherwise the
        // text is set to null, which also clears any date left from a previous bind.
        if (heroAsset.publishedDate != null && heroAsset.publishedTimeZone != null) {
            espnDate = ComponentUtils.dateToShow(heroAsset.publishedDate!!, heroAsset.publishedTimeZone!!)
        }
        assetMetaDate.text = espnDate
    }

    private fun bindRightHeroList(listGridHeroAssetList: List<CNBRenderableItem>) {
        // A new layout manager and adapter are created on every bind. Clicks are routed through
        // listGridItemClickListener so they are tracked.
        rightHeroList.setHasFixedSize(true)
        rightHeroList.layoutManager = LinearLayoutManager(context)
        val adapter = ListGridAssetListAdapter(context, listGridHeroAssetList, withBackground)
        adapter.onClickListener = listGridItemClickListener
        rightHeroList.adapter = adapter
    }

    private fun bindAssetsGrid(listGridItem: CNBComponentItem) {
        Logging.d(Constants.TAG, "bindAssetsGrid component title=${listGridItem.componentTitle}")
        // Hides every hero and pager view that an earlier hero-mode bind on this recycled holder
        // may have shown.
        leftHeroAsset.listGridHeroAssetFrame.visibility = View.GONE
        rightHeroAsset.listGridHeroAssetFrame.visibility = View.GONE
        horizontalDivider.visibility = View.GONE
        customPagerLayout.visibility = View.GONE
        customPager.visibility = View.GONE
        // This runs after bindComponentTitle has made the title visible. The title therefore ends
        // up hidden only for background grids that have a title.
        if (withBackground) {
            componentTitle.visibility = View.GONE
        }
        assetsGrid.visibility = View.VISIBLE
        // The grid is expanded to its full content height with nested scrolling turned off. It can
        // then sit inside the outer list without scrolling on its own.
        assetsGrid.isExpanded = true
        assetsGrid.isNestedScrollingEnabled = false
        // The grid adapter receives the whole component item, not the position buckets built in
        // bind.
        val gridAdapter = AssetsGridAdapter(context, listGridItem)
        gridAdapter.onClickListener = listGridItemClickListener
        assetsGrid.adapter = gridAdapter
    }

    private fun bindAssetsPager(pagerAssets: List<CNBRenderableItem>) {
        if (pagerAssets.isEmpty()) {
            customPagerLayout.visibility = View.GONE
            customPager.visibility = View.GONE
            return
        }
        customPagerLayout.visibility = View.VISIBLE
        customPager.visibility = View.VISIBLE
        customPager.bringToFront()
        // The 70 px right padding, with clipping off, lets the next page show at the edge. The
        // page margin is half of that: 70 * 0.5 = 35 px.
        customPager.setPadding(0, 0, Constants.LIST_PAGER_MARGIN, 0)
        customPager.setClipToPadding(false)
        customPager.pageMargin = (Constants.LIST_PAGER_MARGIN * 0.5).toInt()
        // At most three items ever reach the pager (positions 2 to 4), so a limit of 3 keeps every
        // page alive.
        customPager.offscreenPageLimit = 3
        val customPagerAdapter = ListGridPagerAdapter(context, pagerAssets, withBackground)
        customPagerAdapter.onClickListener = listGridItemClickListener
        customPager.adapter = customPagerAdapter
    }

    override fun setOnClickListener(l: View.OnClickListener) {
        // A safe cast: any other listener type sets the field to null and clears the previous one.
        onClickListener = l as? ItemOnClickListener
    }

    /**
     * Declared after the bind helpers, but a property initializer still runs at construction,
     * before any bind call can use it.
     */
    private val listGridItemClickListener = object : ItemOnClickListener {
        override fun onClick(view: View) {
            super.onClick(view)
        }

        // Records a "grid" pod selection, then forwards the view, position and item to the outer
        // listener. The component item argument is not passed on.
        override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
            TrackingManager.sharedInstance.trackPodSelect("grid", position, selectedItem)
            onClickListener?.onClick(view, position, selectedItem)
        }
    }

    object Constants {
        val TAG = "ListGridTabletViewHolder"
        /**
         * Pager items start at position 2 and span three positions. Side-list items cover
         * positions 5 to 9 inclusive, and bind stops reading after 9.
         */
        const val LIST_PAGER_START_INDEX = 2
        /**
         * Right padding in raw pixels. Half of it is used as the page margin.
         */
        const val LIST_PAGER_MARGIN = 70
        const val RIGHT_HERO_LIST_START_INDEX = 5
        const val RIGHT_HERO_LIST_END_INDEX = 9
    }

}
