/*
 * Converts a NeighboringTiles set and its loaded tiles into NeighboringTileData. Each present
 * neighbor supplies the stripe along the shared edge: the left neighbor's right column, the top
 * neighbor's bottom row, and so on. An absent neighbor is replaced by the center tile's own edge,
 * so sampling past that side repeats the edge values.
 */
@file:JvmName("NeighboringTileDataKt")

package com.weather.pangea.source.interpolation

import com.weather.pangea.data.DataTile
import com.weather.pangea.source.NeighboringTiles

/**
 * This assumes that all tiles are loaded and their data ready
 */
fun NeighboringTiles<FloatArray>.extractDataFrom(
    dataTiles: List<DataTile<FloatArray>>
): NeighboringTileData {
    val dimension = center.size.width.toInt()

    val centerData = dataTiles.resultFor(center)

    val leftData = left?.let {
        dataTiles.resultFor(it).rightStripe(dimension)
    } ?: centerData.leftStripe(dimension)

    val rightData = right?.let {
        dataTiles.resultFor(it).leftStripe(dimension)
    } ?: centerData.rightStripe(dimension)

    val topData = top?.let {
        dataTiles.resultFor(it).bottomStripe(dimension)
    } ?: centerData.topStripe(dimension)

    val bottomData = bottom?.let {
        dataTiles.resultFor(it).topStripe(dimension)
    } ?: centerData.bottomStripe(dimension)

    return NeighboringTileData(centerData, leftData, rightData, topData, bottomData)
}

/**
 * Matches tiles by equality. first throws NoSuchElementException when no tile matches, and a
 * matched tile with null data throws IllegalStateException.
 */
private fun List<DataTile<FloatArray>>.resultFor(tile: DataTile<FloatArray>) =
    first { it == tile }.let {
        it.data ?: error("$tile not loaded ")
    }
