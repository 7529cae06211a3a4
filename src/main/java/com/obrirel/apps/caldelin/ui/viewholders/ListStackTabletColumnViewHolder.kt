/*
 * Binds one column of a tablet list stack: the component's first item becomes a lead asset with an
 * image and a headline, items at indexes 1 through 4 fill an expanded list view, and an optional
 * "more" footer opens a topic built from the component's load-more or view-all endpoint. bind
 * hides the whole row when the item list is null or empty, and only otherwise runs the four
 * helpers, which rely on at least one item. Lead asset clicks navigate directly through
 * PageNaviManager. Clicks on list rows and on the whole column are forwarded to the public
 * onClickListener, which callers assign.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.databinding.ListStackColumnBinding
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.adapters.ListStackTabletColumnAssetListAdapter
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightListView
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

class ListStackTabletColumnViewHolder(compBinding: ListStackColumnBinding)
    : ClickableViewHolder(compBinding.root) {
    private val context: Context = itemView.context
    private val columnTitle: TextView
    private val columnLeadAssetImage: ImageView
    private val columnLeadAssetHeadline: TextView
    private val assetsList: ExpandableHeightListView
    private val moreSection: RelativeLayout
    private val moreText: TextView
    /**
     * Receives row clicks forwarded from the asset list and the whole-column click set in bind;
     * while it is null, those clicks are dropped.
     */
    var onClickListener: ItemOnClickListener? = null

    val TAG = this.javaClass.simpleName

    /**
     * Reads the endpoint and title that bindMoreSection stored as view tags, so one listener
     * instance serves every bind without capturing a particular item; an empty endpoint makes the
     * click do nothing.
     */
    private val moreClickListener = View.OnClickListener { v ->
        val apiEndpoint = v.getTag(R.id.tag_more_url) as String
        val tabName = v.getTag(R.id.tag_more_title) as String?
        if (apiEndpoint.isNotEmpty()) {
            Logging.d(TAG, "Load More: $apiEndpoint")
            // Wraps the endpoint in a new topic item typed "loadMore" and labelled with the column
            // title, so page navigation opens the endpoint as its own page.
            val allAssetItem = CNBTopicItem()
            allAssetItem.apiEndpoint = apiEndpoint
            allAssetItem.label = tabName
            allAssetItem.typeLabel = "loadMore"
            PageNaviManager.sharedInstance.startPageNavigationByItem(allAssetItem as CNBBaseItem)
        }
    }

    /**
     * Adapts the list adapter's four-argument callback to the holder's listener, dropping
     * componentItem; the position passed on is whatever the list adapter reports for its own rows.
     */
    private val listStackColumnItemClickListener = object : ItemOnClickListener {
        override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
            val onClickListener = this@ListStackTabletColumnViewHolder.onClickListener
            onClickListener?.onClick(view, position, selectedItem)
        }
    }

    init {
        columnTitle = compBinding.listStackColumnTitle
        columnLeadAssetImage = compBinding.listStatckColumnLeadAssetImage
        columnLeadAssetHeadline = compBinding.listStatckColumnLeadAssetHeadline
        assetsList = compBinding.listStatckColumnAssetsList
        moreSection = compBinding.listStackColumnMoreSectionLayout
        moreText = compBinding.listStackColumnMoreText
    }

    fun bind(listStackColumnItem: CNBComponentItem) {
        // Every helper below reads items[0] or items!!, so a null or empty list must stop here;
        // hiding the view also keeps a recycled holder from showing the previous column.
        if (listStackColumnItem.items == null || listStackColumnItem.items!!.isEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        // Reset explicitly because this holder may have been hidden by an earlier bind with no
        // items.
        itemView.visibility = View.VISIBLE

        bindColumnTitle(listStackColumnItem)
        bindColumnLeadAsset(listStackColumnItem)
        bindComponentList(listStackColumnItem)
        bindMoreSection(listStackColumnItem)

        // A click on the column as a whole reports position 0 and the component itself rather than
        // any single asset.
        setOnClickListener { view -> onClickListener?.onClick(view, 0, listStackColumnItem) }
    }

    /**
     * Show/hide the column title and load its value if present
     * @param listStackColumnItem
     */
    private fun bindColumnTitle(listStackColumnItem: CNBComponentItem) {
        // isNullOrEmpty means an empty string hides the title just as null does.
        if (!listStackColumnItem.componentTitle.isNullOrEmpty()) {
            columnTitle.visibility = View.VISIBLE
            columnTitle.setTypeface(Fonts.getPublicoHeadlineBold(context))
            columnTitle.text = listStackColumnItem.componentTitle
        } else {
            columnTitle.visibility = View.GONE
        }
    }

    /**
     * Exposes the lead asset image and headline and navigates to its link on click
     * @param listStackColumnItem
     */
    private fun bindColumnLeadAsset(listStackColumnItem: CNBComponentItem) {
        // The lead asset is always index 0; bind has already guaranteed that the list is
        // non-empty, and the cast expects a renderable item.
        val listStackColumnLeadAsset = listStackColumnItem.items?.get(0) as CNBRenderableItem

        //IMAGE
        Glide.with(itemView).load(listStackColumnLeadAsset.thumbnailImageUrl).centerCrop().into(columnLeadAssetImage)

        //HEADLINE
        columnLeadAssetHeadline.setTypeface(Fonts.getProximaNovaBold(context))
        // The headline prefers promoTitle and falls back to itemTitle when promoTitle is null or
        // empty.
        if (!listStackColumnLeadAsset.promoTitle.isNullOrEmpty()) {
            columnLeadAssetHeadline.text = listStackColumnLeadAsset.promoTitle
        } else
            columnLeadAssetHeadline.text = listStackColumnLeadAsset.itemTitle

        // Headline and image both navigate straight to the lead asset and do not go through
        // onClickListener.
        columnLeadAssetHeadline.setOnClickListener { view ->
            PageNaviManager.sharedInstance.startPageNavigationByItem(listStackColumnLeadAsset as CNBBaseItem)
        }

        columnLeadAssetImage.setOnClickListener { v ->
            PageNaviManager.sharedInstance.startPageNavigationByItem(listStackColumnLeadAsset as CNBBaseItem)
        }

    }

    private fun bindMoreSection(listStackColumnItem: CNBComponentItem) {

        // Load-more takes precedence over view-all: when both endpoints are set, only the
        // load-more URL is stored. Example: load-more "a" and view-all "b" give a tag of "a" with
        // the feed params added.
        val loadMoreNullOrEmpty = listStackColumnItem.loadMoreApiEndpoint.isNullOrEmpty()
        val viewAllNullOrEmpty = listStackColumnItem.viewAllApiEndpoint.isNullOrEmpty()

        //Show/hide more section
        if (loadMoreNullOrEmpty && viewAllNullOrEmpty)
            moreSection.visibility = View.GONE
        else {
            moreSection.visibility = View.VISIBLE
            moreText.setTypeface(Fonts.getProximaNovaBold(context))

            //load more or view all
            if (!loadMoreNullOrEmpty) {
                val loadMoreUrl = AppUrlSettings.addFeedParams(listStackColumnItem.loadMoreApiEndpoint)
                // The tags hand the URL and the title to moreClickListener at click time.
                moreSection.setTag(R.id.tag_more_url, loadMoreUrl)
                moreSection.setTag(R.id.tag_more_title, listStackColumnItem.componentTitle)
            } else {
                val viewAllUrl = AppUrlSettings.addFeedParams(listStackColumnItem.viewAllApiEndpoint)
                moreSection.setTag(R.id.tag_more_url, viewAllUrl)
                moreSection.setTag(R.id.tag_more_title, listStackColumnItem.componentTitle)
            }
        }

        // The listener is reattached on every bind, including when the section is hidden.
        moreSection.setOnClickListener(moreClickListener)
    }

    /**
     * Exposes a list of up to 4 pods following the lead asset.
     * @param listStackColumnItem
     */
    private fun bindComponentList(listStackColumnItem: CNBComponentItem) {
        val columnAssets = ArrayList<CNBRenderableItem>()
        // Takes at most indexes 1 to 4. With 3 items, i=1 and i=2 are added and i=3 breaks, giving
        // 2 rows; with 10 items, 4 rows are added and the rest are not shown.
        for (i in 1..4) {
            if (listStackColumnItem.items!!.size <= i)
                break
            else
                columnAssets.add(listStackColumnItem.items!![i] as CNBRenderableItem)
        }

        assetsList.mExpanded = true
        // A new adapter is built on each bind, so the rows from a previously bound column are
        // replaced.
        val listAdapter = ListStackTabletColumnAssetListAdapter(context, columnAssets)
        listAdapter.onClickListener = listStackColumnItemClickListener
        assetsList.adapter = listAdapter
    }
}
