/*
 * Holds the outcome of one mobile page navigation: the responding item, the loaded items, request
 * context (API type, market, topic), the origin and redirected URLs, the HTML body, a tracking map
 * and the feed parser, all nullable and starting null.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy

class CNBPageMobileNaviResponseData {
    //response data
    var responseItem: CNBBaseItem? = null
    var loadedItems: List<CNBBaseItem>? = null
    var apiType: String? = null
    var market: String? = null
    var topicSlug: String? = null
    var topicName: String? = null
    var loadingWithOriginUrl: String? = null
    var redirectedUrl: String? = null
    var htmlBody: String? = null
    var customTracking: Map<String, Any>? = null

    var feedParser: CNBMobileFeedParserProxy? = null

    /**
     * Overwrites all eleven fields from data, nulls included, by reference assignment, so the
     * loaded list, tracking map and parser end up shared with the source rather than duplicated.
     */
    fun copyData(data: CNBPageMobileNaviResponseData) {
        this.responseItem = data.responseItem
        this.loadedItems = data.loadedItems
        this.apiType = data.apiType
        this.market = data.market
        this.topicSlug = data.topicSlug
        this.topicName = data.topicName
        this.loadingWithOriginUrl = data.loadingWithOriginUrl
        this.redirectedUrl = data.redirectedUrl
        this.htmlBody = data.htmlBody
        this.customTracking = data.customTracking
        this.feedParser = data.feedParser
    }

}
