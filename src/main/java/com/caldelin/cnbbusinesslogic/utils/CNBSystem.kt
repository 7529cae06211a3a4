package com.caldelin.cnbbusinesslogic.utils

import java.util.UUID

/**
 * System services used by the business logic: the clock and unique ids.
 */
object CNBSystem {

    @JvmStatic
    fun getSystemTimeInMillis(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun randomUUID(): String {
        return UUID.randomUUID().toString()
    }
}
