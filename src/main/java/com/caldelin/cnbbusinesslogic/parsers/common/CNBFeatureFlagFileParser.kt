/*
 * Turns a flat JSON map of feature flags into one CNBFeatureFlagNode per top-level key, and
 * assigns featureFlags only after every entry is processed.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureFlagNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBFeatureFlagFileParser : CNBBaseFeedParser() {
    private val TAG = "CNBFeatureFlagFileParser"
    override var parserIdentifier: String = TAG
    var featureFlags: MutableList<CNBFeatureFlagNode>? = null

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        CNBLog.printLog("$TAG :  executeParser for url = $requestUrl")
        // An empty map returns false before requestUrl is set.
        if (json.isEmpty()) { return false }
        this.requestUrl = requestUrl

        val localFeatureFlags: MutableList<CNBFeatureFlagNode> = mutableListOf()

        for (sourceItem in json) {
            val flagNode = CNBFeatureFlagNode()
            val flagId = sourceItem.key
            flagNode.featureFlagKey = flagId

            val mapData = sourceItem.value
            // A Boolean value sets featureEnabled, a map sets extraParams, and any other value
            // still yields a node that carries only its key. For example, {"a": true, "b": {"x":
            // 1}, "c": "s"} gives three nodes.
            if (mapData is Boolean) {
                flagNode.featureEnabled = mapData
            } else {
                when (mapData) {
                    is Map<*, *> -> {
                        val subMap = mapData as Map<String, Any>
                        flagNode.extraParams = subMap
                    }
                }
            }

            localFeatureFlags.add(flagNode)
        }

        featureFlags = localFeatureFlags
        return true
    }
}
