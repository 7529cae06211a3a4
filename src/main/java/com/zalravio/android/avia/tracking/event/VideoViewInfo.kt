package com.zalravio.android.avia.tracking.event

import kotlinx.serialization.Serializable

/**
 * Size in pixels of the video being rendered
 */
@Serializable
data class VideoViewInfo(
    val width: Int? = null,
    val height: Int? = null
)
