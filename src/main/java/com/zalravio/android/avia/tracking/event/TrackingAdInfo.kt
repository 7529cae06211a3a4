package com.zalravio.android.avia.tracking.event

import kotlinx.serialization.Serializable

/**
 * The ad being played. [index] is the ad's place in its pod, counting from 0. Times are in
 * milliseconds.
 */
@Serializable
data class TrackingAdInfo(
    val id: String? = null,
    val title: String? = null,
    val resourceUrl: String? = null,
    val index: Int? = null,
    val position: Long? = null,
    val duration: Long? = null,
    val creativeId: String? = null,
    val adSystem: String? = null
)
