package com.zalravio.android.avia.tracking.event

import kotlinx.serialization.Serializable

/**
 * The content being played. Times are in milliseconds.
 */
@Serializable
data class TrackingContentInfo(
    val id: String? = null,
    val title: String? = null,
    val resourceUrl: String? = null,
    val position: Long? = null,
    val duration: Long? = null
)
