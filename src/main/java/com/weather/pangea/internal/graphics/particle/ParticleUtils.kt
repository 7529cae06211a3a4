package com.weather.pangea.internal.graphics.particle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_FLOAT
import android.opengl.GLES20.GL_NEAREST
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES30
import android.opengl.GLES30.GL_RGBA32F
import android.opengl.GLUtils
import com.weather.pangea.internal.graphics.glBindTexture
import com.weather.pangea.internal.graphics.glGenTextures
import com.weather.pangea.internal.graphics.glTexImage2D
import com.weather.pangea.internal.graphics.glTexParameteri
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Internal use only.
 *
 * Note:
 * This file contains utils for particle textures
 */

private const val SHIFT_BITS = 16 // 16 bits for better mixing
private const val XOR_CONSTANT = 0xa3c59ac3.toInt()
private const val MULTIPLY_CONSTANT = 0x9e3779b9.toInt()
private const val UINT_MAX_PLUS_ONE = 4294967296f

private const val DEFAULT_POS_OFFSET = 0.05f
private const val BYTE_MAX_VALUE_FLOAT = 255.0f
private const val NORMALIZED_MAX = 1.0f // Max value in normalized range [0,1]
private const val FLOAT_SIZE_BYTES = Float.SIZE_BYTES
private const val EARTH_RADIUS_METERS = 6378137f
private const val TILE_SCALE_BASE = 2.0
private const val TILE_WRAP_DEFAULT = 0.0f

/**
 * Internal use only.
 *
 * Note:
 * Converts an integer seed to a float between 0.0 and 1.0.
 */
internal fun seedToFloat(seedInput: Int): Float {
    // Better seed mixing to avoid patterns
    var seed = seedInput xor XOR_CONSTANT
    // Use a more mixed seed that avoids simple multiplication patterns
    val mixed = seed * MULTIPLY_CONSTANT
    // Int multiplications wrap modulo 2^32; the shifts and xors spread the high bits into the low
    // ones.
    seed = mixed xor (mixed ushr SHIFT_BITS)
    seed = seed * MULTIPLY_CONSTANT
    seed = seed xor (seed ushr SHIFT_BITS)
    val uintSeed = seed.toUInt()
    // Result lies in [0, 1]. Values near 2^32 round to 4294967296f as a Float, so exactly 1.0 can
    // occur.
    return uintSeed.toDouble().toFloat() / UINT_MAX_PLUS_ONE
}

/**
 * Internal use only.
 *
 * Note:
 * Gives the smallest power of two whose square is at least [n].
 */
internal fun nextPowerOf2(n: Int): Int {
    // Example: n = 1000 gives sqrt 31.6, log2 4.98, ceil 5, so 32 (32 * 32 = 1024 >= 1000). n = 1
    // gives 1, and n = 0 gives 0.
    val inverseSqrt = ceil(log2(sqrt(n.toDouble())))
    return TILE_SCALE_BASE.pow(inverseSqrt).toInt()
}

/**
 * Internal use only.
 *
 * Note:
 * Creates a particle texture for the specified [particleCount]. The texture dimension will be adjusted to the
 * next power of two number if original not power of two.
 *
 * @return [ParticleTexture].
 */
internal fun createParticleTextureForTile(particleCount: Int): ParticleTexture {
    // Find dimension closest to a power of two (useful for getting good texture size).
    // Use next power of two to ensure we can hold at least particleCount particles.
    // That said, we need to resize our texture dimension to closest tile's power of two.
    val dimension = nextPowerOf2(particleCount)

    // Dimension is fixed and square base on particle count, we need to resize
    // the texture reflecting the new particle count.
    val resizedParticlesCount = dimension * dimension
    // Four floats per particle (RGBA), so a 32 x 32 texture holds 4096 floats.
    val data = FloatArray(resizedParticlesCount * 4)

    for (i in 0 until resizedParticlesCount) {
        // Spread particles evenly across the tile
        // Use stable random positions based on particle index to ensure we
        // don't see particles popping when moving the map.
        val seed = i * 2

        // Get pseudo-random values (0.0-1.0) for x,y using stable seed-based function
        val epsilon = DEFAULT_POS_OFFSET
        // (r + 0.05) / 1.1 maps r in [0, 1] to about [0.045, 0.955], keeping particles away from
        // the tile edges.
        val randX = (seedToFloat(seed) + epsilon) * (1.0f / (1.0f + 2 * epsilon)) // Scale back into [0, 1)
        val randY = (1.0f / (1.0f + 2 * epsilon)) * (seedToFloat(seed + 1) + epsilon) // Scale back into [0, 1)

        // Splits the value into a coarse step of 1/255 and the remainder. Example: randX = 0.5
        // gives 127.5, so high is 0.5 and low is 127/255. low + high / 255 gives back randX.
        val highComponentX = (randX * BYTE_MAX_VALUE_FLOAT) % 1.0f
        val highComponentY = (randY * BYTE_MAX_VALUE_FLOAT) % 1.0f
        val lowComponentX = randX - (highComponentX / BYTE_MAX_VALUE_FLOAT)
        val lowComponentY = randY - (highComponentY / BYTE_MAX_VALUE_FLOAT)

        // Store position as fraction of tile size for position texture
        data[i * 4 + 0] = lowComponentX
        // Texel layout: R = low X, G = high X, B = low Y, A = high Y.
        data[i * 4 + 1] = highComponentX
        data[i * 4 + 2] = lowComponentY
        data[i * 4 + 3] = highComponentY
    }

    val particleFloatBuffer = ByteBuffer.allocateDirect(4 * resizedParticlesCount * FLOAT_SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .also { it.put(data) }

    // Rewound so glTexImage2D uploads from the first float, not from where put stopped.
    particleFloatBuffer.position(0)

    val tex = IntArray(2)
    GLES30.glGenTextures(2, tex, 0)
    // Only the first texture gets the initial positions; the second one is left empty
    listOf(0, 1).forEach { index ->
        glBindTexture(GL_TEXTURE_2D, tex[index])
        glTexImage2D(
            target = GL_TEXTURE_2D, level = 0, internalFormat = GL_RGBA32F,
            width = dimension,
            height = dimension,
            border = 0,
            format = GL_RGBA,
            type = GL_FLOAT,
            pixels = if (index == 0) particleFloatBuffer else null
        )
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)
    }
    return ParticleTexture(tex[0], tex[1], dimension, resizedParticlesCount)
}

/**
 * Internal use only.
 *
 * Note:
 * Creates a texture from the given [fullPath].
 */
internal fun createTextureFromFile(fullPath: String, flipY: Boolean = false): Int {
    // Throws IllegalStateException when the file can't be decoded.
    val rawBitmap = BitmapFactory.decodeFile(fullPath) ?: error("Failed to decode PNG image: $fullPath")

    val bitmap = if (flipY) {
        val matrix = Matrix().apply { preScale(1f, -1f) }
        val flipped = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, false)
        // Only the flipped copy is uploaded, so the decoded original is freed right away.
        rawBitmap.recycle()
        flipped
    } else {
        rawBitmap
    }

    val textures = glGenTextures(1)
    val textureId = textures[0]
    glBindTexture(GL_TEXTURE_2D, textureId)
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST)
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
    GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
    // GL keeps its own copy after the upload, so the bitmap is no longer needed. The new texture
    // is still bound to GL_TEXTURE_2D on return.
    bitmap.recycle()

    return textureId
}

/**
 * Internal use only.
 *
 * Note:
 * Converts tile-space coordinates to normalized EPSG3857 projection and returns the tile size in normalized space.
 *
 * @param x Tile column at zoom level [z]
 * @param y Tile row at zoom level [z], counted from the top
 * @param z Zoom level/tilespace number
 * @param tileSize Size of the tile in pixels in the global pixel space
 * @param wrap Offset added to the normalized x coordinate for world wrapping
 */
internal fun tileToEPSG3857Normalized(
    x: Int,
    y: Int,
    z: Int,
    tileSize: Float,
    wrap: Float = TILE_WRAP_DEFAULT
): EPSG3857NormalizedResult {
    // Total tiles in one dimension at this zoom level
    val tilesAtZoom = TILE_SCALE_BASE.pow(z.toDouble()).toFloat()

    // Half of the EPSG3857 world width in meters
    val originShift = (PI * EARTH_RADIUS_METERS).toFloat()

    // 1. Resolution = meters per pixel at this zoom level
    val resolution = (2 * originShift) / (tilesAtZoom * tileSize)

    // 2. Convert tile coordinates to EPSG3857 meters
    // West edge of this tile
    val westMeters = (x * tileSize) * resolution - originShift
    // North edge of this tile, measured from the southern bound and offset by originShift
    val northMeters = ((tilesAtZoom - y) * tileSize) * resolution + originShift

    // 3. Normalize to [0,1]
    val normalizedX = (westMeters + originShift) / (2 * originShift)
    // The result is x / 2^z and y / 2^z with y = 0 at the top, so tileSize cancels out but must be
    // non-zero (0 gives NaN). Example: z = 1, x = 1, y = 1 gives (0.5, 0.5), size 0.5.
    val normalizedY =
        NORMALIZED_MAX - (northMeters - originShift) / (2 * originShift)

    // 4. Size in normalized coordinates
    val normalizedSize = NORMALIZED_MAX / tilesAtZoom

    return EPSG3857NormalizedResult(
        normalizedX = normalizedX + wrap,
        normalizedY = normalizedY,
        tileScale = normalizedSize
    )
}
