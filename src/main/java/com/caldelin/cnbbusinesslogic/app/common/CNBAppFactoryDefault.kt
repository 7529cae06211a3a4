/*
 * Picks the concrete app object for a platform name: Apple TV gets the Apple OTT variant, Fire TV,
 * Android TV and fb share the Android one, unknown and vizio fall back to the OTT base, and iOS
 * and Android mobile share the mobile base.
 */
package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.app.mobile.CNBAppMobileBase
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTAndroid
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTApple
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTBase

class CNBAppFactoryDefault : CNBAppFactory {
    /**
     * platformType is never read. The when has no else branch, so each new platform name needs its
     * own case here.
     */
    override fun createApp(platformType: CNB_PLATFORM_TYPE, platformName: CNB_PLATFORM_NAME): CNBApp {
        return when (platformName) {
            CNB_PLATFORM_NAME.unknown -> {
                CNBAppOTTBase()
            }
            CNB_PLATFORM_NAME.appleTV ->
                CNBAppOTTApple()
            CNB_PLATFORM_NAME.fireTV ->
                CNBAppOTTAndroid()
            CNB_PLATFORM_NAME.androidTV ->
                CNBAppOTTAndroid()
            CNB_PLATFORM_NAME.fb ->
                CNBAppOTTAndroid()
            CNB_PLATFORM_NAME.vizio ->
                CNBAppOTTBase()
            CNB_PLATFORM_NAME.iOS ->
                CNBAppMobileBase()
            CNB_PLATFORM_NAME.androidMobile ->
                CNBAppMobileBase()
        }
    }

}
