/*
 * Holds one GeoImage in memory and serves it from fetch. A change counter acts as the token, so a
 * fetch whose token equals the current count gets null.
 */
package com.weather.pangea.source.image

import com.weather.pangea.core.Maybe
import com.weather.pangea.core.Size
import com.weather.pangea.core.nextId
import com.weather.pangea.data.GeoImage
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.StaticProgress

/**
 * A source that contains a single non-updating geo-located image.
 * Use the [change] method to update the source.
 */
class StaticImageSource(
    image: GeoImage?,
    id: String = nextId("static-image-source")
) : ImageSource(id) {

    constructor(image: GeoImage?) : this(image, nextId("static-image-source"))

    constructor(image: GeoImage?, options: StaticImageSourceOptions) : this(
        image,
        options.id ?: nextId("static-image-source")
    )

    var image: GeoImage? = image
        private set

    /**
     * Starts at 0 and goes up by one per real change.
     */
    private var iteration = 0L

    init {
        markReady()
    }

    override fun fetch(
        bounds: GeoBounds,
        size: Size,
        options: ImageFetchOptions,
        callback: (FetchProgress<Maybe<GeoImage>>) -> Unit
    ): FetchProgress<Maybe<GeoImage>>? {
        // For example, the default null token differs from 0L, giving StaticProgress(0,
        // Maybe(image)), while a token of 0L returns null until a change moves iteration to 1.
        return if (options.token == iteration) {
            null
        } else {
            StaticProgress(iteration, Maybe(image))
        }
    }

    /**
     * Sets the image that will be returned in the next fetch.
     */
    fun change(image: GeoImage?) {
        // The comparison uses equals, so setting an equal image, or null twice, neither bumps
        // iteration nor triggers changedSource.
        if (this.image != image) {
            this.image = image
            this.iteration++
            changedSource.trigger(Unit)
        }
    }
}
