/*
 * Default factory that builds the tracking vendors for a platform and returns them in a map keyed
 * by each vendor's vendorId. The platform type decides which vendor kinds are created, and for OTT
 * the platform name picks the Adobe variant. Each vendor's subscription mask is built by OR-ing
 * CNBTrackingSubscribeId values. A vendor whose mask lacks an id is skipped by the manager for
 * that event kind.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingSubscribeId
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.mobile.CNBTrackingVendorAdobeMobile
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorAdobeOTTAndroid
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorAdobeOTTApple
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorAdobeOTTBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingVendorHBOTT

class CNBTrackingVendorFactoryDefault : CNBTrackingVendorFactory {

    override fun createTrackingVendors(
        platformType: CNB_PLATFORM_TYPE,
        platformName: CNB_PLATFORM_NAME
    ) : Map<String, CNBTrackingVendorBase> {

        val vendorMap: MutableMap<String, CNBTrackingVendorBase> = mutableMapOf()

        // Adobe
        when(platformType) {
            CNB_PLATFORM_TYPE.ott -> {
                // appleTV gets the Apple variant; fireTV, androidTV and fb share the Android
                // variant; any other name falls back to the base class. All of them subscribe to
                // both UI and video events.
                val adobeVendor: CNBTrackingVendorAdobeOTTBase = when (platformName) {
                    CNB_PLATFORM_NAME.appleTV -> CNBTrackingVendorAdobeOTTApple(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                    CNB_PLATFORM_NAME.fireTV -> CNBTrackingVendorAdobeOTTAndroid(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                    CNB_PLATFORM_NAME.androidTV -> CNBTrackingVendorAdobeOTTAndroid(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                    CNB_PLATFORM_NAME.fb -> CNBTrackingVendorAdobeOTTAndroid(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                    else -> CNBTrackingVendorAdobeOTTBase(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value)
                }
                adobeVendor.also {
                    // The map is keyed by vendorId, so a later vendor with the same id would
                    // replace an earlier one.
                    vendorMap[it.vendorId] = it
                }

                // HB
                CNBTrackingVendorHBOTT(CNBTrackingSubscribeId.videoEvent.value).also {
                    // The HB vendor subscribes only to video events, so the manager never passes
                    // it UI or app events.
                    vendorMap[it.vendorId] = it
                }
            }

            CNB_PLATFORM_TYPE.mobile -> {
                // Mobile builds a single Adobe vendor that subscribes to both UI and video events.
                CNBTrackingVendorAdobeMobile(CNBTrackingSubscribeId.uiEvent.value or CNBTrackingSubscribeId.videoEvent.value).also {
                    vendorMap[it.vendorId] = it
                }
            }
        }

        // The mutable map is returned as a read-only Map, and callers of this factory see only
        // that interface.
        return vendorMap
    }
}
