package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

/**
 * Adobe tracking of the Apple TV app.
 */
class CNBTrackingVendorAdobeOTTApple(subscribeIds: Int) : CNBTrackingVendorAdobeOTTBase(subscribeIds)
