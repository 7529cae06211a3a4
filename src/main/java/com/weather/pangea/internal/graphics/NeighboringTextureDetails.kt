package com.weather.pangea.internal.graphics

import com.weather.pangea.core.InternalPangeaApi

/**
 * The texture drawn for a tile ([center]) and those of its four neighbours, each placed relative
 * to the tile being drawn. A neighbour is present only after its configure call since the last
 * [resetDetails].
 */
@InternalPangeaApi
class NeighboringTextureDetails {
    val center = TextureDetails()
    val top = TextureDetails()
    val bottom = TextureDetails()
    val left = TextureDetails()
    val right = TextureDetails()

    var hasTop = false
        private set
    var hasBottom = false
        private set
    var hasLeft = false
        private set
    var hasRight = false
        private set

    fun configureTop(texture: Texture, targetX: Int, targetY: Int, targetZ: Int, actualZ: Int) {
        top.configure(texture, targetX, targetY, targetZ, actualZ)
        hasTop = true
    }

    fun configureBottom(texture: Texture, targetX: Int, targetY: Int, targetZ: Int, actualZ: Int) {
        bottom.configure(texture, targetX, targetY, targetZ, actualZ)
        hasBottom = true
    }

    fun configureLeft(texture: Texture, targetX: Int, targetY: Int, targetZ: Int, actualZ: Int) {
        left.configure(texture, targetX, targetY, targetZ, actualZ)
        hasLeft = true
    }

    fun configureRight(texture: Texture, targetX: Int, targetY: Int, targetZ: Int, actualZ: Int) {
        right.configure(texture, targetX, targetY, targetZ, actualZ)
        hasRight = true
    }

    /** Resets the placement of every texture and forgets the neighbours. */
    fun resetDetails() {
        center.resetDetails()
        top.resetDetails()
        bottom.resetDetails()
        left.resetDetails()
        right.resetDetails()
        hasTop = false
        hasBottom = false
        hasLeft = false
        hasRight = false
    }

    private fun TextureDetails.configure(texture: Texture, targetX: Int, targetY: Int, targetZ: Int, actualZ: Int) {
        this.texture = texture
        adjustDetailsForTile(targetX, targetY, targetZ, actualZ)
    }
}
