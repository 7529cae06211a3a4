/*
 * Turns CPU-side data into GL 2D textures. Each public extension picks an internal format, pixel
 * format and element type and hands a buffer to createTexture, which generates one texture name,
 * binds it, sets filtering and edge clamping, uploads level 0, unbinds and wraps the name in a
 * Texture. toFilterTexture packs its ranges into a direct buffer of its own before the upload.
 */
package com.weather.pangea.internal.graphics

import android.opengl.GLES20.GL_TEXTURE_2D
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

private const val GL_TEXTURE_MIN_FILTER = 10241
private const val GL_TEXTURE_MAG_FILTER = 10240
private const val GL_TEXTURE_WRAP_S = 10242
private const val GL_TEXTURE_WRAP_T = 10243
private const val GL_CLAMP_TO_EDGE = 33071
private const val GL_NEAREST = 9728
private const val GL_RGBA = 6408
private const val GL_RGBA8 = 32856
private const val GL_RED = 6403
private const val GL_R32F = 33326
private const val GL_RG = 33319
private const val GL_RG32F = 33328
private const val GL_UNSIGNED_BYTE = 5121
private const val GL_FLOAT = 5126

/**
 * Uploads [pixels] into a new 2D texture, clamped at its edges.
 */
private fun createTexture(
    width: Int,
    height: Int,
    internalFormat: Int,
    format: Int,
    type: Int,
    minFilter: Int,
    magFilter: Int,
    pixels: Buffer?
): Texture {
    val id = glGenTextures(1)
    glBindTexture(GL_TEXTURE_2D, id[0])
    // The binding is undone in finally, so even when a parameter call or the upload throws, no
    // texture stays bound on the active unit.
    try {
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, minFilter)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, magFilter)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        // Level 0 with no border; the upload reads width × height texels of the given format and
        // type from pixels.
        glTexImage2D(GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, pixels)
    } finally {
        glBindTexture(GL_TEXTURE_2D, 0)
    }
    return Texture(id)
}

/**
 * Four bytes (red, green, blue, alpha) per texel.
 */
internal fun DataBuffer.toRgbaTexture(width: Int, height: Int, minFilter: Int, magFilter: Int): Texture =
    createTexture(width, height, GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE, minFilter, magFilter, asReadOnly().rewind())

/**
 * One 32-bit float per texel, for grid values.
 */
internal fun DataBuffer.toFloatingPointTexture(tileSize: Size, minFilter: Int, magFilter: Int): Texture =
    createTexture(
        tileSize.width.toInt(),
        tileSize.height.toInt(),
        GL_R32F,
        GL_RED,
        GL_FLOAT,
        minFilter,
        magFilter,
        asReadOnly().rewind()
    )

/**
 * The filter ranges as texels of two floats (lower, upper); an empty list gives one range that lets
 * every value through.
 */
internal fun List<DoubleRange>.toFilterTexture(): Texture {
    // With no ranges the texture still gets one texel, so the shader always has at least one range
    // to test.
    val ranges = ifEmpty { listOf(DoubleRange(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY)) }
    // Two floats per range in native byte order: three ranges take 3 × 2 × 4 = 24 bytes.
    val buffer = ByteBuffer.allocateDirect(ranges.size * 2 * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
    ranges.forEach {
        buffer.putFloat(it.first.toFloat())
        buffer.putFloat(it.last.toFloat())
    }
    // The puts moved the position to the end; rewinding lets the upload read from the first float.
    buffer.rewind()
    // One texel per range and one row high; nearest filtering keeps the bounds of neighbouring
    // ranges from being blended together.
    return createTexture(ranges.size, 1, GL_RG32F, GL_RG, GL_FLOAT, GL_NEAREST, GL_NEAREST, buffer)
}
