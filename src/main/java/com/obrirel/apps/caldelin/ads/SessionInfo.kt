/*
 * Holds the stored session and subsession values together as one value.
 */
package com.obrirel.apps.caldelin.ads

data class SessionInfo(
    val session: String,
    val subsession: String
)
