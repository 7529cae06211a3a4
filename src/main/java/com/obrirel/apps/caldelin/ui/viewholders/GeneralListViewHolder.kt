/*
 * Renders one feed component as a row holding a title, a nested list of assets and a 'more'
 * section. bind picks the background and text colors from the component's view-type flags and then
 * fills each part. The more section keeps its target URL, title, view type and topic slug as view
 * tags, which moreClickListener reads when pressed. A press then either opens a new page through
 * PageNaviManager or fetches the next page itself and appends it to the nested adapter. Because
 * every bind creates a new adapter, that fetch checks the adapter is unchanged before applying its
 * result.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType_FLAGS
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentGeneralListBinding
import com.obrirel.apps.caldelin.ui.adapters.AssetListAdapter
import com.obrirel.apps.caldelin.ui.adapters.ItemOnClickListener
import com.obrirel.apps.caldelin.ui.adapters.base.ClickableViewHolder
import com.obrirel.apps.caldelin.ui.fragments.base.MixedItemListFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.NewsFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowsGridFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.LayoutUtils
import com.obrirel.apps.caldelin.utils.Logging
import java.util.HashMap
import okhttp3.Response
import org.json.JSONObject

/**
 * topBrandingColor, when not null, replaces each component's own brandingShowColor for components
 * that carry the branding flag.
 */
class GeneralListViewHolder(private val compBinding: ComponentGeneralListBinding, private val topBrandingColor: String?): ClickableViewHolder(compBinding.root) {
    val TAG = javaClass.simpleName
    private val context: Context = itemView.context
    private var onClickListener: ItemOnClickListener? = null
    private val componentTitle : TextView = compBinding.generalListComponentTitle
    val assetList : RecyclerView = compBinding.generalListAssetsList
    val moreSection : RelativeLayout = compBinding.generalListMoreSectionLayout
    private val moreText : TextView = compBinding.generalListMoreText
    /**
     * Kept from the last bind and copied into the topic item that a more press builds, so it
     * reflects the component bound most recently.
     */
    private var componentViewType: CNBViewType = CNBViewType.list
    private var componentBackgroundColor = ContextCompat.getColor(context, R.color.white)
    /**
     * Captured once at construction, before any bind can zero it, so a recycled holder can restore
     * the layout's top padding when a title comes back.
     */
    private val defaultTopPadding = compBinding.generalListComponent.paddingTop
    /**
     * Both flags are set by bind and read by the title and more-section binders to choose white
     * text on a colored background or dark text on white.
     */
    private var withBackground = false
    private var withBranding = false

    fun bind(generalListItem: CNBComponentItem) {
        // A null or empty item list hides the whole row, and a non-empty one makes it visible
        // again, which matters because holders are reused.
        if (generalListItem.items?.isNotEmpty() == true) {
            itemView.visibility = View.VISIBLE
            componentViewType = generalListItem.viewType!!
            withBackground = generalListItem.viewType?.hasFlag(CNBViewType_FLAGS.with_background) ?: false
            withBranding = generalListItem.viewType?.hasFlag(CNBViewType_FLAGS.with_branding) ?: false
            // no branding on show pages
            if ((PageNaviManager.sharedInstance.currentFragment is ShowFragment) || (PageNaviManager.sharedInstance.currentFragment is ShowsGridFragment)) {
                withBranding = false
            }
            // Branding wins over a plain background: the color comes from topBrandingColor if
            // given, else from the component's brandingShowColor, with R.color.black passed as the
            // fallback.
            if (withBranding) {
                componentBackgroundColor = topBrandingColor?.let { LayoutUtils.getBackgroundColor(context, it, R.color.black) } ?: LayoutUtils.getBackgroundColor(context, generalListItem.brandingShowColor, R.color.black)
            } else if (withBackground) {
                componentBackgroundColor =  LayoutUtils.getBackgroundColor(context, generalListItem.backgroundHexColor, R.color.black)
            } else {
                // White is set explicitly so a recycled holder does not keep a previous
                // component's color.
                componentBackgroundColor = ContextCompat.getColor(context, R.color.white)
            }
            itemView.setBackgroundColor(componentBackgroundColor)

            // The order matters, because the title and more-section binders read withBackground
            // and withBranding, which are set above.
            bindComponentTitle(generalListItem)
            bindComponentList(generalListItem)
            bindMoreSection((generalListItem))

        } else {
            // there are no items, hide component
            itemView.visibility = View.GONE
        }
    }

    private fun bindComponentTitle(generalListItem: CNBComponentItem) {
        if (!generalListItem.componentTitle.isNullOrEmpty()) {
            componentTitle.visibility = View.VISIBLE
            // Restores the padding captured at construction, undoing the zero top padding left by
            // an earlier component that had no title.
            compBinding.generalListComponent.setPadding(
                compBinding.generalListComponent.paddingLeft,
                defaultTopPadding,
                compBinding.generalListComponent.paddingRight,
                compBinding.generalListComponent.paddingBottom
            )
            // Dark text only on the plain white background; any branded or colored background gets
            // white text.
            val color = if (!withBackground && !withBranding) {
                ContextCompat.getColor(context, R.color.color_door_black)
            } else {
                ContextCompat.getColor(context, R.color.color_door_white)
            }
            componentTitle.typeface = Fonts.getPublicoHeadlineBlack(context)
            componentTitle.setTextColor(color)
            componentTitle.text = generalListItem.componentTitle
        } else {
            componentTitle.visibility = View.GONE
            // drop the top padding when there is no title
            compBinding.generalListComponent.setPadding(
                compBinding.generalListComponent.paddingLeft,
                0,
                compBinding.generalListComponent.paddingRight,
                compBinding.generalListComponent.paddingBottom
            )
        }
    }

    private fun bindMoreSection(generalListItem: CNBComponentItem) {
        val initialSectionVisibility: Int
        // When both endpoints exist, the load-more one takes precedence for the URL stored below.
        val loadMore = !generalListItem.loadMoreApiEndpoint.isNullOrEmpty()
        val viewAll = !generalListItem.viewAllApiEndpoint.isNullOrEmpty()

        if (!viewAll && !loadMore) {
            initialSectionVisibility = View.GONE
            moreSection.visibility = initialSectionVisibility
        } else {
            initialSectionVisibility = View.VISIBLE
            moreSection.visibility = initialSectionVisibility
            moreText.typeface = Fonts.getProximaNovaBold(context)
            if (!withBackground && !withBranding) {
                moreSection.setBackgroundResource(R.drawable.asset_list_more_section_background_gray)
                moreText.setTextColor(ContextCompat.getColor(context, R.color.color_door_black))
            } else {
                moreSection.setBackgroundResource(R.drawable.asset_list_more_section_background_dark)
                moreText.setTextColor(ContextCompat.getColor(context, R.color.color_door_white))
            }

            if (loadMore) {
                // add feed params to end of url before using it
                val cleanedUrl = AppUrlSettings.addFeedParams(generalListItem.loadMoreApiEndpoint)
                // These tags are the only channel to moreClickListener, which reads them back from
                // the clicked view.
                moreSection.setTag(R.id.tag_more_url, cleanedUrl)
                moreSection.setTag(R.id.tag_more_title, generalListItem.componentTitle)
                moreSection.setTag(R.id.tag_more_comp_type, generalListItem.viewType)
            } else {
                // add feed params to end of url before using it
                val cleanedUrl = AppUrlSettings.addFeedParams(generalListItem.viewAllApiEndpoint)
                moreSection.setTag(R.id.tag_more_url, cleanedUrl)
                moreSection.setTag(R.id.tag_more_title, generalListItem.componentTitle)
                moreSection.setTag(R.id.tag_more_comp_type, generalListItem.viewType)
            }
        }

        // The slug is computed even when the section is hidden, and one slash is removed from each
        // end, so '/politics/' becomes 'politics'.
        var topicSlug = generalListItem.viewAllUrl

        // trim slashes from slug
        if (topicSlug?.startsWith("/") == true) {
            topicSlug = topicSlug.drop(1)
        }
        if (topicSlug?.endsWith("/") == true) {
            topicSlug = topicSlug.dropLast(1)
        }
        if (!topicSlug.isNullOrEmpty()) {
            moreSection.setTag(R.id.tag_more_topic_slug, topicSlug)
        } else {
            // Cleared explicitly so a recycled holder never carries a slug from a previous
            // component.
            moreSection.setTag(R.id.tag_more_topic_slug, null)
        }
        // Set on every bind, whether or not the section is visible.
        moreSection.setOnClickListener(moreClickListener)
    }

    private fun bindComponentList(generalListItem: CNBComponentItem) {
        // A fresh layout manager and adapter are made on every bind; expandLoadMoreComponent
        // relies on this adapter identity to detect a rebind.
        assetList.layoutManager = LinearLayoutManager(context)
        val assetListAdapter = AssetListAdapter(context, generalListItem)
        assetListAdapter.setOnClickListener(object : ItemOnClickListener {
            override fun onClick(view: View?, position: Int, selectedItem: CNBBaseItem, componentItem: CNBComponentItem?) {
                // track pod select
                TrackingManager.sharedInstance.trackPodSelect("news_item", position, selectedItem)
                // The press is tracked first and then forwarded, and it is forwarded only if
                // setOnClickListener received an ItemOnClickListener.
                onClickListener?.onClick(view, position, selectedItem)
            }
        })
        assetList.adapter = assetListAdapter
    }

    override fun setOnClickListener(l: View.OnClickListener) {
        // Any listener that is not an ItemOnClickListener clears the stored one, since as? yields
        // null.
        this.onClickListener = l as? ItemOnClickListener
    }

    /**
     * Reads back what bindMoreSection stored on the view, and nothing happens when the URL tag is
     * null or empty. The view-type tag is cast to a non-null type, so a bind must have set it
     * first.
     */
    private val moreClickListener = View.OnClickListener { view ->
        val urlToLoad = view.getTag(R.id.tag_more_url) as String?
        val titleToLoad = view.getTag(R.id.tag_more_title) as String?
        val moreComponentType = view.getTag(R.id.tag_more_comp_type) as CNBViewType
        val topicSlug = view.getTag(R.id.tag_more_topic_slug) as String?

        if (!urlToLoad.isNullOrEmpty()) {
            Logging.d(TAG, "Loading More: $urlToLoad, component type=$moreComponentType")

            val topicItem = CNBTopicItem()
            topicItem.apiEndpoint = urlToLoad
            topicItem.label = titleToLoad
            if (topicSlug != null) {
                topicItem.topicSlug = topicSlug
            }
            topicItem.typeLabel = "loadMore"
            if (topicItem.userInfo == null) {
                topicItem.userInfo = HashMap<String, Any>()
            }
            // This carries the holder's componentViewType from the last bind, not the view-type
            // tag read from the clicked view.
            topicItem.userInfo!!["componentViewType"] = componentViewType

            // The press expands in place only when the current fragment is neither a
            // MixedItemListFragment nor a NewsFragment and the type is a grid or river list type.
            // Every other case opens a new page for the topic item.
            if (PageNaviManager.sharedInstance.currentFragment !is MixedItemListFragment && PageNaviManager.sharedInstance.currentFragment !is NewsFragment && (moreComponentType == CNBViewType.list_grid || moreComponentType == CNBViewType.list_grid_with_hero || moreComponentType == CNBViewType.list_grid || moreComponentType == CNBViewType.list_river || moreComponentType == CNBViewType.list_river_with_hero)) {
                Logging.d(TAG, "expanding more...")
                expandLoadMoreComponent(urlToLoad)
            } else {
                PageNaviManager.sharedInstance.startPageNavigationByItem(topicItem)
            }
        }
    }

    //deal with expanding 'load more' section here
    fun expandLoadMoreComponent(moreApiEndpoint: String) {
        // Captured before the request so the response can tell whether bind has since replaced the
        // adapter.
        val requestAdapter = assetList.adapter
        Rx2AndroidNetworking.get(moreApiEndpoint)
            .setUserAgent(AppSettings.customUserAgent)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response, response: JSONObject) {
                    // the holder was rebound to another component meanwhile
                    if (assetList.adapter !== requestAdapter) return

                    val proxyParser = CNBMobileFeedParserProxy()

                    val responseMap = DataUtils.toMap(response) as Map<String, Any>
                    // The JSON body is turned into a map and passed to the proxy parser with the
                    // URL, and a false result leaves the list unchanged.
                    val isContentParsed = proxyParser.executeParser(responseMap, moreApiEndpoint)

                    // now update list with data...
                    if (isContentParsed) {
                        val subParser: CNBFeedParserInterface? = proxyParser.subParser
                        if (subParser != null) {
                            val contents = subParser.contents as List<CNBComponentItem>
                            if (contents.isNotEmpty()) {
                                //we have items, get component...
                                val moreComponent: CNBComponentItem = contents[0]
                                if (moreComponent.items != null) {
                                    val itemAdapter = assetList.adapter
                                    val previousSize = itemAdapter?.itemCount
                                    //update adapter content
                                    val thisAdapt = assetList.adapter as AssetListAdapter
                                    // update adapter array with new entries, and view
                                    thisAdapt.addComponentItems(moreComponent)
                                    // Inserts at the old end: with 10 rows shown and 5 new items,
                                    // positions 10 to 14 are announced as inserted.
                                    thisAdapt.notifyItemRangeInserted(previousSize as Int, moreComponent.items!!.size)
                                    assetList.stopScroll()
                                    // update more component button with new loadmoreendpoint
                                    if (!moreComponent.loadMoreApiEndpoint.isNullOrEmpty()) {
                                        // The next press reads this tag. The feed params are
                                        // added here as they are at bind time.
                                        moreSection.setTag(
                                            R.id.tag_more_url,
                                            AppUrlSettings.addFeedParams(moreComponent.loadMoreApiEndpoint)
                                        )
                                    } else {
                                        // hide the 'load more' section here...
                                        moreSection.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }

                // Failures are only logged, and the URL tag stays as it was, so a later press
                // requests the same page again.
                override fun onError(anError: ANError) {
                    Logging.d(TAG, "loadMoreContent error: " + anError.errorBody)
                }
            })
    }
}
