package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * The kinds of events a vendor can subscribe to. The values are bit flags, ORed together in the
 * vendor's subscribeIds.
 */
enum class CNBTrackingSubscribeId(val value: Int) {
    uiEvent(0x1),
    videoEvent(0x2)
}
