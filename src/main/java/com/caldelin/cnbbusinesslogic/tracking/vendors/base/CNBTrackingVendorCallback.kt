package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * Implemented by the host: receives each tracking call a vendor has prepared, to send it with the
 * vendor's SDK (e.g. methodName "trackState" with the screen name as eventName).
 */
interface CNBTrackingVendorCallback {
    fun notifyTrackingEvent(vendor: CNBTrackingVendorBase, methodName: String, eventName: String, params: MutableMap<String, Any>?)
}
