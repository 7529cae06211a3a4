/*
 * Remembers the tiles last rendered for a data tileset and redraws the particle layer to match the
 * tileset being displayed. show either stores and renders new tiles, reuses the stored tiles with
 * new covering tiles, or clears them through hide.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.mapbox.particle.ExperimentalParticleAdapter.Tiles
import com.weather.pangea.source.particle.SpeedDirectionParticleTileset

internal class ParticleDisplay(
    private val layer: ParticleCustomLayer
) {

    private var tiles: Tiles = Tiles()
    private var dataTileset: SpeedDirectionParticleTileset? = null

    internal fun show(
        displayTileset: SpeedDirectionParticleTileset?,
        dataTileset: SpeedDirectionParticleTileset?,
        tiles: Tiles
    ) {
        // If no branch matches, such as when both tilesets differ and nothing is stored, nothing
        // is rendered.
        when {
            displayTileset == dataTileset -> {
                this.tiles = tiles
                this.dataTileset = dataTileset
                layer.render(tiles)
            }

            displayTileset == this.dataTileset -> {
                layer.render(this.tiles.copy(tiles.coveringTiles))
            }

            displayTileset != this.dataTileset && this.dataTileset != null -> hide()
        }
    }

    internal fun hide() {
        // Renders empty Tiles only when a tileset is stored, so repeated hide calls draw once.
        this.dataTileset?.let {
            this.dataTileset = null
            this.tiles = Tiles()
            layer.render(tiles)
        }
    }
}
