package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase

/**
 * Makes the tracking vendors of a platform, keyed by their vendorId.
 */
interface CNBTrackingVendorFactory {
    fun createTrackingVendors(platformType: CNB_PLATFORM_TYPE, platformName: CNB_PLATFORM_NAME): Map<String, CNBTrackingVendorBase>
}
