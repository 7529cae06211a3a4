package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingVendorFactory

/**
 * The application object of the business logic, made once by CNBAppManager.initialize. It owns
 * the page navigation, tracking and feature managers, each created by its initialize call.
 */
interface CNBApp {
    var pageNavManager: CNBPageNaviManager?
    var trackingManager: CNBTrackingManager?
    var featureManager: CNBFeatureManager?
    var appCallback: CNBAppCallback?

    /**
     * A null root node uses the platform's default pages hierarchy.
     */
    fun initialzePageNaviManager(rootPageNode: CNBPageNode?)

    /**
     * A null factory uses the default tracking vendors of the platform.
     */
    fun initializeTrackingManager(trackingFactory: CNBTrackingVendorFactory?)

    fun initializeFeatureManager()
}
