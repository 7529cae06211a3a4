/*
 * Single-method interface through which a source hands a tileset, or null, to its rendering host.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.source.Tileset

internal fun interface TilesetBindable {
    fun bind(tileset: Tileset?)
}
