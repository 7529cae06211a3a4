/*
 * Keeps process-wide tracking values in a singleton, and @JvmStatic exposes each one to Java as a
 * static accessor. Any caller can read or write these properties directly, and nothing here
 * synchronizes access. The vendor base class writes mediaAutoPlay and fusionOptimizely while it
 * pre-processes events, then reads fusionOptimizely when it finishes a result.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/*
     全ベンダー共通で使われるトラッキング情報を保持する。
 */
object CNBTrackingInfo {

    @JvmStatic var amazon_brmid: String? = null
    @JvmStatic var mediaDistNetwork: String = ""
    @JvmStatic var mediaEditionId: String = ""
    @JvmStatic var mediaPartnerId: String = ""
    @JvmStatic var amazon_slots: String? = null
    @JvmStatic var vcid: String? = null
    @JvmStatic var random_correlator: String? = null
    @JvmStatic var random_scor: String? = null
    @JvmStatic var player_size: String? = null
    @JvmStatic var app_id: String? = null
    @JvmStatic var app_idamazon_region: String? = null
    @JvmStatic var app_store_vendor_id: String? = null
    @JvmStatic var freewheelVguid: String? = null
    @JvmStatic var playername_version: String? = null
    @JvmStatic var ima_sdk_version: String? = null
    @JvmStatic var limit_ad_tracking: String? = null
    @JvmStatic var siteType: String = ""
    @JvmStatic var sitePrimaryRsid: String = ""
    @JvmStatic var brandPlatformId: String = ""
    @JvmStatic var siteEdition: String = ""
    @JvmStatic var siteCode: String = ""
    @JvmStatic var deviceId: String = ""
    @JvmStatic var pageViewGuid: String = ""
    /**
     * Starts true. The podSelected and vpaManualSelect events set it to false, and
     * didStartAutoNextVideoPlay sets it back to true.
     */
    @JvmStatic var mediaAutoPlay: Boolean = true
    /**
     * Holds experimentKey=variationKey pairs built from the fusionOptimizely event; while it is
     * empty, no optimizelyExp parameter is added to results.
     */
    @JvmStatic var fusionOptimizely: String = ""
}
