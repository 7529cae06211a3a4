package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

/**
 * Adobe tracking of the TV apps: page views become trackState calls with the page name, every
 * other event a trackAction call named after the event.
 */
open class CNBTrackingVendorAdobeOTTBase(subscribeIds: Int) : CNBTrackingVendorBase(subscribeIds) {

    override val vendorId: String
        get() = "adobeOTT"

    override fun preProcessTrackingSetup(
        eventName: String,
        params: Map<String, Any?>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ): CNBTrackingResult? {
        val result = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)
            ?: return null

        if (eventName == "viewWillAppear") {
            result.methodName = "trackState"
            result.eventName = result.params?.get("pageName") as? String ?: return null
        } else {
            result.methodName = "trackAction"
            // e.g. the selected item's position of a pod selection
            (params?.get("position"))?.let { position -> result.params?.put("position", position) }
        }
        return result
    }
}
