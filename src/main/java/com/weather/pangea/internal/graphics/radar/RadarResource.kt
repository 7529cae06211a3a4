/*
 * Builds a vertex buffer for one radar sweep. Radials are sorted by azimuth, and each gate with a
 * value becomes a patch that runs from its own radial's azimuth to the next radial's. Each patch
 * is drawn as two triangles. Corner positions come from destination, which walks the distance from
 * the radar site and projects the result to Web Mercator. Colors come from colorFor on the
 * palette. Every vertex is gathered as its own float array, then all of them are copied into one
 * direct float buffer in native byte order.
 */
package com.weather.pangea.internal.graphics.radar

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.tan

/**
 * Mean Earth radius. Dividing a distance in meters by it gives the angular distance in radians
 * that destination needs.
 */
private const val EARTH_RADIUS_METERS = 6_371_008.8

/**
 * Turns each gate of each radial of [sweep] into two triangles colored by [palette]. A gate's byte
 * is its raw value (0 means no echo and is skipped); the value shown is offset + scale * raw.
 */
@InternalPangeaApi
suspend fun createRadarResource(sweep: RadarSweep, palette: Palette): RadarRenderRepresentation {
    // Sorting puts the next larger azimuth in the following entry, so each radial's width can be
    // taken from its neighbour.
    val radials = sweep.radialData.sortedBy { it.azimuthAngle }
    val quads = mutableListOf<FloatArray>()
    radials.forEachIndexed { index, radial ->
        val next = radials[(index + 1) % radials.size]
        // The width wraps past north. Azimuths 359 then 0 give 0 - 359 = -359, plus 360 = 1
        // degree. A lone radial is its own neighbour, giving 0, then 360, so it is forced to 1
        // degree instead.
        var width = next.azimuthAngle - radial.azimuthAngle
        if (width <= 0) width += 360.0
        if (radials.size == 1) width = 1.0
        val gates = radial.data.size
        if (gates == 0) return@forEachIndexed
        val first = radial.rangeToFirstGate.meters
        // Gates split the span evenly. A first gate at 100 m, a range of 1000 m and 9 gates give
        // 100 m per gate.
        val gateLength = (radial.range.meters - first) / gates
        // Sine of the elevation angle. Multiplied by a corner's distance, it gives that corner's z
        // height.
        val height = sin(Math.toRadians(radial.elevationAngle))
        for (gate in 0 until gates) {
            // Masks the signed byte to 0..255, so byte -1 reads as 255.
            val raw = radial.data[gate].toInt() and 0xFF
            if (raw == 0) continue
            // Gates whose value the palette gives no color are skipped, just like empty gates.
            val color = palette.colorFor(sweep.offset + sweep.scale * raw) ?: continue
            val near = first + gate * gateLength
            val far = near + gateLength
            val corners = listOf(
                near to radial.azimuthAngle,
                far to radial.azimuthAngle,
                far to radial.azimuthAngle + width,
                near to radial.azimuthAngle + width,
            ).map { (distance, bearing) ->
                val (x, y) = destination(sweep.location.latitude, sweep.location.longitude, distance, bearing)
                floatArrayOf(x, y, (distance * height).toFloat())
            }
            // Corners run near-left, far-left, far-right, near-right. Indices 0,1,2 and 0,2,3 form
            // the two triangles, so each gate adds six vertices.
            for (corner in intArrayOf(0, 1, 2, 0, 2, 3)) {
                val c = corners[corner]
                quads += floatArrayOf(
                    c[0], c[1], c[2],
                    color.r / 255f, color.g / 255f, color.b / 255f, color.a.toFloat()
                )
            }
        }
    }
    // quads holds one array per vertex, so its size is the vertex count that is passed on with the
    // buffer.
    val buffer = ByteBuffer.allocateDirect(quads.size * RadarRenderRepresentation.FLOATS_PER_VERTEX * Float.SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
    quads.forEach { buffer.put(it) }
    // Rewinds the buffer so the reader starts at the first vertex.
    buffer.position(0)
    return RadarRenderRepresentation(buffer, quads.size)
}

/**
 * The palette color at [value], or null outside a range the palette does not extend.
 */
private fun Palette.colorFor(value: Double): Int? {
    val steps = colors
    if (steps.isEmpty()) return null
    // Below the first stop, a color exists only if the palette extends its minimum. Above the last
    // stop, the same rule applies to its maximum.
    if (value < steps.first().value) return if (minimumExtended) steps.first().color else null
    if (value > steps.last().value) return if (maximumExtended) steps.last().color else null
    // The last stop at or below the value wins. With stops at 10, 20 and 30, a value of 25 takes
    // the color of 20. Such a stop always exists here, because the value is at least the first
    // stop.
    return steps.last { it.value <= value }.color
}

/**
 * The Web Mercator position (0 to 1) of the point [distance] meters from the given point toward
 * [bearing] degrees.
 */
private fun destination(latitude: Double, longitude: Double, distance: Double, bearing: Double): Pair<Float, Float> {
    val angular = distance / EARTH_RADIUS_METERS
    val theta = Math.toRadians(bearing)
    val phi1 = Math.toRadians(latitude)
    val lambda1 = Math.toRadians(longitude)
    // Great-circle destination on a sphere, from the start latitude, the bearing and the angular
    // distance.
    val phi2 = asin(sin(phi1) * cos(angular) + cos(phi1) * sin(angular) * cos(theta))
    val lambda2 = lambda1 + atan2(sin(theta) * sin(angular) * cos(phi1), cos(angular) - sin(phi1) * sin(phi2))
    // x maps longitude -180..180 to 0..1. y is 0.5 at the equator and falls toward 0 going north.
    val x = (Math.toDegrees(lambda2) + 180.0) / 360.0
    val y = (1.0 - ln(tan(PI / 4 + phi2 / 2)) / PI) / 2.0
    return x.toFloat() to y.toFloat()
}
