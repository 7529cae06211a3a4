/*
 * Holds one feature flag's key, its enabled state and its extra parameters.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

class CNBFeatureFlagNode {

    var featureFlagKey = ""
    var featureEnabled = false
    var extraParams: Map<String, Any> = emptyMap()

}
