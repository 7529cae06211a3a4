/*
 * Turns a component dictionary (a "data" list plus a "metaData" map) into a view type, a list of
 * child items and metadata fields. updateWithDictionary first resolves the view type through
 * getViewTypeByDic, then builds children with createContentItems unless lazyFetchChildren is set,
 * then copies metadata fields and rewrites the API endpoint. createContentItems chooses the child
 * classes from the view type. The playlist and deeplink variants reuse it with fixed view types
 * and no metadata. Replacing items clears the cached firstPreviewItemIndex, so the next read
 * rescans the new list.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBBulkHtmlItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBBulkIFrameItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBHeaderCoverItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPullQuoteItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBChannelItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

open class CNBComponentItem: CNBBaseItem
{
    private val TAG = "CNBComponentItem"

    var viewType : CNBViewType? = null

    var componentTitle : String? = null

    var componentSlug: String? = null

    // Index of the first video item with a preview; cached once found
    var firstPreviewItemIndex : Int? = null
        get() {
            // A found index is cached until items is replaced. A miss is not
            // cached, so the list is rescanned on every read.
            if (field != null)
                return field

            val items = items?:return null

            // Scans from the front, so if video items at 1 and 3 both have a preview, 1 is cached
            // and returned.
            for(index in items.indices){
                if (items[index] is CNBVideoItem &&
                    (items[index] as CNBVideoItem).previewUri != null) {
                    field = index
                    return index
                }
            }

            return null
        }
        // Only code in this class can set it, and it does so only from the items setter, which
        // resets it to null.
        private set

    // Filled from the string "limit" under parsedViewType, so "12" becomes 12.
    var viewTypeLimit : Int? = null

    var backgroundHexColor: String? = null

    var brandingTopic : String? = null

    var brandingShowColor : String? = null

    var brandingShowName : String? = null

    var typeName : String? = null

    var numReturned : Int? = null

    var numFound : Int? = null

    var numSkipped : Int? = null
    var apiEndpoint : String? = null
    var loadMoreApiEndpoint : String? = null
    var viewAllApiEndpoint : String? = null
    var viewAllUrl : String? = null
    var index : Int? = null
    var items : MutableList<CNBBaseItem>? = null
        set(value) {
            field = value
            // Without this reset the getter would keep returning an index found in the previous
            // list.
            firstPreviewItemIndex = null
        }

    var thumbnailImageUrl : String? = null

    var brandingImagePath: String? = null

    var topLevelTopicSlug: String? = null

    var topLevelTopicShowColor: String? = null

    var headerTitleFontHexColor: String? = null

    // When true, updateWithDictionary skips building children and leaves items as it was, but
    // still requires "data" to be present.
    var lazyFetchChildren : Boolean = false


    override var userInfo: MutableMap<String, Any>? = null
    // Null until updateWithDictionary copies componentSlug from metaData.
    override fun getItemIdentifier(): String? {
        return componentSlug
    }

    // Returns false if data, metaData or a view type is missing, or if no children are built. On a
    // failure after the view type step, viewType (and possibly items) are already replaced while
    // the later fields keep their old values.
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean
    {
        var  metaData : Map<String, Any> ?= null

        // The cast checks only that the value is a List; element types are not checked here
        // because generics are erased.
        val data = dic["data"] as? List<Map<String, Any>> ?: run {
            CNBLog.printLog("updateWithDictionary():   data is null.")
            return false
        }
        metaData = dic["metaData"] as? Map<String, Any>?: run{
            CNBLog.printLog("updateWithDictionary():   metaData is null.")
            return false
        }

        // The non-null view type set here is what the later viewType!! calls rely on.
        viewType = getViewTypeByDic(dic)?: return false

        metaData?.let { metaData->
            val parsedViewType = metaData["parsedViewType"] as? Map<String, Any>
            parsedViewType?.let {
                val limit = parsedViewType["limit"] as? String
                // If parsedViewType exists but has no string limit, any earlier limit is
                // overwritten with null.
                viewTypeLimit = limit?.toInt()
            }
        }

        if (!lazyFetchChildren) {
            items = createContentItems( viewType!!, data, metaData)
            // Bulk and header-cover types always yield one child; other types reach the empty case
            // when every entry is skipped.
            if (items == null) {
                CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
                return false
            } else if (items?.size == 0) {
                CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
                return false
            }
        }

        componentSlug = metaData?.get("componentSlug") as? String
        componentTitle = metaData?.get("componentTitle") as? String

        (metaData?.get("viewAllApiEndpoint") as? String)?.let {
            // When suppressed, the field keeps whatever value it had before.
            if (!viewType!!.shouldSuppressViewAllApiEndpoint())
                this.viewAllApiEndpoint = it
        }

        this.loadMoreApiEndpoint = metaData?.get("loadMoreApiEndpoint") as? String

        this.viewAllUrl = metaData?.get("viewAllUrl") as? String

        this.brandingTopic = metaData?.get("brandingTopic") as? String
        this.brandingImagePath = metaData?.get("brandingImage") as? String

        (metaData?.get("branding") as? Map<String, Any>)?.let {
            (it["showColor"] as? String)?.let {
                // A value like "#1A2B3C" is stored as "1A2B3C". Values of any other length leave
                // brandingShowColor unchanged.
                if (it.length == 7)
                    this.brandingShowColor = it.substring(1)
            }
            this.brandingShowName = it["showName"] as? String
        }
        this.typeName = metaData?.get("typeName") as? String

        // A whole number may arrive as Int or Long depending on how the map was parsed; a Long 4
        // becomes Int 4.
        var index = metaData?.get("index") as? Int
        if (index == null)
            index = (metaData?.get("index") as? Long)?.toInt()
        this.index = index

        this.apiEndpoint = metaData?.get("apiEndpoint") as? String
        // Drops any start and limit paging values from the feed's endpoint before it is stored.
        this.apiEndpoint = this.apiEndpoint?.let {
            CNBUrl(it).removeQueryItems(mutableListOf("start", "limit"))
        }

        // Live rows get a fresh limit from CNBSettings. Because start and limit were just removed,
        // this is the only limit in the result.
        if (this.apiEndpoint != null && viewType == CNBViewType.ott_live_row) {
            val url: CNBUrl = CNBUrl(this.apiEndpoint!!)
            val params: MutableMap<String, String> = LinkedHashMap<String,String>()
            params.put("limit", CNBSettings.liveChannelInFrontDoorRequestLimit.toString())
            this.apiEndpoint = url.appendingQueryParams(params)
        }

        return true
    }

    // Changes viewType and items only on success and sets no other fields. The null metaData makes
    // every renderable child's market null.
    fun updateWithDictionaryForPlaylist(data : List<Map<String,Any>>) : Boolean{

        val listItems = createContentItems(CNBViewType.playlist, data, null)

        if (listItems != null && listItems.size > 0) {
            viewType = CNBViewType.playlist
            items = listItems
            return true
        } else {
            CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
            return false
        }

    }

    // items is assigned even when null, so a failure clears the old list, and viewType is not
    // changed. An empty result cannot occur because createContentItems returns null instead.
    fun updateWithDictionaryForSingleDeeplink (data : List<Map<String,Any>>) : Boolean {

        items  = createContentItems( CNBViewType.ott_vod_row,data, null)

        if (items == null) {
            CNBLog.printLog("CNBComponentItem:   Error! No items are available.")
            return false
        }

        thumbnailImageUrl = null
        return true
    }

    // Walks from the last index to the first, so it returns the last live video item in the list.
    fun findLiveVideoItem(): CNBVideoItem? {
        items?.let {
            for (i in it.size - 1 downTo 0) {
                val item = it[i]
                if (item is CNBVideoItem) {
                    if (item.isLiveItem())
                        return item
                }
            }
        }

        return null
    }

    // Returns a non-empty list or null. Bulk and header-cover types get a single synthetic child,
    // and the other types get one child per data entry that parses.
    private fun createContentItems( viewType : CNBViewType,
        data :List<Map<String, Any?>>, metaData : Map<String, Any>?
    ) : MutableList<CNBBaseItem>?{

        val isPullQuote = viewType == CNBViewType.pullquote
        val isIconGrid = viewType == CNBViewType.icon_grid
        val isBulk = viewType == CNBViewType.bulk_iframe || viewType == CNBViewType.bulk_component
        val isHeaderCover = viewType == CNBViewType.header_cover_with_sub_navigation

        val children = mutableListOf<CNBBaseItem>()

        // Data entries are ignored here, and metaData is passed even when null. CNBBulkHtmlItem
        // must be a subtype of CNBBulkIFrameItem for this assignment to compile.
        if (isBulk) {
            val item: CNBBulkIFrameItem
            if (viewType == CNBViewType.bulk_iframe)
                item = CNBBulkIFrameItem()
            else
                item = CNBBulkHtmlItem()


            item.updateWithMetaData(metaData)
            children.add(item)

            return children
        }

        // Adds a bare item that is never given the dictionary or metadata.
        if (isHeaderCover) {
            val item = CNBHeaderCoverItem()
            children.add(item)
            return children
        }

        for (itemData in data) {

            val item: CNBBaseItem?
            if (isPullQuote)
                item = CNBPullQuoteItem()
            else if (isIconGrid)
                item = CNBIconGridItem()
            else{
                // Entries without a string typeName are skipped; a null result from
                // createItemByTypeName is skipped by the let below.
                val typeName = itemData["typeName"] as? String ?: continue
                item = CNBContentType.createItemByTypeName(typeName)
            }

            item?.let {
                if (it is CNBRenderableItem) {
                    // The playlist and deeplink paths pass no metaData, so any market value is
                    // cleared to null.
                    if (metaData == null)
                        it.market = null
                    else {
                        val market = metaData["market"] as? String
                        it.market = market
                    }
                }

                if (it is CNBChannelItem) {
                    it.componentViewType = viewType
                }
                // Only entries that parse are kept, so 5 entries with 2 failures yield 3 children.
                if (it.updateWithDictionary(itemData) == true) {
                    children.add(it)
                }


            }

        }


        // Returning null rather than an empty list lets callers use a single null check as the
        // failure signal.
        if (children.isEmpty()) {
            CNBLog.printLog("CNBComponentItem:   Error! item count is zero.")
            return null
        }

        return  children

    }
    companion object
    {
        // A parsedViewType map replaces both the flags and the view type string. If it lacks
        // "viewType", vType becomes null even when metaData has its own "viewType", and the method
        // returns null.
        fun getViewTypeByDic( dic : Map<String, Any?> ): CNBViewType?
        {
            val metaData =  dic["metaData"] as? Map<String, Any>?: return null

            var vType: String? = metaData?.get("viewType") as? String
            var flags: List<String>? = null

            val parsedViewType = metaData?.get("parsedViewType") as? Map<String, Any>

            parsedViewType?.let {
                flags = parsedViewType.get("flags") as? List<String>
                vType = it.get("viewType") as? String
            }

            if (vType == null) {
                CNBLog.printLog("getViewTypeByDic():   vType is null.")
                return null
            }

            val viewType = CNBViewType.Companion.getViewTypeByString(vType!!, flags)
            if (viewType != null)
                return viewType

            CNBLog.printLog("getViewTypeByDic():   viewType is null. vType: $vType, flags: $flags")
            return null
        }

        // Only bulk_component with a slug is restricted: the slug must contain "weather" in any
        // case and metaData must have a non-null "body". For example, "Local-Weather" with a body
        // passes and "news" fails. All other view types pass, including bulk_component without a
        // slug, but a missing metaData fails.
        fun isComponentSupported( viewType: CNBViewType, dic : Map<String , Any?> ): Boolean
        {
            val metaData = dic["metaData"] as? Map<String, Any>?: return false
            val componentSlug = metaData?.get("componentSlug") as? String

            if (viewType == CNBViewType.bulk_component && componentSlug != null) {
                if (componentSlug.contains("weather", true) && metaData["body"] != null) {
                    return true
                }

                return false
            }

            return true
        }
    }
}
