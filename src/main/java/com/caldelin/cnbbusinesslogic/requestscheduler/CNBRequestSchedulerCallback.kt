package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

/**
 * Listener of a feed scheduler. Each call names the scheduler (its id) it comes from.
 *
 * The host does the network call in requestNetworkCall and hands the response back through
 * CNBRequestScheduler.didReceiveJsonData; the scheduler then reports the parsed feed (main feed,
 * then one row per lazily fetched component) and finally didCompleteFeedRequest.
 */
interface CNBRequestSchedulerCallback {
    /** An id telling this callback apart from the others of the same scheduler. */
    fun getRequestSchedulerCallbackId(requestSchedulerId: String?): String

    fun didStartFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask)

    /** Start the network call of requestTask; return true when this callback does it. */
    fun requestNetworkCall(requestSchedulerId: String?, requestTask: CNBRequestTask): Boolean

    /** tag is the id of the failed request. */
    fun didFailFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask?, tag: Int, errorCode: CNBFeedSchedulerErrorCode)

    /** The main request and all of its sub requests are done; mainMethodReturnValue is the number of sub requests that succeeded. */
    fun didCompleteFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask, mainMethodReturnValue: Int)

    fun didReceiveMainFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, feedParser: CNBFeedParserInterface?)

    /** A url for a lazily fetched component that has no apiEndpoint; null skips the component. */
    fun injectRequestUrlForComponent(requestSchedulerId: String?, componentItem: CNBComponentItem): String?

    /** The sub request of the component at rowIndex of the main feed returned componentItem. */
    fun didReceiveNextRowFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, componentItem: CNBComponentItem)

    /** An injected row request returned its items, to be put at rowIndex. */
    fun didReceiveInjectedRowFeedAt(requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, itemList: List<CNBBaseItem>)

    /** A load-more request returned more items for its component. */
    fun didReceiveMoreItemsFeed(requestSchedulerId: String?, requestTask: CNBRequestTask, moreItemsComponentItem: CNBComponentItem)

    fun didFailLoadMoreFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask?, tag: Int)

    fun didBannerAdFeedParse(requestSchedulerId: String?, requestTask: CNBRequestTask?, bannerAdComponentItem: CNBComponentItem)

    fun feedScheduler_degugLog(strLog: String)
}
