/*
 * Base for sources that return geo-located images for given bounds and size.
 */
package com.weather.pangea.source.image

import com.weather.pangea.core.Maybe
import com.weather.pangea.core.Size
import com.weather.pangea.data.GeoImage
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source

abstract class ImageSource(
    id: String
) : Source(id) {

    /**
     * Defaults to every zoom from 0 up to Int.MAX_VALUE unless a subclass overrides it.
     */
    open val zoomRange: IntRange get() = DEFAULT_ZOOM_RANGE

    /**
     * Callers may omit options and callback, and the default callback does nothing.
     */
    abstract fun fetch(
        bounds: GeoBounds,
        size: Size,
        options: ImageFetchOptions = ImageFetchOptions(),
        callback: ((FetchProgress<Maybe<GeoImage>>) -> Unit) = {}
    ): FetchProgress<Maybe<GeoImage>>?

    private companion object {
        private val DEFAULT_ZOOM_RANGE = IntRange(0, Int.MAX_VALUE)
    }
}
