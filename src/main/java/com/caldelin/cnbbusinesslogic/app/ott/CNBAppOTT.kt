package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.app.common.CNBApp
import com.caldelin.cnbbusinesslogic.app.common.CNBVideoEventReceiver
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManagerForAppCallback
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAEventReceiver
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManager

/**
 * The application object of the TV apps. Besides the mobile jobs it listens to feed schedulers,
 * plays the next video when one ends and reports viewability and VPA events.
 */
interface CNBAppOTT : CNBApp, CNBVideoEventReceiver, CNBOTTEventReciever, CNBVPAEventReceiver,
    CNBFeatureManagerForAppCallback {

    var vpaManager: CNBVPAManager?

    fun setAppCallback(callback: CNBAppOTTCallback)

    /**
     * The app becomes a callback of the scheduler, so it hears about each feed request.
     */
    fun registerFeedScheduler(feedScheduler: CNBRequestScheduler)

    fun someFunctionHere()
}
