/*
 * Keeps one process-wide application object and hands it out under the event-receiver interfaces
 * it implements. initialize builds it once through a factory, and every getter returns that same
 * object, so each getter yields null before initialize runs.
 */
package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.app.ott.CNBOTTEventReciever
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAEventReceiver

import kotlin.jvm.JvmStatic

/**
 * The CNBBusinessLogic Application Manager.
 *
 */
object CNBAppManager {

    /**
     * The application object created on the first call to [initialize].
     *
     * @return The application instance, or null before initialization.
     */
    @JvmStatic
    var app : CNBApp? = null
        private set

    @JvmStatic
    fun initialize(appFactory: CNBAppFactory?) {
        // Once app is set, later calls do nothing, so the factory passed to the first call decides
        // the app for the rest of the process.
        if (app == null) {
            var factory = appFactory
            if (factory == null) {
                factory = CNBAppFactoryDefault()
            }
            // The platform type and name are read from CNBSettings at this moment.
            app = factory.createApp(CNBSettings.platformType, CNBSettings.platformName)
        }
    }

    @JvmStatic
    fun getVideoEventReceiver() : CNBVideoEventReceiver? {
        return app as CNBVideoEventReceiver?
    }

    @JvmStatic
    fun getAppEventReceiver() : CNBAppEventReceiver? {
        return app as? CNBAppEventReceiver
    }

    @JvmStatic
    fun getVPAEventReceiver() : CNBVPAEventReceiver? {
        return app as? CNBVPAEventReceiver
    }

    @JvmStatic
    fun getOTTEventReceiver() : CNBOTTEventReciever? {
        return app as? CNBOTTEventReciever
    }
}
