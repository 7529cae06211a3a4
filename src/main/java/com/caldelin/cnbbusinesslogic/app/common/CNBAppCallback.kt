package com.caldelin.cnbbusinesslogic.app.common

/**
 * Implemented by the host app to hear from the business logic application object.
 */
interface CNBAppCallback {
    fun appDebugLog(log: String)
}
