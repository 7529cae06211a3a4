package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

/**
 * Adobe tracking of the Android based TV apps.
 */
class CNBTrackingVendorAdobeOTTAndroid(subscribeIds: Int) : CNBTrackingVendorAdobeOTTBase(subscribeIds)
