/*
 * Forwards filter and interpolation changes to a renderer DataFiltering instance.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.DataFiltering
import com.weather.pangea.renderer.InterpolationMode

internal class DataFilteringWrapper(
  private val filtering: DataFiltering,
) : RendererDataFiltering {
  override fun setFilter(dataFilter: com.weather.pangea.mapbox.internal.DataFilter?) {
    // Null clears the filter. Any other value must be a BasicDataFilter, because the cast throws
    // ClassCastException otherwise.
    if (dataFilter == null) filtering.clearDataFilter() else filtering.setDataFilter((dataFilter as BasicDataFilter).filter)
  }

  override fun changeDataInterpolation(mode: Any) {
    // mode must be an InterpolationMode, or the cast throws.
    filtering.setDataInterpolation(mode as InterpolationMode)
  }
}
