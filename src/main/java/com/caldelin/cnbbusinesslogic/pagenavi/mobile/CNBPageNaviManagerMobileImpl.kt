package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBSubNavItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBLinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBBulkIFrameItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBLiveBlogItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMediaPostItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPullQuoteItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBUpdatingStoryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBSingleVideoFeedParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBWebContentParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBWebFeatureParser
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNB_ApiType
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import java.net.URI
import java.net.URISyntaxException

/**
 * The state machine of mobile page navigation, driven through CNBPageNaviManagerMobile.
 *
 * A navigation by item runs through the callback's states in this order:
 *
 *   enteredInstantiatePage -> enteredRequestingNetworkCall (the host fetches the feed and hands the
 *   response back with didReceiveJsonData) -> enteredLoaded -> enteredRender{OnWebView,
 *   OnNativeView,VideoView} -> enteredFinished
 *
 * A playable video needs no feed and goes straight to enteredRenderVideoView. An address that is
 * no feed of the app (an outside link) goes to enteredLoadingOnWebView instead of the network
 * call. A failed fetch or parse ends in enteredError. The page reached becomes the current page
 * node, and the app delegate hears of it (pageNaviMobile_GotoNewPage) before it is rendered.
 */
class CNBPageNaviManagerMobileImpl(private val rootNode: CNBPageNode) {

    private val TAG = "CNBPageNaviManagerMobileImpl"

    var callback: CNBPageNaviMobileCallback? = null
    var appDelegate: CNBPageNaviMobileForAppCallback? = null

    /**
     * The response of the navigation in progress (or the last one), handed to every callback
     * state after the request.
     */
    var responseData: CNBPageMobileNaviResponseData? = null

    @JvmField
    var nowPlayingVideoItem: CNBVideoItem? = null

    private var currentPageNode: CNBPageNode? = null

    // the navigation waiting for its feed; both are null when no request is pending
    private var requestedItem: CNBBaseItem? = null
    private var requestedUrl: String? = null

    fun getRootNode(): CNBPageNode? {
        return rootNode
    }

    fun getCurrentPageNode(): CNBPageNode? {
        return currentPageNode
    }

    fun getNowPlayingVideoItem(): CNBVideoItem? {
        return nowPlayingVideoItem
    }

    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        CNBLog.printLog("$TAG : applicationDidBecomeActive()")
        appDelegate?.pageNaviMobile_applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {
        CNBLog.printLog("$TAG : applicationWillResignActive()")
    }

    /**
     * Starts a top page (a door or tab) by its page id. An id the hierarchy does not hold is added
     * as a new top-level page, so it can still be tracked and navigated from.
     */
    fun startPageNavigation(pageId: String) {
        CNBLog.printLog("$TAG : startPageNavigation(), pageId: $pageId")

        var pageNode = findPageNode(pageId)
        if (pageNode == null) {
            CNBLog.printLog("$TAG : startPageNavigation(), unknown pageId: $pageId, added under ${rootNode.pageId}")
            pageNode = CNBPageNode(pageId)
            rootNode.addChild(pageNode)
        }

        // a new top page cancels a navigation still waiting for its feed
        clearPendingRequest()
        pageNode.pageSelectedItem = null
        currentPageNode = pageNode

        appDelegate?.pageNaviMobile_GotoNewPage(null, pageNode)
    }

    /**
     * Opens the page of a selected item (article, video, topic, show, link, deeplink ...).
     */
    fun startPageNavigationByItem(item: CNBBaseItem) {
        CNBLog.printLog("$TAG : startPageNavigationByItem(), item: ${item::class.simpleName}")

        clearPendingRequest()
        val data = CNBPageMobileNaviResponseData()
        data.responseItem = item
        responseData = data

        if (item is CNBDeeplinkItem) {
            appDelegate?.pageNaviMobile_executeDeepLink(item)
        }

        val pageNode = getDestPageNode(item)
        pageNode.pageSelectedItem = item
        currentPageNode = pageNode

        if (callback?.enteredInstantiatePage(item) != true) {
            CNBLog.printLog("$TAG : startPageNavigationByItem(), the page was not instantiated.")
            return
        }

        // A playable video needs no feed: it is rendered at once.
        if (item is CNBVideoItem && isPlayable(item)) {
            renderPage(item, data, CNB_ApiType.video)
            return
        }

        val endPoint = getEndPoint(item)
        if (endPoint == null) {
            CNBLog.printLog("$TAG : startPageNavigationByItem(), no endpoint for the item.")
            callback?.enteredError(item, data)
            return
        }
        data.loadingWithOriginUrl = endPoint

        // Only the app's own feeds are fetched and parsed here; any other address is a web page.
        if (!isFeedEndPoint(item, endPoint)) {
            appDelegate?.pageNaviMobile_GotoNewPage(null, pageNode)
            callback?.enteredLoadingOnWebView(item, endPoint)
            return
        }

        requestedItem = item
        requestedUrl = endPoint
        if (callback?.enteredRequestingNetworkCall(item, endPoint) != true) {
            // The host fetches no feed for this item; a web content item still has its web page.
            clearPendingRequest()
            val permalink = (item as? CNBRenderableItem)?.permalink
            if (permalink != null) {
                appDelegate?.pageNaviMobile_GotoNewPage(null, pageNode)
                callback?.enteredLoadingOnWebView(item, permalink)
            } else {
                callback?.enteredError(item, data)
            }
        }
    }

    fun startPageNavigationToFrontDoorTab(tabId: Int, item: CNBBaseItem) {
        CNBLog.printLog("$TAG : startPageNavigationToFrontDoorTab(), tabId: $tabId")
        clearPendingRequest()

        val pageNode = findPageNode(PAGE_ID_FRONTDOOR)
        if (pageNode != null) {
            pageNode.pageSelectedItem = item
            currentPageNode = pageNode
            appDelegate?.pageNaviMobile_GotoNewPage(null, pageNode)
        }
        callback?.enteredNavigateToFrontDoorTab(tabId, item)
    }

    fun startPageNavigationToSettings(category: String, item: CNBBaseItem) {
        CNBLog.printLog("$TAG : startPageNavigationToSettings(), category: $category")
        clearPendingRequest()

        val pageNode = findPageNode(PAGE_ID_SETTINGS)
        if (pageNode != null) {
            pageNode.pageSelectedItem = item
            currentPageNode = pageNode
            appDelegate?.pageNaviMobile_GotoNewPage(null, pageNode)
        }
        callback?.enteredNavigateToSettings(category, item)
    }

    /**
     * An item of the current page was selected; only tracking hears of it.
     */
    fun podSelected(item: CNBBaseItem, colIndex: Int?) {
        appDelegate?.pageNaviMobile_PodSelected(item, null, colIndex)
    }

    /**
     * The host's answer to enteredRequestingNetworkCall. A response for any other feed than the
     * one requested (e.g. a page reloading its own feed) is not part of the navigation and is
     * ignored; an article comes back under its v5 address with the host's own query.
     */
    fun didReceiveJsonData(requestUrl: String, json: Map<String, Any?>?, statusCode: Int) {
        val item = requestedItem
        if (item == null || feedOf(requestUrl) != requestedUrl?.let { feedOf(it) }) {
            CNBLog.printLog("$TAG : didReceiveJsonData(), not requested by the navigation: $requestUrl")
            return
        }
        clearPendingRequest()

        val data = responseData ?: CNBPageMobileNaviResponseData()
        responseData = data
        data.loadingWithOriginUrl = requestUrl

        if (json == null || statusCode != STATUS_OK) {
            CNBLog.printLog("$TAG : didReceiveJsonData(), error. status: $statusCode, url: $requestUrl")
            callback?.enteredError(item, data)
            return
        }

        val parser = CNBMobileFeedParserProxy()
        if (!parser.executeParser(json, requestUrl)) {
            CNBLog.printLog("$TAG : didReceiveJsonData(), parsing error. url: $requestUrl")
            data.feedParser = parser
            data.apiType = parser.apiType
            callback?.enteredError(item, data)
            return
        }

        data.feedParser = parser
        data.apiType = parser.apiType
        data.topicSlug = parser.topicSlug
        data.topicName = parser.topicName
        data.market = parser.metaData?.get("market") as? String
        data.redirectedUrl = parser.notFoundTarget

        val subParser = parser.subParser
        data.loadedItems = subParser?.contents
        when (subParser) {
            is CNBWebContentParser -> {
                data.responseItem = subParser.item
                data.htmlBody = subParser.htmlBody
                data.market = subParser.market ?: data.market
                data.customTracking = subParser.customTracking
                (subParser.item as? CNBArticleItem)?.redirectedURL?.let { data.redirectedUrl = it }
            }
            is CNBWebFeatureParser -> {
                data.responseItem = subParser.item
                data.htmlBody = subParser.htmlBody
                data.market = subParser.market ?: data.market
                data.customTracking = subParser.customTracking
            }
            is CNBSingleVideoFeedParser -> {
                data.responseItem = subParser.item
                data.customTracking = subParser.customTracking
            }
            else -> {
                data.responseItem = item
            }
        }

        callback?.enteredLoaded(item, data)

        val pageNode = currentPageNode
        val customTracking = data.customTracking
        if (pageNode != null && customTracking != null && customTracking.isNotEmpty()) {
            appDelegate?.pageNaviMobile_needToUpdateTracking(pageNode, customTracking)
        }

        renderPage(item, data, CNBMobileFeedParserProxy.getParserType(parser.apiType ?: ""))
    }

    // Tells the app of the page shown, then renders it the way its feed type asks for.
    private fun renderPage(item: CNBBaseItem, data: CNBPageMobileNaviResponseData, apiType: CNB_ApiType) {
        currentPageNode?.let { appDelegate?.pageNaviMobile_GotoNewPage(null, it) }

        when (apiType) {
            CNB_ApiType.web, CNB_ApiType.web_feature -> callback?.enteredRenderOnWebView(item, data)
            CNB_ApiType.video -> callback?.enteredRenderVideoView(item, data)
            CNB_ApiType.native_, CNB_ApiType.collection -> callback?.enteredRenderOnNativeView(item, data)
        }

        callback?.enteredFinished(item, data)
    }

    private fun feedOf(url: String) = url.substringBefore('?').trimEnd('/').replace("/app/v5/", "/app/v4/")

    private fun clearPendingRequest() {
        requestedItem = null
        requestedUrl = null
    }

    private fun findPageNode(pageId: String): CNBPageNode? {
        if (rootNode.pageId == pageId) return rootNode
        return rootNode.findChildNode(pageId)
    }

    /**
     * The page an item opens: an edge of the current page when one matches, else the default page
     * of the item's kind. Topics and shows open their own page when the hierarchy has it.
     */
    private fun getDestPageNode(item: CNBBaseItem): CNBPageNode {
        currentPageNode?.findDestNodeFromEdges(item)?.let { return it }

        val pageId: String? = when (item) {
            is CNBVideoItem -> PAGE_ID_VIDEO_PLAYER
            is CNBArticleItem, is CNBGalleryItem, is CNBMediaPostItem, is CNBLiveBlogItem,
            is CNBUpdatingStoryItem -> PAGE_ID_ARTICLE
            is CNBLinkItem -> if (item.isInternalLink == true) PAGE_ID_LINK_PAGE else PAGE_ID_WEB_VIEW
            is CNBTopicItem -> item.topicSlug ?: item.slug
            is CNBIconGridItem -> item.slug
            is CNBShowlistItem -> item.slug
            is CNBSubNavItem -> item.name
            else -> null
        }

        pageId?.let { id -> findPageNode(id)?.let { return it } }
        return findPageNode(PAGE_ID_PAGE_UI) ?: currentPageNode ?: rootNode
    }

    /**
     * The feed (or web) address of an item; null when the item has none.
     */
    private fun getEndPoint(item: CNBBaseItem): String? {
        return when (item) {
            is CNBTopicItem -> item.apiEndpoint
            is CNBIconGridItem -> item.apiEndpoint
            is CNBPlaylistItem -> item.apiEndpoint
            is CNBShowlistItem -> item.apiEndpoint
            is CNBPullQuoteItem -> item.apiEndpoint
            is CNBBulkIFrameItem -> item.apiEndpoint
            is CNBSubNavItem -> item.apiEndpoint
            is CNBLinkItem -> item.linkUrl
            is CNBDeeplinkItem -> getDeeplinkEndPoint(item)
            is CNBRenderableItem -> getContentEndPoint(item)
            else -> null
        }
    }

    private fun getDeeplinkEndPoint(item: CNBDeeplinkItem): String? {
        val url = item.urlString ?: return null
        return when (item.deeplinkType) {
            CNBDeeplinkType.app, CNBDeeplinkType.embeddedUrl, CNBDeeplinkType.pushNoti ->
                CNBSettings.getApiUrlFromEmbeddedUrl(url, CNBSettings.getLimitParamByItem(item))
            else -> url
        }
    }

    // Content items are fetched by type and slug, else through their web address.
    private fun getContentEndPoint(item: CNBRenderableItem): String? {
        val contentType = item.contentType
        val slug = item.slug
        if (contentType != null && slug != null && contentType.apiPath().isNotEmpty()) {
            val market = item.market
            return if (market != null) CNBSettings.getApiUrlBy(market, contentType, slug, null)
            else CNBSettings.getApiUrlBy(contentType, slug, null)
        }
        return item.permalink?.let { CNBSettings.getApiUrlFromEmbeddedUrl(it) }
    }

    // An item's apiEndpoint is always a feed and a link always a web page. Other addresses are
    // feeds when they are on the feed host (or a market's).
    private fun isFeedEndPoint(item: CNBBaseItem, endPoint: String): Boolean {
        return when (item) {
            is CNBLinkItem -> false
            is CNBTopicItem, is CNBIconGridItem, is CNBPlaylistItem, is CNBShowlistItem, is CNBPullQuoteItem,
            is CNBBulkIFrameItem, is CNBSubNavItem -> true
            else -> endPoint.startsWith(CNBSettings.baseCaldeLinURL) || isMarketHost(endPoint)
        }
    }

    private fun isMarketHost(url: String): Boolean {
        val host = try { URI(url).host } catch (e: URISyntaxException) { null } ?: return false
        return host.equals("markets.caldelin.com", true) || host.endsWith(".markets.caldelin.com", true)
    }

    private fun isPlayable(videoItem: CNBVideoItem): Boolean {
        return videoItem.videoUrl != null || (videoItem.daiAssetId != null && videoItem.daiIU != null)
    }

    companion object {
        private const val STATUS_OK = 200

        // page ids of CNBPagesHierarchyMobile.generateDefaultPagesHierarchy()
        private const val PAGE_ID_FRONTDOOR = "FrontDoor_Latest"
        private const val PAGE_ID_SETTINGS = "SettingsDoor"
        private const val PAGE_ID_VIDEO_PLAYER = "VideoPlayer"
        private const val PAGE_ID_ARTICLE = "ArticleDefault"
        private const val PAGE_ID_LINK_PAGE = "LinkPageDefault"
        private const val PAGE_ID_WEB_VIEW = "WebViewDefault"
        private const val PAGE_ID_PAGE_UI = "PageUIDefault"
    }
}
