/*
 * Exposes a native wind layer as RendererWindLayer. Tile settings and palette coloring are
 * delegated to wrappers built around the same host, and every particle and sprite call goes
 * straight to that host. Show, hide, opacity and destroy come from AndroidRendererLayer.
 */
package com.weather.pangea.mapbox.internal

import android.graphics.Bitmap
import com.weather.pangea.renderer.WindLayer

@ExperimentalUnsignedTypes
internal class RendererWindLayerWrapper(override val host: WindLayer) :
    AndroidRendererLayer(),
    RendererWindLayer,
    RendererTileLayer by TileLayerWrapper(host),
    RendererPaletteColoring by PaletteColoringWrapper(host) {

    override fun showLines() = host.showLines()

    override fun hideLines() = host.hideLines()

    override fun showSprites() = host.showSprites()

    override fun hideSprites() = host.hideSprites()

    override fun setSprite(sprite: Bitmap) = host.setSprite(sprite)

    override fun useColor(enabled: Boolean) = host.useColor(enabled)

    override fun setColor(red: Int, green: Int, blue: Int, alpha: Int) = host.setColor(red, green, blue, alpha)

    override fun setTailLength(length: Float) = host.setTailLength(length)
}
