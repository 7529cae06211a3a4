/*
 * Serializable holder of layers, mapping each string key to a further string-keyed map of
 * SunGridProduct values.
 */
package com.weather.pangea.source.grid

import kotlinx.serialization.Serializable

@Serializable
internal class SunGridDimensions(internal val layers: Map<String, Map<String, SunGridProduct>>)
