package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE

/**
 * Makes the application object for a platform. CNBAppFactoryDefault is used when
 * CNBAppManager.initialize gets no factory.
 */
interface CNBAppFactory {
    fun createApp(platformType: CNB_PLATFORM_TYPE, platformName: CNB_PLATFORM_NAME): CNBApp
}
