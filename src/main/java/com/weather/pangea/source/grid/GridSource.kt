package com.weather.pangea.source.grid

import com.weather.pangea.source.Source

/**
 * Base class for sources of gridded data
 */
public sealed class GridSource(id: String) : Source(id) {

    /**
     * Range of zooms for which data can be used natively.
     */
    public open val zoomRange: IntRange
        get() = DEFAULT_ZOOM_RANGE

    /**
     * Units of the desired data
     */
    public abstract val units: Any?

    private companion object {
        /**
         * Open-ended default: every zoom from 0 upward counts as native unless a subclass
         * overrides it.
         */
        private val DEFAULT_ZOOM_RANGE: IntRange = 0.rangeTo(Int.MAX_VALUE)
    }
}
