package com.caldelin.cnbbusinesslogic.requestscheduler

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBBannerAdFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

/**
 * The requests of a scheduler that are on their way, and the scheduler's callbacks.
 *
 * A main request stays in the list until its response and the responses of all the sub requests
 * made from it have arrived; then the callbacks get didCompleteFeedRequest and it leaves the list.
 * A sub request leaves the list as soon as its response (or failure) has been reported.
 */
class CNBRequestWaitingList {

    private val TAG = "CNBRequestWaitingList"

    private var requestSchedulerId: String? = null
    private val callbacks = mutableListOf<CNBRequestSchedulerCallback>()
    private val requests = mutableListOf<CNBRequestTask>()

    fun setRequestSchedulerId(id: String) {
        requestSchedulerId = id
    }

    /**
     * A callback already added is not added twice.
     */
    fun addCallback(callback: CNBRequestSchedulerCallback) {
        if (callbacks.any { it === callback }) return
        callbacks.add(callback)
    }

    fun findRequestByRequestId(requestId: Int): CNBRequestTask? {
        return requests.firstOrNull { it.requestId == requestId }
    }

    /**
     * Queues the request. False (nothing queued) for a request without url or one already queued.
     */
    fun addRequest(request: CNBRequestTask): Boolean {
        if (request.requestUrl == null || findRequestByRequestId(request.requestId) != null) {
            sendLogMessage("$TAG : addRequest(), rejected. id: ${request.requestId}, url: ${request.requestUrl}")
            return false
        }
        request.setState(RequestState.waiting)
        requests.add(request)
        return true
    }

    /**
     * Tells every callback that the request starts, then asks them in turn to make its network
     * call. When no callback makes it, the request fails at once.
     */
    fun requestNetworkCall(request: CNBRequestTask) {
        request.setState(RequestState.requested)

        val currentCallbacks = callbacks.toList()
        currentCallbacks.forEach { it.didStartFeedRequest(requestSchedulerId, request) }

        val isRequested = currentCallbacks.any { it.requestNetworkCall(requestSchedulerId, request) }
        if (!isRequested) {
            sendLogMessage("$TAG : requestNetworkCall(), no callback made the network call. url: ${request.requestUrl}")
            didReceive(request.requestId, CNBFeedSchedulerErrorCode.unknown_error, null)
        }
    }

    /**
     * The end of a request: reports its parsed feed (or its failure) to the callbacks.
     */
    fun didReceive(requestId: Int, errorCode: CNBFeedSchedulerErrorCode, parser: CNBFeedParserInterface?) {
        val request = findRequestByRequestId(requestId)
        if (request == null) {
            sendLogMessage("$TAG : didReceive(), unknown request. id: $requestId")
            val code = if (errorCode == CNBFeedSchedulerErrorCode.success) CNBFeedSchedulerErrorCode.unknown_error else errorCode
            callbacks.toList().forEach { it.didFailFeedRequest(requestSchedulerId, null, requestId, code) }
            return
        }

        if (errorCode != CNBFeedSchedulerErrorCode.success || parser == null) {
            request.setState(RequestState.failed)
            callbacks.toList().forEach {
                if (request.isLoadMore) {
                    it.didFailLoadMoreFeedRequest(requestSchedulerId, request, requestId)
                } else {
                    it.didFailFeedRequest(requestSchedulerId, request, requestId, errorCode)
                }
            }
            finishRequest(request)
            return
        }

        request.contents = parser.contents.toList()
        request.setState(RequestState.received)

        val firstComponent = parser.contents.firstOrNull() as? CNBComponentItem
        if (firstComponent == null && request.isThisSubRequest() && !request.isLoadMore && !request.isInjectedRowRequest) {
            request.setState(RequestState.failed)
        }
        callbacks.toList().forEach { callback ->
            when {
                parser is CNBBannerAdFeedParser && firstComponent != null ->
                    callback.didBannerAdFeedParse(requestSchedulerId, request, firstComponent)
                request.isLoadMore ->
                    if (firstComponent != null) callback.didReceiveMoreItemsFeed(requestSchedulerId, request, firstComponent)
                    else callback.didFailLoadMoreFeedRequest(requestSchedulerId, request, requestId)
                request.isInjectedRowRequest ->
                    callback.didReceiveInjectedRowFeedAt(requestSchedulerId, request, request.originSubRequestIndex,
                        firstComponent?.items ?: parser.contents.toList<CNBBaseItem>())
                request.isThisSubRequest() ->
                    if (firstComponent != null) callback.didReceiveNextRowFeed(requestSchedulerId, request, request.originSubRequestIndex, firstComponent)
                    else callback.didFailFeedRequest(requestSchedulerId, request, requestId, CNBFeedSchedulerErrorCode.empty_contents)
                else ->
                    callback.didReceiveMainFeed(requestSchedulerId, request, parser)
            }
        }
        finishRequest(request)
    }

    fun sendLogMessage(message: String) {
        CNBLog.printLog(message)
        callbacks.toList().forEach { it.feedScheduler_degugLog(message) }
    }

    /**
     * The url the first callback gives for a component without apiEndpoint; null when none does.
     */
    fun injectRequestUrlForComponent(componentItem: CNBComponentItem): String? {
        for (callback in callbacks.toList()) {
            callback.injectRequestUrlForComponent(requestSchedulerId, componentItem)?.let { return it }
        }
        return null
    }

    // A sub request leaves at once and counts towards its main request, which may now be complete.
    private fun finishRequest(request: CNBRequestTask) {
        if (request.isThisSubRequest()) {
            requests.remove(request)
            val mainRequest = findRequestByRequestId(request.parentRequestId) ?: return
            if (!request.hasFlag(RequestState.failed)) {
                mainRequest.totalChildSentNotiCount++
            }
            completeIfDone(mainRequest)
        } else {
            completeIfDone(request)
        }
    }

    private fun completeIfDone(mainRequest: CNBRequestTask) {
        // still waiting for its own response or for one of its sub requests
        if (!mainRequest.hasFlag(RequestState.received) && !mainRequest.hasFlag(RequestState.failed)) return
        if (requests.any { it.parentRequestId == mainRequest.requestId }) return

        requests.remove(mainRequest)
        mainRequest.setState(RequestState.completed)

        // a failure was reported already, and a load-more request has no sub requests to wait for
        if (mainRequest.hasFlag(RequestState.failed) || mainRequest.isLoadMore) return
        callbacks.toList().forEach {
            it.didCompleteFeedRequest(requestSchedulerId, mainRequest, mainRequest.totalChildSentNotiCount)
        }
    }
}
