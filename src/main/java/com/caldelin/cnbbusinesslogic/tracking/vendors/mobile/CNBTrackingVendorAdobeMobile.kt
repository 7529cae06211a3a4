/*
 * Turns the base vendor's generic tracking result into Adobe Mobile calls. Before setup, it copies
 * the callback's advertising id into the shared device id, and then lets the base class build a
 * result. It then rewrites that result's method name, event name and params according to the
 * event. A screen appearance becomes a trackState call named after the screen. Picture-in-picture,
 * pod selection and the two cast events become trackAction calls, and any other event is marked
 * unsuccessful.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBBaseTrackingItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

/**
 * CNBTrackingVendorAdobeMobile
 * Set up tracking information for Adobe Mobile.
 */

class CNBTrackingVendorAdobeMobile(subscribeIds: Int) :
    CNBTrackingVendorBase(subscribeIds) {

    override val vendorId: String
        get() = "adobeMobile"

    override fun preProcessTrackingSetup(
        eventName: String,
        params: Map<String, Any?>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ): CNBTrackingResult? {
        (callback as? CNBTrackingVendorMobileCallback)?.advertisingId?.let {
            // This is set on CNBTrackingInfo itself rather than on this instance, and before the
            // base setup runs; it is skipped when the callback is not a mobile callback or has no
            // id.
            CNBTrackingInfo.deviceId = it
        }

        val result = super.preProcessTrackingSetup(eventName, params, currentNode,
            pageNaviManager, trackingInfoCreator)

        // Returning null from a branch discards the result when an input that branch needs is
        // missing.
        return when(eventName) {
            "viewWillAppear" -> {
                // adobe mobile expect trackState instead of trackAction
                val screenName = result?.params?.get("screenName") as? String ?: return null
                result?.methodName = "trackState"
                result?.eventName = screenName
                result
            }
            "pictureInPicture" -> {
                if (params == null) return null
                result?.methodName = "trackAction"
                result?.eventName = "trackPipClick"
                // The caller's params are merged over the base params, so a key present in both
                // takes the caller's value.
                result?.params?.putAll(params as Map<String, Any>)
                result
            }
            "podSelected" -> {
                result?.methodName = "trackAction"
                result?.eventName = "trackPodSelect"
                // Without a current node, only the method and event names change and the base
                // params are kept.
                if (currentNode != null) {
                    val item = params?.get("selectedItem") as? CNBBaseItem
                    if (item is CNBBaseTrackingItem) {
                        // A tracking item with a non-null name replaces the default event name
                        // "trackPodSelect".
                        item.name?.run {
                            result?.eventName = this
                        }
                    }

                    val podSelectParams = mutableMapOf<String, Any>()
                    (params?.get("position") as? String)?.run {
                        podSelectParams["position"] = this
                    }
                    // The item may be null or a non-tracking item; the node's tracking must be set
                    // up here before it is read on the next line.
                    trackingInfoCreator.setupPodSelectTracking(currentNode, item, podSelectParams)
                    // This replaces the base params entirely, and sets them to null when the
                    // node's tracking is not a CNBTrackingInfoNode.
                    result?.params = (currentNode.tracking as? CNBTrackingInfoNode)?.getAllTracking()
                }
                result
            }
            "belsario" -> {
                // A missing castState returns null, while a missing castSenderApp becomes
                // "unknown".
                val castState: Any = params?.get("castState") ?: return null
                val castSenderApp: Any = params.get("castSenderApp") ?: "unknown"

                result?.methodName = "trackAction"
                result?.eventName = "castState"

                // Each entry is written only if the base result has a params map.
                result?.params?.run {
                    this["trackCast"] = "trackCast"
                }

                result?.params?.run {
                    this["castState"] = castState
                }

                result?.params?.run {
                    this["castType"] = "belsario"
                }

                result?.params?.run {
                    this["castSenderApp"] = castSenderApp
                }
                result
            }
            "chromeCast" -> {
                val castState: Any = params?.get("castState") ?: return null

                // Unlike belsario, no castType or castSenderApp is added here.
                result?.methodName = "trackAction"
                result?.eventName = "castState"

                result?.params?.run {
                    this["trackCast"] = "trackCast"
                }

                result?.params?.run {
                    this["castState"] = castState
                }

                result
            }
            else -> {
                // An unrecognised event still returns the result, but flagged as unsuccessful.
                result?.success = false
                result
            }
        }
    }

    override fun postProcessTrackingSetup(result: CNBTrackingResult, eventName: String, currentNode: CNBPageNode?) {
        super.postProcessTrackingSetup(result, eventName, currentNode)
    }
}
