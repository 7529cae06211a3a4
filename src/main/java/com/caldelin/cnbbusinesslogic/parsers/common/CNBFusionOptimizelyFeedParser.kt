/*
 * Builds a list of CNBFeatureNode from a JSON array of experiment entries and assigns it to
 * features. It adds a separate entry method and leaves the inherited executeParser unchanged.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBFusionOptimizelyFeedParser : CNBBaseFeedParser() {
    private val TAG = "CNBFusionOptimizelyFeedParser"
    override var parserIdentifier: String = TAG
    var features: MutableList<CNBFeatureNode>? = null
    fun executeFusionOptimizelyParser(json: List<Map<String, Any?>>?, requestUrl: String?): Boolean {
        CNBLog.printLog("$TAG : executeFusionOptimizelyParser json =  ${json}")
        // Null or empty input returns false.
        if (json.isNullOrEmpty()) { return false }
        this.requestUrl = requestUrl

        val localFeatures: MutableList<CNBFeatureNode> = mutableListOf()

        // An entry that lacks experimentKey, variationKey, type or enabled, or holds one with the
        // wrong type, is skipped by continue. If every entry is skipped, the method still returns
        // true with an empty list.
        for (sourceItem in json) {
            val featureNode = CNBFeatureNode()

            featureNode.experimentKey = sourceItem["experimentKey"] as? String ?: continue
            val variationKey = sourceItem["variationKey"] as? String ?: continue
            featureNode.variationKey = variationKey
            val type = sourceItem["type"] as? String ?: continue
            featureNode.featureType = type
            featureNode.enabled = sourceItem["enabled"] as? Boolean ?: continue

            localFeatures.add(featureNode)
        }

        features = localFeatures
        return true
    }
}
