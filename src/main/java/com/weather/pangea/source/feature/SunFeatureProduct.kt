/*
 * Pairs a product's contextually decoded time entries with optional metadata, which is null when
 * the key is absent.
 */
package com.weather.pangea.source.feature

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
internal data class SunFeatureProduct(
    internal val time: List<@Contextual SunFeatureDataTimeProxy>,
    internal val meta: SunFeatureProductMetadata? = null
)
