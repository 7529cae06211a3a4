/*
 * Pairs a bounds with an iteration count; tokens are equal only when both match.
 */
package com.weather.pangea.source.choropleth

import com.weather.pangea.geography.GeoBounds

internal data class RequestToken(private val bounds: GeoBounds, private val iteration: Long)
