/*
 * Carries a fetch's optional time and a token that sources compare against.
 */
package com.weather.pangea.source.image

import kotlinx.datetime.Instant

data class ImageFetchOptions @JvmOverloads constructor(
    val time: Instant? = null,
    val token: Any? = null
)
