package com.weather.pangea.source.image

/**
 * Options to use when instantiating a [StaticImageSource].
 */
class StaticImageSourceOptions {

    /**
     * The ID to use for the [StaticImageSource]; if null is provided an ID will be generated.
     */
    var id: String? = null
}
