package com.weather.pangea.internal.graphics

import com.weather.pangea.core.InternalPangeaApi
import kotlin.math.pow
import kotlin.math.truncate

@InternalPangeaApi
class TextureDetails() {
    /**
     * Get the texture
     *
     * @return the texture
     */
    lateinit var texture: Texture

    /**
     * Get the scale
     *
     * @return the scale value which adjusts
     * the size of the base texture to be rendered
     */
    var scale = 1.0
        private set

    /**
     * Get the offset x
     *
     * @return the offset of the relative position
     * of the left side of the current texture wr/t
     * the base map
     */
    var offsetX = 0.0
        private set

    /**
     * Get the offset y
     *
     * @return the offset of the relative position
     * of the top side of the current texture wr/t
     * the base map
     */
    var offsetY = 0.0
        private set

    /**
     * Constructor
     *
     * @param texture the texture
     */
    constructor(texture: Texture) : this() {
        this.texture = texture
    }

    /**
     * Update the details of the texture
     *
     * @param targetX the x position of the
     * current tile wr/t the base map
     * @param targetY the y position of the
     * current tile wr/t the base map
     * @param targetZ the zoom level at
     * which the current tile is set to display
     * @param actualZ the actual zoom level
     * wr/t the base map
     */
    fun adjustDetailsForTile(targetX: Int, targetY: Int, targetZ: Int, actualZ: Int) {
        // Each zoom level of difference doubles or halves the scale: actualZ 5 and targetZ 3 give
        // 4, while 3 and 5 give 0.25.
        scale = 2.0.pow((actualZ - targetZ).toDouble())

        // Only the fractional part is kept: targetX 3 at scale 0.5 gives 1.5, so offsetX is 0.5.
        offsetX = mod(targetX * scale)
        offsetY = mod(targetY * scale)
    }

    fun resetDetails() {
        scale = 1.0
        offsetX = 0.0
        offsetY = 0.0
    }

    /**
     * Implementation of the modulo function
     * used to calculate the offsets
     */
    private fun mod(value: Double): Double {
        // truncate rounds toward zero, so the result keeps the sign of value and stays within (-1,
        // 1); for example -1.5 gives -0.5.
        return value - truncate(value)
    }
}
