/*
 * Adapts a renderer data filter to this package's DataFilter type and forwards close to it.
 */
package com.weather.pangea.mapbox.internal

internal class BasicDataFilter(
  internal val filter: com.weather.pangea.renderer.DataFilter,
) : com.weather.pangea.mapbox.internal.DataFilter {
  override fun close() = filter.close()
}
