package com.weather.pangea.renderer

/**
 * An interface which indicates the renderer may be associated with a data
 * filter for both clipping and emphasis in a view.
 */
internal interface DataFiltering {

    /**
     * Sets a filter to clip out data.  This works to make certain data
     * ranges more prominent by increasing the alpha for each data
     * range that is filtered against.
     *
     * @param filter The data filter.
     */
    fun setDataFilter(filter: DataFilter)

    /**
     * Sets the interpolation to be used during this rendering.
     *
     * @param interpolation The interpolation mode.
     */
    fun setDataInterpolation(interpolation: InterpolationMode)

    /**
     * Clears the currently set DataFilter.
     */
    fun clearDataFilter()
}
