package com.caldelin.cnbbusinesslogic.utils

/**
 * Debug log of the business logic. Nothing is printed until logs are enabled through
 * CNBSettings.setDebugMode(true).
 */
object CNBLog {

    private var isEnabled = false

    @JvmStatic
    fun enableLogs(enabled: Boolean) {
        isEnabled = enabled
    }

    @JvmStatic
    fun printLog(log: String) {
        if (isEnabled) {
            println("CNBLog: $log")
        }
    }
}
