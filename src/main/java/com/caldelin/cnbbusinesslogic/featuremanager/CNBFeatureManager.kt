/*
 * Acts as a thin facade over CNBFeatureManagerImpl: the constructor builds one implementation from
 * the app callback, and each public method forwards to it. The field is nullable and reached only
 * through safe calls, so every getter returns a nullable result and every setter does nothing
 * while the field is null, even though init assigns it before any method can run.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

class CNBFeatureManager(appCallback: CNBFeatureManagerForAppCallback) {
    private var featureManagerImpl : CNBFeatureManagerImpl? = null

    init {
        featureManagerImpl = CNBFeatureManagerImpl(appCallback)
    }

    fun getUniqueUserId() : String? {
        return featureManagerImpl?.uniqueUserId
    }

    fun setEnabledFeatures(features: List<String>?) {
        featureManagerImpl?.setEnabledFeatures(features)
    }

    fun getAllActiveFeatures() : List<CNBFeatureNode>? {
        return featureManagerImpl?.getAllActiveFeatures()
    }

    fun isActiveFeatureVariation(experimentKey: String, variationKey: String): Boolean? {
        return featureManagerImpl?.isActiveFeatureVariation(experimentKey, variationKey)
    }

    fun getExtraParamsForFeatureFlag(featureFlagKey: String) : Map<String, Any>? {
        return featureManagerImpl?.getExtraParamsForFeatureFlag(featureFlagKey)
    }

    /**
     * Raw parsed JSON of any shape is passed through unchanged, and the implementation alone
     * decides how to read it.
     */
    fun didReceiveFusionOptimizelyFeed(json: Any?) {
        featureManagerImpl?.didReceiveFusionOptimizelyFeed(json)
    }

    fun didReceiveFeatureFlagJsonFile(json: Any?) {
        featureManagerImpl?.didReceiveFeatureFlagJsonFile(json)
    }

    fun getAllActiveFeatureFlags() : List<String>? {
        return featureManagerImpl?.getAllActiveFeatureFlags()
    }

    fun isActiveFeatureFlag(featureFlagKey: String) : Boolean? {
        return featureManagerImpl?.isActiveFeatureFlag(featureFlagKey)
    }
}
