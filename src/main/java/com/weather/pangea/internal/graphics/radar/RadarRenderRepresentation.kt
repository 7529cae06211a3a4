package com.weather.pangea.internal.graphics.radar

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.internal.graphics.glDeleteBuffers
import java.nio.FloatBuffer

/**
 * The triangles of one radar sweep, ready for the GPU: each vertex holds its Web Mercator position
 * (0 to 1 across the world), its height in meters and its RGBA color. The GL buffer is created on
 * the render thread the first time the sweep is drawn.
 */
@InternalPangeaApi
class RadarRenderRepresentation internal constructor(
    internal val vertices: FloatBuffer,
    internal val vertexCount: Int,
) {
    internal var buffer: IntArray? = null

    /**
     * Releases the GL buffer; must run on the render thread.
     */
    fun destroy() {
        buffer?.let { glDeleteBuffers(it) }
        buffer = null
    }

    internal companion object {
        /** x, y, height, then r, g, b, a. */
        internal const val FLOATS_PER_VERTEX = 7
    }
}

/**
 * A sweep together with its GPU representation.
 */
@InternalPangeaApi
class RadarSweepRepresentation(
    val sweep: RadarSweep,
    val representation: RadarRenderRepresentation,
)
