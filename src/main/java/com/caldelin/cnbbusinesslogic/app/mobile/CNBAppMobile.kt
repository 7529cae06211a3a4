package com.caldelin.cnbbusinesslogic.app.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBApp
import com.caldelin.cnbbusinesslogic.app.common.CNBVideoEventReceiver
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManagerForAppCallback

/**
 * The application object of the mobile apps (iOS, Android phones and tablets).
 */
interface CNBAppMobile : CNBApp, CNBVideoEventReceiver, CNBFeatureManagerForAppCallback {
    fun setAppCallback(callback: CNBAppMobileCallback)
}
