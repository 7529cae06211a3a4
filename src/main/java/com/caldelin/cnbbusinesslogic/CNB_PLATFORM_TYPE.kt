package com.caldelin.cnbbusinesslogic

/**
 * The kind of platform the business logic runs on. CNBViewType, the tracking manager and the
 * default vendor factory switch over exactly these two values.
 */
enum class CNB_PLATFORM_TYPE {
    ott,
    mobile
}
