package com.weather.pangea.layer

import kotlinx.datetime.Instant

/**
 * The last failed request of a layer: [retryCount] counts the failures of the same [requestToken]
 * after the first, and [time] is when the last one happened.
 */
data class LayerFailure(
    val requestToken: Any,
    val retryCount: Int,
    val time: Instant
)
