package com.caldelin.cnbbusinesslogic.requestscheduler

/**
 * A thin facade. Every call is forwarded unchanged to CNBRequestSchedulerImpl.
 *
 * Usage: add callbacks (e.g. the app through CNBAppOTT.registerFeedScheduler), then
 * addRequest(createRequestByUrl(url, null)). A callback makes the network call in
 * requestNetworkCall and hands the response to didReceiveJsonData.
 */
class CNBRequestScheduler(requestSchedulerId: String) {

    private val requestSchedulerImpl = CNBRequestSchedulerImpl()

    init {
        requestSchedulerImpl.setRequestSchedulerId(requestSchedulerId)
    }

    fun addCallback(callback: CNBRequestSchedulerCallback) {
        requestSchedulerImpl.addCallback(callback)
    }

    fun createRequestByUrl(url: String, userInfo: Map<String, Any>?, parentRequestId: Int = 0, isLoadMore: Boolean = false): CNBRequestTask {
        return requestSchedulerImpl.createRequestByUrl(url, userInfo, parentRequestId, isLoadMore)
    }

    fun findRequestById(requestId: Int): CNBRequestTask? {
        return requestSchedulerImpl.findRequestById(requestId)
    }

    fun isParentRequest(requestId: Int): Boolean {
        return requestSchedulerImpl.isParentRequest(requestId)
    }

    fun addRequest(request: CNBRequestTask) {
        requestSchedulerImpl.addRequest(request)
    }

    fun didReceiveJsonData(requestId: Int, json: Any?) {
        requestSchedulerImpl.didReceiveJsonData(requestId, json)
    }
}
