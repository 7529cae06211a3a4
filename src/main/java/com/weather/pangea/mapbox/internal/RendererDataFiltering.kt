package com.weather.pangea.mapbox.internal

interface RendererDataFiltering {
    /**
     * Set data interpolation mode.
     *
     * @param mode New interpolation mode.
     */
    fun changeDataInterpolation(mode: Any)

    /**
     * Set data filter.
     *
     * @param dataFilter Sets data filter.
     */
    fun setFilter(dataFilter: DataFilter?)
}
