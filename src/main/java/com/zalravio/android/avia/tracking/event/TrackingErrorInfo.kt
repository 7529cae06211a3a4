package com.zalravio.android.avia.tracking.event

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A playback error. The [exception] is kept for the trackers but is not serialized.
 */
@Serializable
data class TrackingErrorInfo(
    val code: Int = 0,
    val name: String = "",
    val message: String? = null,
    @Transient val exception: Throwable = Exception(message)
)
