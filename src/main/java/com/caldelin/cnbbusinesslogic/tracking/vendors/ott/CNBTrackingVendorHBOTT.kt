/*
 * Turns video events into media tracking calls. notifiedVideoEvent builds an enriched parameter
 * map with the video's id, name, length and stream type, adds a pushTracking copy of that map
 * without nulls, and hands it to the base class's notifiedVideoEvent. When the base
 * preProcessTrackingSetup builds a result, the override below keeps it and only renames its method
 * to trackMedia; a null result stays null. UI events get no handling of their own here.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingResult
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

/**
 * Heartbeat (media) tracking of the TV apps: each video event is passed on as a trackMedia call
 * with the video's id, name, length and stream type.
 */
class CNBTrackingVendorHBOTT(subscribeIds: Int) : CNBTrackingVendorBase(subscribeIds) {

    override val vendorId: String
        get() = "heartbeatOTT"

    override fun notifiedVideoEvent(eventName: String, params: Map<String, Any?>?, currentNode: CNBPageNode?, videoItem: CNBVideoItem, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator) {
        // A new map, so the caller's params are never changed; the caller's entries go in first,
        // so the media keys below replace any of the same name.
        val mediaParams = mutableMapOf<String, Any?>()
        params?.let { mediaParams.putAll(it) }
        // The mpxRefId is preferred; the plain id is used only when it is null.
        mediaParams["mediaId"] = videoItem.mpxRefId ?: videoItem.id
        mediaParams["mediaName"] = videoItem.headline ?: videoItem.itemTitle
        mediaParams["mediaLength"] = videoItem.duration
        // For example, a video whose isLiveItem() is true is sent as "live", and every other video
        // as "vod".
        mediaParams["mediaStreamType"] = if (videoItem.isLiveItem()) "live" else "vod"
        // This is a filtered copy made before the pushTracking key exists, so it never holds
        // itself; for example, a null duration leaves mediaLength out of pushTracking but keeps it
        // as a null entry in mediaParams.
        mediaParams["pushTracking"] = mediaParams.filterValues { it != null }
        super.notifiedVideoEvent(eventName, mediaParams, currentNode, videoItem, pageNaviManager, trackingInfoCreator)
    }

    override fun preProcessTrackingSetup(
        eventName: String,
        params: Map<String, Any?>?,
        currentNode: CNBPageNode?,
        pageNaviManager: CNBPageNaviManager,
        trackingInfoCreator: CNBTrackingInfoCreator
    ): CNBTrackingResult? {
        // A null from the base class ends the event here, and no trackMedia call is prepared.
        val result = super.preProcessTrackingSetup(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)
            ?: return null
        // This replaces whatever method name the base class set, for every video event.
        result.methodName = "trackMedia"
        return result
    }
}
