package com.caldelin.cnbbusinesslogic.tracking.vendors.mobile

import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback

/**
 * CNBTrackingVendorMobileCallback
 * Callback to configure 3rd party vendors (Adobe MobileApp etc)
 */
interface CNBTrackingVendorMobileCallback : CNBTrackingVendorCallback {
    /**
     * When null, the Adobe vendor leaves the shared device id unchanged.
     */
    val advertisingId: String?
    val mediaAutoPlay: String
    val localMarket: String
    val latestTabSelectedSubNav: String
    val parentPageId: String
    val topicSlug: String
}
