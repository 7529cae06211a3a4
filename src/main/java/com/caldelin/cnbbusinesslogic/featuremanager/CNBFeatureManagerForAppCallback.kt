package com.caldelin.cnbbusinesslogic.featuremanager

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager

/**
 * What the feature manager needs from the application object: a log, and the managers through
 * which it reports the active features to tracking.
 */
interface CNBFeatureManagerForAppCallback {
    fun featureManagerDebugLog(log: String)

    val trackingMgr: CNBTrackingManager?

    val pageNaviManager: CNBPageNaviManager?
}
