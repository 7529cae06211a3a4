/*
 * Builds request tasks and hands them to a waiting list, which issues the network call and turns
 * each JSON response into a parsed result or an error code sent back through that list. Each
 * response is parsed by a proxy parser that gets the data and the URL of the request that produced
 * it. When a top-level response succeeds and its sub-parser asks for lazy fetching, one child
 * request is created per component item and queued the same way. A child whose response holds
 * exactly one item can copy properties from the matching parent item onto it. The waiting list
 * holds all shared state (scheduler id, callbacks, registered requests), so a request must be
 * added before its response arrives, or the response is reported as unknown_error.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.ott.base.CNBFeedParserProxyImpl
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBLiveDoorFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.toMapWithObject

/**
 * 网络请求管理者
 */

class CNBRequestSchedulerImpl {

    private var cacheDelegate: CNBRequestSchedulerCacheDelegate? = null
    private val TAG = "CNBRequestSchedulerImpl"
    /**
     * Every lookup, network call and result delivery in this class goes through this list.
     */
    private var requestWaitingList = CNBRequestWaitingList()

    fun setRequestSchedulerId(id: String) {
        requestWaitingList.setRequestSchedulerId(id)
    }

    fun addCallback(callback: CNBRequestSchedulerCallback) {
        requestWaitingList.addCallback(callback)
    }

    /**
     * Only builds the task and gives it a fresh id; nothing is registered or sent until addRequest
     * is called. A parentRequestId of 0 marks a top-level request, which is the test
     * isParentRequest uses.
     */
    fun createRequestByUrl(url: String, userInfo: Map<String, Any>?, parentRequestId: Int = 0, isLoadMore: Boolean = false) : CNBRequestTask {

        val requestId = CNBRequestTask.getNewRequestId()
        val requestTask = CNBRequestTask()
        requestTask.requestId = requestId
        requestTask.requestUrl = url
        requestTask.reqUserInfo = userInfo
        requestTask.parentRequestId = parentRequestId
        requestTask.isLoadMore = isLoadMore
        return requestTask
    }

    fun findRequestById(requestId: Int) : CNBRequestTask? {
        return requestWaitingList.findRequestByRequestId(requestId)
    }

    /**
     * An id that is not in the waiting list yields false, the same as a child request.
     */
    fun isParentRequest(requestId: Int) : Boolean {
        val curRequest = findRequestById(requestId)
        curRequest?.let {
            return  it.parentRequestId == 0
        }
        return false
    }

    /**
     * The network call is made only when the waiting list accepts the request; if addRequest
     * returns false, nothing is sent.
     */
    fun addRequest(request: CNBRequestTask) {
        if (requestWaitingList.addRequest(request)) {
            requestWaitingList.requestNetworkCall(request)
        }
    }

    /**
     * The checks run in order: null json gives response_json_error, json that is not a map gives
     * response_format_error, and an unregistered request gives unknown_error. Each one reports
     * through didReceive with a null parser and stops.
     */
    fun didReceiveJsonData(requestId: Int, json: Any?) {

        if(json == null) {
            CNBLog.printLog("$TAG : didReceiveJsonData(),  json error. id: ${requestId}")
            requestWaitingList.didReceive(requestId, CNBFeedSchedulerErrorCode.response_json_error, null)
            return
        }

        val jsonDictionary: Map<String, Any>? = json.toMapWithObject()
        if(jsonDictionary == null) {
            requestWaitingList.sendLogMessage("$TAG : didReceiveJsonData(),  json datatype error. id: ${requestId}")
            requestWaitingList.didReceive(requestId, CNBFeedSchedulerErrorCode.response_format_error, null)
            return
        }

        val originRequest = requestWaitingList.findRequestByRequestId(requestId)
        if(originRequest?.requestUrl == null) {
            requestWaitingList.sendLogMessage("$TAG : didReceiveJsonData(),  Cannot find request. id: ${requestId}")
            requestWaitingList.didReceive(requestId, CNBFeedSchedulerErrorCode.unknown_error, null)
            return
        }

        // The parsed items end up on parser.subParser, not on the proxy itself.
        val parser = CNBFeedParserProxyImpl()
        val isSuccess: Boolean = parser.executeProxyParser(jsonDictionary, originRequest.requestUrl)

        val cachedParser: CNBFeedParserInterface? = parser.subParser
        // Empty contents are checked before the success flag. A failed parse that produced no
        // items is therefore reported as empty_contents, not as parsing_error.
        if(cachedParser?.contents == null || cachedParser.contents.count() == 0) {
            requestWaitingList.sendLogMessage("$TAG : didReceiveJsonData(),  empty contents. result: $isSuccess, feedUrl: ${originRequest.requestUrl}, errorMsg: ${parser.errorMsg}")
            requestWaitingList.didReceive(requestId, CNBFeedSchedulerErrorCode.empty_contents, null)
        }
        else {
            if(!isSuccess || cachedParser == null) {
                CNBLog.printLog("$TAG : didReceiveJsonData(),  parsing error.")
                requestWaitingList.didReceive(requestId, CNBFeedSchedulerErrorCode.parsing_error, null)
            }
            else {
                // Once the flag is set on the request, generateLazyFetchChildrenRequestTasks
                // copies it to every child created from this response.
                if(cachedParser.needToCopyCompItemToSubRequest) {
                    originRequest.needToCopyCompItemToSubRequest = true
                }
                // Load-more responses skip child creation and property copying and go straight to
                // the success report.
                if(!originRequest.isLoadMore) {
                    didReceiveWithParser(originRequest, cachedParser)
                    // Only a child request carrying the flag copies properties. It finds its
                    // parent through parentRequestId and takes the parent item at the index
                    // recorded when the child was created.
                    if(originRequest.needToCopyCompItemToSubRequest && originRequest.isThisSubRequest()) {
                        val parentRequest = requestWaitingList.findRequestByRequestId(originRequest.parentRequestId)
                        val parentContentCount = parentRequest?.contents?.count()
                        val originSubRequestParentCompItem = if(parentRequest == null || parentContentCount == null) {
                            null
                        }
                        else {
                            val tmpParentItem = parentRequest.contents?.get(originRequest.originSubRequestIndex)
                            if(tmpParentItem is CNBComponentItem) {
                                tmpParentItem
                            }
                            else {
                                null
                            }
                        }
                        val newLiveVideoItem = cachedParser.contents.lastOrNull()
                        val newLiveVideoCompItem = if(newLiveVideoItem is CNBComponentItem) newLiveVideoItem else null

                        // Copying needs four things: a parent item at that index, that item being
                        // a component item, and a response of exactly one item. For example, a
                        // parent with 3 items and a child index of 2 qualifies, but an index of 3
                        // does not.
                        if(parentContentCount!=null && parentContentCount > originRequest.originSubRequestIndex && originSubRequestParentCompItem != null && cachedParser.contents.count() == 1) {
                            if(newLiveVideoCompItem != null) {
                                CNBLiveDoorFeedParser.copyCompItemPropertiesToSubLiveComponent(originSubRequestParentCompItem, newLiveVideoCompItem)
                            }
                        }
                    }
                }
                // Success passes the sub-parser, which holds the parsed contents, to the waiting
                // list.
                requestWaitingList.didReceive(requestId, CNBFeedSchedulerErrorCode.success, parser.subParser)
            }
        }
    }

    private fun didReceiveWithParser(originRequest: CNBRequestTask, parser: CNBFeedParserInterface) {
        generateLazyFetchChildrenRequestTasks(originRequest, parser)
    }

    /**
     * Runs only for top-level requests, so children never create grandchildren. It also needs
     * lazyFetchChildren set and a non-empty contents list of component items.
     */
    private fun generateLazyFetchChildrenRequestTasks(parentRequest: CNBRequestTask, subParser: CNBFeedParserInterface) {
        if(!parentRequest.isThisSubRequest()) {
            @Suppress("UNCHECKED_CAST")
            val contents = subParser.contents as? List<CNBComponentItem>
            if(subParser.lazyFetchChildren && contents != null && contents.count() > 0) {
                // The index advances for every item, including items with no URL. This keeps
                // originSubRequestIndex equal to the item's position in the parent contents: with
                // items A (no URL) and B, B's child gets index 1.
                var index = 0
                contents.forEach { compItem ->
                    var requestUrl: String? = null
                    // The item's own apiEndpoint takes priority; otherwise the waiting list
                    // supplies a URL. If the result is null, no child is created for that item.
                    requestUrl = if(compItem.apiEndpoint == null) {
                        requestWaitingList.injectRequestUrlForComponent(compItem)
                    } else {
                        compItem.apiEndpoint
                    }

                    requestUrl?.let {
                        // The child inherits the parent's user info and gets the parent's id as
                        // its parentRequestId, with isLoadMore false. It is added at once, so its
                        // network call can start before the loop ends.
                        createRequestByUrl(it, parentRequest.reqUserInfo, parentRequest.requestId, false)?.run {
                            originSubRequestIndex = index
                            needToCopyCompItemToSubRequest = parentRequest.needToCopyCompItemToSubRequest
                            addRequest(this)
                        }
                    }
                    index++
                }
            }
        }
    }

}
