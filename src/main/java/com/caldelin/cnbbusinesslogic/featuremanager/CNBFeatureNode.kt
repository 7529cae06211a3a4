/*
 * Holds one experiment key, variation key, feature type and enabled state.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

class CNBFeatureNode {

    var experimentKey = ""
    var variationKey  = ""
    var featureType   = ""
    var enabled = false


}
