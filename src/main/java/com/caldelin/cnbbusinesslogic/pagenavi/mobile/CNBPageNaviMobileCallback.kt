/*
 * Declares the hooks a mobile page navigation reports to as it enters each stage: instantiating a
 * page, a network request, web view loading, loaded, rendering on a web, native or video view,
 * finished and error, plus jumps to a front door tab or to settings.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

interface CNBPageNaviMobileCallback {
    /**
     * Only this hook and the next two, which also receive the endpoint string, return a Boolean to
     * their caller.
     */
    fun enteredInstantiatePage(requestedItem: CNBBaseItem?) : Boolean

    fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String) : Boolean

    fun enteredLoadingOnWebView(requestedItem: CNBBaseItem?, endPoint: String) : Boolean

    fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)

    fun enteredRenderOnWebView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)

    fun enteredRenderOnNativeView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)

    fun enteredRenderVideoView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)

    fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)

    fun enteredError(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)

    fun enteredNavigateToFrontDoorTab(tabId: Int, requestedItem: CNBBaseItem?)

    fun enteredNavigateToSettings(category: String, requestedItem: CNBBaseItem?)
}
