package com.weather.pangea.renderer

import java.util.concurrent.atomic.AtomicLong

/**
 * A set of value ranges used to filter data out of a render.
 */
class DataFilter() : AutoCloseable {

    /**
     * Touching RendererInitializer when the companion is initialized runs its setup before
     * newNativePeer is called.
     */
    companion object {
        init {
            RendererInitializer.getInstance()
        }

        @JvmStatic
        private external fun newNativePeer() : Long

    }

    /**
     * Native filter handle. Ranges from addFilter accumulate in it until clear(), and close()
     * frees it.
     */
    private val ptr : AtomicLong

    init {
        ptr = AtomicLong(newNativePeer())
    }

    /**
     * Adds a filtering range to eliminate data from being rendered.  Any
     * value represented between lower and upper values provided in this
     * method will be culled when drawing.
     *
     * @param lowerBound The lower range to filter against.
     * @param upperBound The upper range to filter against.
     */
    external fun addFilter(lowerBound: Float, upperBound: Float)

    /**
     * Removes all the filters from the [DataFilter].
     */
    external fun clear()

    /**
     * Cleans up the native memory associated with the data filter.
     */
    override external fun close()
}
