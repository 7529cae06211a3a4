/*
 * Keeps feature experiment state loaded from two JSON sources and answers lookups against it. The
 * Optimizely feed is parsed into feature nodes. On success, those nodes are reported through the
 * app callback's tracking manager together with the enabled feature names, which must be set
 * beforehand. A separate feature flag file is parsed into flag nodes, and these back the key-based
 * flag queries. Feed failures are written as debug log lines through the callback, while flag file
 * failures return silently.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeatureFlagFileParser
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFusionOptimizelyFeedParser
import com.caldelin.cnbbusinesslogic.utils.toListMapWithObject
import com.caldelin.cnbbusinesslogic.utils.toMapWithObject

class CNBFeatureManagerImpl constructor(private var appCallback: CNBFeatureManagerForAppCallback?) {

    private var enabledFeatures: List<String>? = null

    private var activeFeatures:     List<CNBFeatureNode>? = null

    private var activeFeatureFlags: List<CNBFeatureFlagNode>? = null

    var uniqueUserId: String? = null
        private set


    fun setEnabledFeatures(features: List<String>?) {
        enabledFeatures = features
    }

    fun getAllActiveFeatures(): List<CNBFeatureNode>? {

        return activeFeatures

    }

    /**
     * True only when a single active feature matches both keys; false when no feed has been
     * loaded.
     */
    fun isActiveFeatureVariation(experimentKey: String, variationKey: String): Boolean {

        if (activeFeatures == null) {
            return false
        }

        for (feature in activeFeatures!!) {

            if (feature.experimentKey == experimentKey && feature.variationKey == variationKey) {

                return true
            }
        }

        return false
    }

    /**
     * If keys repeat, the first flag with a matching key wins; null means either no flag file has
     * been loaded or no flag has that key.
     */
    fun getExtraParamsForFeatureFlag(featureFlagKey: String): Map<String, Any>? {
        if (activeFeatureFlags == null) {
            return null
        }

        for (featureFlag in activeFeatureFlags!!) {
            if (featureFlag.featureFlagKey == featureFlagKey) {
                return featureFlag.extraParams
            }
        }

        return null
    }

    /**
     * Lists the key of every loaded flag, whether its featureEnabled is true or false.
     */
    fun getAllActiveFeatureFlags(): List<String>? {

        if (activeFeatureFlags == null) {
            return null
        }

        val activeFeatureFlagList = mutableListOf<String>()
        for (featureFlag in activeFeatureFlags!!) {

            activeFeatureFlagList.add(featureFlag.featureFlagKey)
        }

        return activeFeatureFlagList
    }

    /**
     * Returns three values: null when no flag file is loaded or the key is absent, and otherwise
     * the flag's featureEnabled, so callers must tell null apart from false.
     */
    fun isActiveFeatureFlag(featureFlagKey: String): Boolean? {

        if (activeFeatureFlags == null) {
            return null
        }

        for (featureFlag in activeFeatureFlags!!) {

            if (featureFlag.featureFlagKey == featureFlagKey) {
                return featureFlag.featureEnabled
            }
        }

        return null
    }

    /**
     * setEnabledFeatures must be called first; without it this returns before touching
     * activeFeatures.
     */
    fun didReceiveFusionOptimizelyFeed(json: Any?) {

        if (enabledFeatures == null) {
            appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  enabledFeatures is null.")
            return
        }

        // Cleared before validation, so any later failure leaves no active features rather than
        // the previous feed's results.
        activeFeatures = null

        if (json == null) {

            appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  json is null.")
            return
        }

        val listMap = json.toListMapWithObject()
        if (listMap == null) {

            appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  listMap is null.")
            return
        }

        val parser = CNBFusionOptimizelyFeedParser()
        if (!parser.executeFusionOptimizelyParser(listMap, null)) {

            appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  parsing error.")
            return
        }

        this.activeFeatures = parser.features

        if (activeFeatures == null) {

            appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  activeFeatures is null.")
            return
        }

        // The parsed features are already stored at this point, so a missing tracking or
        // navigation manager only skips the event.
        val trackingManager = appCallback?.trackingMgr
        val pageNaviManager = appCallback?.pageNaviManager
        if (trackingManager == null || pageNaviManager == null) {

            appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  trackingManager = null or pageNaviManager = null.")
            return
        }

        val appEventObj: MutableMap<String, Any> = mutableMapOf()
        appEventObj["activeFeatures"] = activeFeatures!!
        appEventObj["enabledFeatures"] = enabledFeatures!!
        trackingManager.notifiedAppEvent(event = "fusionOptimizely",
                operationInfoObj = appEventObj, pageNaviMgrRef = pageNaviManager)
    }

    /**
     * Unlike the feed handler, this clears nothing up front and logs no errors, so any failed step
     * keeps the flags loaded before.
     */
    fun didReceiveFeatureFlagJsonFile(json: Any?) {
        if (json == null) return

        val map = json.toMapWithObject() ?: return

        val featureFlagFileParser = CNBFeatureFlagFileParser()
        if(!featureFlagFileParser.executeParser(json = map, requestUrl = null)) {
            return
        }

        // The elvis return skips the assignment when the parser yields no list.
        activeFeatureFlags = featureFlagFileParser.featureFlags ?: return
    }

}
