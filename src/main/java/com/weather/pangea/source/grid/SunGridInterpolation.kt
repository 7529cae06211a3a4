package com.weather.pangea.source.grid

/**
 * The interpolation value of this tile source.
 *
 * @param queryValue the interpolation value placed in the query string.
 */
enum class SunGridInterpolation(queryValue: String) {
    NEAREST("nearest"),
    BICUBIC("bicubic");

    /**
     * Yields a query parameter such as "interpolation=bicubic".
     */
    internal val queryString = "interpolation=" + queryValue
}
