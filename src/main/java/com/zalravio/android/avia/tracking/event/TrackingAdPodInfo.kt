package com.zalravio.android.avia.tracking.event

import kotlinx.serialization.Serializable

/**
 * The ad pod (ad break) being played. [index] counts from 0, and [startTime] is the content
 * position of the pod. Times are in milliseconds.
 */
@Serializable
data class TrackingAdPodInfo(
    val index: Int? = null,
    val adCount: Int? = null,
    val startTime: Long? = null,
    val duration: Long? = null,
    val type: String? = null
)
