package com.caldelin.cnbbusinesslogic

/**
 * The platform the app is built for. CNBAppFactoryDefault picks the app class from this value.
 */
enum class CNB_PLATFORM_NAME {
    unknown,
    appleTV,
    fireTV,
    androidTV,
    fb,
    vizio,
    iOS,
    androidMobile
}
