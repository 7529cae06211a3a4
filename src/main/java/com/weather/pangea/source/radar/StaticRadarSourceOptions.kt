package com.weather.pangea.source.radar

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Options to use when instantiating a [StaticRadarSource].
 */
@ExperimentalPangeaApi
class StaticRadarSourceOptions {

    /**
     * The ID to use for the [StaticRadarSource]; if null is provided an ID will be generated.
     */
    var id: String? = null
}
