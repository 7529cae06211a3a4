package com.weather.pangea.renderer

import java.util.concurrent.atomic.AtomicLong

/**
 * Owns a native peer, and close is native. Wrap instances in use so close runs even on exceptions.
 */
class PaletteBuilder internal constructor(capacity: Int) : AutoCloseable {

    private val ptr: AtomicLong = AtomicLong(newNativePeer(capacity))

    /**
     * Returns Unit, unlike withStep, so this call cannot be chained.
     */
    external fun withInterpolationModes(
        colorInterpolation: InterpolationMode
    )

    external fun withStep(
        step: Double,
        red: Int, green: Int, blue: Int,
        alpha: Int
    ): PaletteBuilder

    external fun withMinMaxField(minExtend: Int, maxExtend: Int)

    /**
     * Shorthand for an opaque step: alpha defaults to 0xFF, the largest 8-bit channel value.
     */
    fun withStep(
        step: Double,
        red: Int, green: Int, blue: Int
    ) = withStep(step, red, green, blue, 0xFF)

    external fun build(): Palette

    override external fun close()

    companion object {
        // Loads the native bridge before any native method of this class is used.
        init { RendererInitializer.getInstance() }

        /**
         * Creates the native peer for a palette with the given [capacity].
         */
        @JvmStatic
        private external fun newNativePeer(capacity: Int): Long
    }
}
