package com.weather.pangea.mapbox.internal

import android.graphics.Bitmap

/**
 * The wind (particle) layer of the native renderer: particle lines colored by a palette or one
 * color, and optional sprites.
 */
internal interface RendererWindLayer : RendererLayer, RendererTileLayer, RendererPaletteColoring {
    fun showLines()

    fun hideLines()

    fun showSprites()

    fun hideSprites()

    fun setSprite(sprite: Bitmap)

    fun useColor(enabled: Boolean)

    fun setColor(red: Int, green: Int, blue: Int, alpha: Int)

    fun setTailLength(length: Float)
}
